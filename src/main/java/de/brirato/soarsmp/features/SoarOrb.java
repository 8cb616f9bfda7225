/*
 * Handles interactions with items tagged as Soar Orb or Sky Rim. A left click reports the shared
 * Soar Orb cooldown on the action bar, and a right click grants temporary flight. A right click
 * sets the cooldown in CooldownManager, creates a boss bar stored per player in boss_bars, and
 * then starts two scheduled tasks that run side by side. One is a one-shot task that ends flight
 * and discards the bar, and the other is a per-tick task that drains the bar and spawns cloud
 * particles. The death handler reads boss_bars to tell whether a flight is still running.
 */
package de.brirato.soarsmp.features;

import de.brirato.soarsmp.SoarSMP;
import de.brirato.soarsmp.managers.CooldownManager;

import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;

public class SoarOrb implements Listener {
    /**
     * Active flight bars keyed by player UUID. An entry exists from a right-click activation until
     * the one-shot end-of-flight task removes it, and a new activation overwrites an earlier
     * entry.
     */
    public HashMap<UUID, BossBar> boss_bars = new HashMap<>();

    @EventHandler
    public void useSoarOrb(PlayerInteractEvent event) {

        ItemStack heldItem = event.getItem();

        if(heldItem == null) return;

        // Both tags are read from the item's persistent data, and requireNonNull throws if the
        // held item has no meta. An item may carry either tag.
        boolean is_soar_orb = Objects.requireNonNull(heldItem.getItemMeta()).getPersistentDataContainer().has(new NamespacedKey(SoarSMP.getInstance(), "SoarOrb"), PersistentDataType.STRING);
        boolean is_sky_rim = Objects.requireNonNull(heldItem.getItemMeta()).getPersistentDataContainer().has(new NamespacedKey(SoarSMP.getInstance(), "SkyRim"), PersistentDataType.STRING);

        if(!is_soar_orb && !is_sky_rim) return;

        if (event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.LEFT_CLICK_BLOCK) {
            if(SoarSMP.getCooldowns().getSoarOrbCooldown(event.getPlayer().getUniqueId()) != null) {
                int seconds = SoarSMP.getCooldowns().getSoarOrbCooldown(event.getPlayer().getUniqueId());
                event.getPlayer().spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(ChatColor.RED + "Remaining cooldown: " + CooldownManager.secondsToTime(seconds)));
            } else {
                event.getPlayer().spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(ChatColor.GREEN + "You can use a Soar Orb or Sky Rim."));
            }
        } else if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // Cancelling stops the held item's normal right-click use, even when the cooldown
            // check below then rejects the activation.
            event.setCancelled(true);

            if(SoarSMP.getCooldowns().getSoarOrbCooldown(event.getPlayer().getUniqueId()) != null) {
                int seconds = SoarSMP.getCooldowns().getSoarOrbCooldown(event.getPlayer().getUniqueId());
                event.getPlayer().spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(ChatColor.RED + "Remaining cooldown: " + CooldownManager.secondsToTime(seconds)));
                return;
            }

            // This is the number of orbs the flight is sized by: a Sky Rim always counts as 9, and
            // an orb stack is capped at 8. The stack amount is only read here.
            int usable_amount;

            if(is_sky_rim) {
                usable_amount = 9;
            } else if(heldItem.getAmount() >= 8) {
                usable_amount = 8;
            } else {
                usable_amount = heldItem.getAmount();
            }

            // The cooldown in seconds grows 10% per counted orb and is truncated: 1 orb gives 132,
            // 8 orbs give 257, and a Sky Rim gives 282. It is set before flight starts, so a
            // second right click during flight takes the cooldown branch.
            SoarSMP.getCooldowns().setSoarOrbCooldown(event.getPlayer().getUniqueId(), (int) (120 * Math.pow(1.1, usable_amount)));

            // Flight length in ticks is 200 per counted orb (20 ticks times 10 seconds), so 3 orbs
            // give 600 ticks, shown as 00:30.
            final int total_time = (usable_amount * 20) * 10;
            BossBar bossBar = Bukkit.createBossBar(CooldownManager.secondsToTime(total_time / 20) + " Flight time remaining", BarColor.BLUE, BarStyle.SOLID);
            bossBar.setProgress(1);
            bossBar.addPlayer(event.getPlayer());
            boss_bars.put(event.getPlayer().getUniqueId(), bossBar);

            // Set the player to fly temporarily
            event.getPlayer().setAllowFlight(true);
            // Set a task to disable the flight ability after a certain duration
            new BukkitRunnable() {
                @Override
                public void run() {
                    // Flight is switched off only for survival players, so players in other game
                    // modes keep their own flight setting.
                    if(event.getPlayer().getGameMode() == GameMode.SURVIVAL) {
                        event.getPlayer().setAllowFlight(false); // Disable flight ability for the player
                    }
                    bossBar.removePlayer(event.getPlayer());
                    bossBar.setVisible(false);
                    bossBar.removeAll();
                    boss_bars.remove(event.getPlayer().getUniqueId());
                }
            }.runTaskLater(SoarSMP.getInstance(), total_time);

            final int[] count = {0};

            new BukkitRunnable() {
                @Override
                public void run() {

                    // The task stops once count reaches total_time. Count rises by one each tick,
                    // so the bar reaches zero as the end-of-flight task fires.
                    if(count[0] >= total_time) {
                        cancel();
                        return;
                    }

                    count[0]++;

                    double current_progress = 1-((double) count[0]/total_time);

                    event.getPlayer().getWorld().spawnParticle(Particle.CLOUD, event.getPlayer().getLocation(), 1, 0.0, 1.0, 0.0, 0.1, null);

                    bossBar.setProgress(current_progress);
                    // Both divisions are integer, so the title steps once per 20 ticks. With 600
                    // ticks and count 25, it shows 30 - 1 = 29 seconds, 00:29.
                    bossBar.setTitle(CooldownManager.secondsToTime(total_time / 20 - count[0] / 20) + " Flight time remaining");
                }
            }.runTaskTimer(SoarSMP.getInstance(), 0L, 1L);
        }
    }


}
