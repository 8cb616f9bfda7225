// Stand-in for the server's ItemFlag type.
package org.bukkit.inventory;

public enum ItemFlag { HIDE_ENCHANTS }
