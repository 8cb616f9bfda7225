// Stand-in for the server's Bukkit type: its static calls go to the one running Server.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.boss.KeyedBossBar;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    private Bukkit() {}

    public static Server getServer() {
        return server;
    }

    public static List<World> getWorlds() {
        return List.of(server.world);
    }

    public static Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(server.players.values());
    }

    public static Iterator<KeyedBossBar> getBossBars() {
        return server.keyedBossBars.iterator();
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    public static Player getPlayer(UUID uuid) {
        for (Player player : server.players.values()) {
            if (player.getUniqueId().equals(uuid)) return player;
        }
        return null;
    }

    public static BanList getBanList(BanList.Type type) {
        // The type is ignored and name bans always come back, unlike Bukkit's separate list per
        // type.
        return server.nameBans;
    }

    public static int broadcastMessage(String message) {
        for (Player player : getOnlinePlayers()) player.sendMessage(message);
        return server.players.size();
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        // Always an offline-style UUID here; an online-mode server may look the name up.
        return new OfflinePlayer(name);
    }

    public static Set<OfflinePlayer> getBannedPlayers() {
        Set<OfflinePlayer> banned = new LinkedHashSet<>();
        for (String name : server.nameBans.reasons.keySet()) banned.add(new OfflinePlayer(name));
        return banned;
    }

    public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
        return new BossBar(title, color, style);
    }
}
