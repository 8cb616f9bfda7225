/*
 * Implements the two Soar Blade abilities, recognised by the "SoarBlade" string in the main-hand
 * item's persistent data. A sneaking melee hit cancels the damage and launches the target upward,
 * gated by a 300-second cooldown held in the shared CooldownManager. Right-clicking a living
 * entity spends one of 3 charges for 3 damage, throttled per player by a half-second click timer.
 * The join handler gives players with no charge entry 3 charges.
 */
package de.brirato.soarsmp.features;

import de.brirato.soarsmp.SoarSMP;
import de.brirato.soarsmp.managers.CooldownManager;

import java.util.HashMap;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Vector;

public class SoarBlade implements Listener {

    /**
     * Maps each player to the epoch millisecond until which right-clicks are ignored; each
     * accepted click overwrites the entry.
     */
    HashMap<UUID, Long> player_click_cooldown = new HashMap<>();

    @EventHandler
    public void onSoarBladeHit(EntityDamageByEntityEvent event) {
        // Hits from projectiles or other non-player damagers, and hits on non-living entities, are
        // ignored.
        if (!(event.getDamager() instanceof Player && event.getEntity() instanceof LivingEntity)) {
            return;
        }
        Player player = (Player) event.getDamager();
        LivingEntity target = (LivingEntity) event.getEntity();
        // An empty hand has no item meta and is no Soar Blade.
        ItemMeta meta = player.getInventory().getItemInMainHand().getItemMeta();
        boolean is_soar_blade = meta != null && meta.getPersistentDataContainer().has(new NamespacedKey(SoarSMP.getInstance(), "SoarBlade"), PersistentDataType.STRING);
        if (!is_soar_blade) {
            return;
        }

        // Hits made without sneaking pass through untouched and deal the sword's normal damage.
        if (player.isSneaking()) {
            // A non-null value means the cooldown is still running; the remaining seconds are
            // shown through `secondsToTime`.
            if (SoarSMP.getCooldowns().getSoarBladeCooldown(player.getUniqueId()) != null) {
                player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                        new TextComponent(ChatColor.RED +
                                CooldownManager.secondsToTime(
                                        SoarSMP.getCooldowns().getSoarBladeCooldown(player.getUniqueId())) +
                                " ability cooldown remaining."));
                return;
            }

            // Cancelling removes the hit's damage, so this ability only launches the target.
            event.setCancelled(true);

            SoarSMP.getCooldowns().setSoarBladeCooldown(player.getUniqueId(), 300); // 5 minutes
            target.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, target.getLocation(), 50, 0.0, 1.0, 0.0, 0.1, null);
            target.getWorld().spawnParticle(Particle.SPELL_WITCH, target.getLocation(), 50, 0.0, 0.0, 0.0, 0.1, null);
            target.getWorld().spawnParticle(Particle.TOTEM, target.getLocation(), 50, 0.0, 1.0, 0.0, 0.5, null);
            target.getWorld().spawnParticle(Particle.SOUL_FIRE_FLAME, target.getLocation(), 35, 0.0, 0.0, 0.0, 0.1, null);
            target.getWorld().spawnParticle(Particle.FLASH, target.getLocation(), 1, 0.0, 1.0, 0.0, 0.1, null);

            // Replaces the target's velocity with a purely vertical one, so any horizontal motion
            // is dropped.
            target.setVelocity(new Vector(0, 1.7, 0));
        }
    }

    @EventHandler
    public void onSoarBladeUse(PlayerInteractEntityEvent event) { // Charge ability
        // Right-clicks on non-living entities such as item frames are ignored.
        if (!(event.getRightClicked() instanceof LivingEntity)) {
            return;
        }
        Player player = event.getPlayer();
        LivingEntity target = (LivingEntity) event.getRightClicked();

        ItemMeta meta = player.getInventory().getItemInMainHand().getItemMeta();
        boolean is_soar_blade = meta != null && meta.getPersistentDataContainer().has(new NamespacedKey(SoarSMP.getInstance(), "SoarBlade"), PersistentDataType.STRING);
        if (!is_soar_blade) {
            return;
        }

        // Ignore repeated clicks while the click cooldown is active
        if (player_click_cooldown.get(player.getUniqueId()) != null) {
            // Example: a click at t=1000 stores 1500, so a click at 1300 is dropped and one at
            // 1600 goes through.
            if (player_click_cooldown.get(player.getUniqueId()) > System.currentTimeMillis()) {
                return;
            }
        }
        // Apply cooldown (for half a second)
        player_click_cooldown.put(player.getUniqueId(), System.currentTimeMillis()+500);

        try {
            // With no charge entry the click does nothing; the catch also covers `getCooldowns()`
            // returning null.
            if (SoarSMP.getCooldowns().getSoarBladeCharge(player.getUniqueId()) == null){
                return;
            }
        } catch (NullPointerException ignored) {
            return;
        }
        // At zero charges only a red "0/3 charges left." message is shown and no damage is dealt.
        if (SoarSMP.getCooldowns().getSoarBladeCharge(player.getUniqueId()) <= 0) {
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                    new TextComponent(ChatColor.RED + String.format("%d/3 charges left.",
                            SoarSMP.getCooldowns().getSoarBladeCharge(player.getUniqueId()))));
            return;
        }
        // Fixed damage of 3, independent of the sword's attack attribute; e.g. at 3 charges this
        // hits, drops to 2 and shows "2/3 charges left."
        target.damage(3);
        player.swingMainHand();
        SoarSMP.getCooldowns().setSoarBladeCharge(player.getUniqueId(), SoarSMP.getCooldowns().getSoarBladeCharge(player.getUniqueId())-1);
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                new TextComponent(ChatColor.YELLOW + String.format("%d/3 charges left.",
                        SoarSMP.getCooldowns().getSoarBladeCharge(player.getUniqueId()))));
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Only a missing entry is filled, so rejoining does not refill spent charges.
        if (SoarSMP.getCooldowns().getSoarBladeCharge(event.getPlayer().getUniqueId()) == null) {
            SoarSMP.getCooldowns().setSoarBladeCharge(event.getPlayer().getUniqueId(), 3);
        }
    }
}
