// Stand-in for the server's EquipmentSlot type.
package org.bukkit.inventory;

public enum EquipmentSlot { HAND }
