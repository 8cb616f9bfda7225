// Stand-in for the server's BarStyle type.
package org.bukkit.boss;

public enum BarStyle { SOLID }
