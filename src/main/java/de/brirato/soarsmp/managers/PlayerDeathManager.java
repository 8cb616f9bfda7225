/*
 * Applies the death rules. Soar Orb and Sky Rim items are kept out of the death drops and handed
 * back on respawn, and a flight still running is re-enabled after death. A death with a killer
 * moves a life from the victim to the killer. The death handler stores kept items in a static map
 * keyed by UUID, which the respawn handler drains. A victim reaching zero lives is name-banned and
 * kicked; otherwise a fresh Soar Orb drops where they died.
 */
package de.brirato.soarsmp.managers;

import de.brirato.soarsmp.SoarSMP;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.boss.BossBar;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;

public class PlayerDeathManager implements Listener {

    /**
     * Holds items withheld from drops until the owner respawns. The map is static, so it is shared
     * by every instance of the listener.
     */
    private static final Map<UUID, ArrayList<ItemStack>> itemsMap = new HashMap<>();

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {

        ArrayList<ItemStack> itemsList = itemsMap.get(event.getPlayer().getUniqueId());

        if (itemsList != null) {
            for(ItemStack item : itemsList) {
                // Items go back through addItem after respawn, so they are added to the new
                // inventory rather than restored to their old slots.
                event.getPlayer().getInventory().addItem(item);
            }
            // The entry is removed after returning, so a later respawn returns nothing.
            itemsMap.remove(event.getPlayer().getUniqueId());
        }
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) throws SQLException {

        ArrayList<ItemStack> removed = new ArrayList<>();

        for(ItemStack item : event.getDrops()) {
            // Each drop must have non-null meta, and the same two tags as in SoarOrb decide what
            // is kept.
            boolean is_soar_orb = Objects.requireNonNull(item.getItemMeta()).getPersistentDataContainer().has(new NamespacedKey(SoarSMP.getInstance(), "SoarOrb"), PersistentDataType.STRING);
            boolean is_sky_rim = Objects.requireNonNull(item.getItemMeta()).getPersistentDataContainer().has(new NamespacedKey(SoarSMP.getInstance(), "SkyRim"), PersistentDataType.STRING);
            if(!is_soar_orb && !is_sky_rim) continue;

            removed.add(item);

        }

        // Removal happens after the loop, since removing from the drop list inside the for-each
        // loop would break its iteration.
        event.getDrops().removeAll(removed);
        // An empty list is stored too when nothing matched, and respawn then just clears it.
        itemsMap.put(event.getEntity().getUniqueId(), removed);

        // A bar in boss_bars means the flight's end task has not run yet, so the remaining flight
        // continues past death.
        BossBar bar = SoarSMP.getInstance().soarOrb.boss_bars.get(event.getEntity().getUniqueId());
        if(bar != null) {
            // Flight time is still running, so allow flight again shortly after death
            new BukkitRunnable() {
                @Override
                public void run() {
                    event.getEntity().setAllowFlight(true);
                }
            }.runTaskLater(SoarSMP.getInstance(), 5);
        }

        // Only deaths with a player killer cost a life; other deaths only keep the orbs.
        if(event.getEntity().getKiller() != null) {

            Player player = event.getEntity();
            Location location = player.getLocation();
            Integer prev_lives = SoarSMP.livesManager.getPlayerData(String.valueOf(player.getUniqueId()));

            // A missing row is treated as the default 5 lives, so the first such death stores 4.
            if(prev_lives == null) prev_lives = 5;

            SoarSMP.livesManager.insertPlayerData(String.valueOf(player.getUniqueId()), (prev_lives-1));

            // With 1 life left, the stored value becomes 0 and the player is banned. Returning
            // here skips the orb drop and the killer's reward.
            if((prev_lives-1) <= 0) {

                // Kick and ban player
                Bukkit.getBanList(BanList.Type.NAME).addBan(player.getName(), ChatColor.RED + "You have lost all your lives", null, "SoarSMP");
                player.kickPlayer(ChatColor.RED + "You have lost all your lives and have been banned.");
                Bukkit.broadcastMessage(ChatColor.RED + player.getName() + " has lost all their lives and has been banned.");

                return;
            }

            player.sendMessage(ChatColor.RED + "You now have " + (prev_lives-1) + " lives remaining.");

            // Create Soar Orb
            ItemStack item = new ItemStack(Material.ENDER_EYE);
            ItemMeta itemMeta = item.getItemMeta();
            assert itemMeta != null;
            itemMeta.getPersistentDataContainer().set(new NamespacedKey(SoarSMP.getInstance(), "SoarOrb"), PersistentDataType.STRING, "SoarOrb");
            itemMeta.setCustomModelData(1);
            itemMeta.setDisplayName(ChatColor.DARK_PURPLE + "Soar Orb");
            itemMeta.setLore(Arrays.asList(
                    ChatColor.BLUE + "10 seconds flight per orb",
                    ChatColor.BLUE + "Use up to 8 at once",
                    ChatColor.BLUE + CooldownManager.secondsToTime(120) + " cooldown (+10% per extra orb)"));
            itemMeta.addEnchant(Enchantment.ARROW_INFINITE, 1, false);
            itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            item.setItemMeta(itemMeta);

            // The orb drops at the victim's location, read before the lives update.
            player.getWorld().dropItemNaturally(location, item);

            // This adds to the killer's stored count directly; every online player has a row from
            // join or enable.
            SoarSMP.livesManager.insertPlayerData(String.valueOf(event.getEntity().getKiller().getUniqueId()), (SoarSMP.livesManager.getPlayerData(String.valueOf(event.getEntity().getKiller().getUniqueId())) + 1));
            event.getEntity().getKiller().sendMessage(ChatColor.GREEN + "You gained an additional life.");
        }
    }

}
