// Stand-in for the server's GameRule type.
package org.bukkit;

public final class GameRule<T> {
    /**
     * Bukkit defines many more rules.
     */
    public static final GameRule<Boolean> DO_IMMEDIATE_RESPAWN = new GameRule<>();

    private GameRule() {}
}
