// Stand-in for the server's GameMode type.
package org.bukkit;

/**
 * Bukkit also has ADVENTURE and SPECTATOR.
 */
public enum GameMode { SURVIVAL, CREATIVE }
