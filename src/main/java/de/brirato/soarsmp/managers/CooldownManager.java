/*
 * Keeps per-player timers for the Soar Orb and Soar Blade abilities in memory, keyed by player
 * UUID, and counts them down on the server thread. Features write values through the setters and
 * read them back through the getters, where null means no entry. Nothing changes until
 * startCooldowns is called. It schedules one task every 20 ticks that decrements both cooldown
 * maps and drops finished entries, and another every 2400 ticks that adds a Soar Blade charge up
 * to 3. Nothing is persisted.
 */
package de.brirato.soarsmp.managers;

import de.brirato.soarsmp.SoarSMP;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class CooldownManager {

    /**
     * Stores remaining seconds per player; an entry disappears once it counts down to zero.
     */
    public Map<UUID, Integer> soarOrbCooldowns = new HashMap<>();
    public Map<UUID, Integer> soarBladeCooldowns = new HashMap<>();
    /**
     * Stores the current charge count per player. Only players already in the map gain charges,
     * and the refill stops at 3.
     */
    public Map<UUID, Integer> soarBladeCharges = new HashMap<>();

    public CooldownManager() {}

    public Integer getSoarOrbCooldown(UUID uuid) {
        return soarOrbCooldowns.get(uuid);
    }

    public void setSoarOrbCooldown(UUID uuid, Integer num) {
        soarOrbCooldowns.put(uuid, num);
    }

    public Integer getSoarBladeCooldown(UUID uuid) {
        return soarBladeCooldowns.get(uuid);
    }

    public void setSoarBladeCooldown(UUID uuid, Integer num) {
        soarBladeCooldowns.put(uuid, num);
    }

    public Integer getSoarBladeCharge(UUID uuid) {
        return soarBladeCharges.get(uuid);
    }

    public void setSoarBladeCharge(UUID uuid, Integer num) {
        soarBladeCharges.put(uuid, num);
    }

    /**
     * Formats the value as mm:ss, with minutes taken modulo one hour, so 3725 seconds gives 02:05
     * and hours are dropped.
     */
    public static String secondsToTime(long seconds) {
        int minutes = (int) ((seconds % 3600) / 60);
        int remainingSeconds = (int) (seconds % 60);

        return String.format("%02d:%02d", minutes, remainingSeconds);
    }

    /**
     * Each call schedules another pair of repeating tasks, so calling it twice would count down
     * twice as fast.
     */
    public void startCooldowns(SoarSMP instance) {
        // Start Cooldown
        Bukkit.getScheduler().scheduleSyncRepeatingTask(instance, () -> {
            Iterator<Map.Entry<UUID, Integer>> iterator = soarOrbCooldowns.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<UUID, Integer> entry = iterator.next();
                // Each run applies one decrement, and with the 20-tick period that is one second
                // per step, matching the seconds stored by setSoarOrbCooldown.
                int newValue = entry.getValue() - 1;

                // A value of 1 reaches 0 here and is removed, and values set to 0 or below are
                // removed on the next run.
                if (newValue <= 0) {
                    // Removal goes through the iterator and updates use put on an existing key, so
                    // neither step breaks the ongoing iteration.
                    iterator.remove();
                    // Offline players lose the entry without a message.
                    Player player = Bukkit.getPlayer(entry.getKey());
                    if (player != null) {
                        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(ChatColor.GREEN + "You can now use a Soar Orb or Sky Rim again."));
                    }
                } else {
                    soarOrbCooldowns.put(entry.getKey(), newValue);
                }
            }

            iterator = soarBladeCooldowns.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<UUID, Integer> entry = iterator.next();
                int newValue = entry.getValue() - 1;

                if (newValue <= 0) {
                    iterator.remove();
                    Player player = Bukkit.getPlayer(entry.getKey());
                    if (player != null) {
                        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(ChatColor.GREEN + "You can now use your Soar Blade ability again!"));
                    }
                } else {
                    soarBladeCooldowns.put(entry.getKey(), newValue);
                }
            }
        }, 0L, 20L);

        // Runs every 2400 ticks, which is two minutes at 20 ticks per second, starting
        // immediately.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(instance, () -> {
            Iterator<Map.Entry<UUID, Integer>> iterator = soarBladeCharges.entrySet().iterator();

            while(iterator.hasNext()) {

                Map.Entry<UUID, Integer> entry = iterator.next();
                int newValue;
                // Entries at 3 or more are left as they are. A count of 1 becomes 2 after one run
                // and 3 after the next.
                if(entry.getValue() < 3) {
                    newValue = entry.getValue() + 1;
                    soarBladeCharges.put(entry.getKey(), newValue);

                    Player player = Bukkit.getPlayer(entry.getKey());

                    if(player != null) {
                        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(ChatColor.GREEN + "You just received a charge! (" + entry.getValue() + "/3)"));
                    }
                }
            }
        }, 0L, 2400L);
    }

}
