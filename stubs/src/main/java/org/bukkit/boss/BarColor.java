// Stand-in for the server's BarColor type.
package org.bukkit.boss;

public enum BarColor { BLUE }
