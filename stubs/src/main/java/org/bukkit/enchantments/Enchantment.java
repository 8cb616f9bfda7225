// Stand-in for the server's Enchantment type.
package org.bukkit.enchantments;

public enum Enchantment { ARROW_INFINITE, SWEEPING_EDGE }
