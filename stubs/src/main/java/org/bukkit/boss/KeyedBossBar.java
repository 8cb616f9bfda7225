// Stand-in for the server's KeyedBossBar type: a boss bar the server keeps under a key.
package org.bukkit.boss;

public class KeyedBossBar extends BossBar {
    public KeyedBossBar(String title, BarColor color, BarStyle style) {
        super(title, color, style);
    }
}
