package de.brirato.soarsmp.features;

import de.brirato.soarsmp.SoarSMP;

import java.sql.SQLException;
import java.util.Objects;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

/**
 * Reviving needs a tagged Revive Beacon in the sender's inventory and a target on the ban list.
 */
public class Revive implements CommandExecutor, Listener {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) { // Check if the sender is a player
            sender.sendMessage(ChatColor.RED + "Only players can run this command!");
            return true;
        }
        if (args.length < 1) { // Check if the command has the correct argument count
            sender.sendMessage(ChatColor.RED + "Usage: /revive <player>");
            return true;
        }
        for (ItemStack i : ((Player) sender).getInventory().getContents()) { // Check if the player has a revive beacon in their inventory
            boolean is_revive_beacon = false;
            if (i != null) { // Skip empty slots
                // Items without meta make requireNonNull throw, ending the command with an
                // exception.
                is_revive_beacon = Objects.requireNonNull(i.getItemMeta()).getPersistentDataContainer().has(new NamespacedKey(SoarSMP.getInstance(), "ReviveBeacon"), PersistentDataType.STRING);
            }
            // Only the first beacon found is used; the loop returns on both success and failure
            // from here.
            if (is_revive_beacon) {
                OfflinePlayer potential_player = Bukkit.getOfflinePlayer(args[0]); // Get the player
                for (OfflinePlayer banned_player : Bukkit.getBannedPlayers()) { // Iterate through all banned players
                    if (banned_player.getUniqueId().equals(potential_player.getUniqueId())) {
                        // The pardon uses the typed name, while the ban check compares UUIDs.
                        Bukkit.getBanList(BanList.Type.NAME).pardon(args[0]); // Unban the player
                        // Dropping the amount to zero removes the stack from the slot.
                        i.setAmount(i.getAmount()-1); // ... and remove the revive beacon from the inventory
                        try {
                            // The revived player starts with 3 lives, matching the broadcast.
                            SoarSMP.livesManager.insertPlayerData(String.valueOf(potential_player.getUniqueId()), 3);
                        } catch (SQLException e) {
                            throw new RuntimeException(e);
                        }
                        Bukkit.broadcastMessage(ChatColor.GREEN + args[0] + " has been revived! They have received 3 lives and can now join.");
                        return true; // Break out of the function if a player was found
                    }
                }
                sender.sendMessage(ChatColor.RED + "That player can't be revived."); // If the player wasn't found, it means that they are already unbanned or never existed
                return true;
            }
        }
        sender.sendMessage(ChatColor.RED + "You need a revive beacon to do this!"); // This will only be executed if the player doesn't own a revive beacon
        return true;
    }

    @EventHandler
    public void onBeaconPlace(PlayerInteractEvent event) { // Don't let players place revive beacons
        // Right-clicks cover both block placement and air use, so the tagged beacon can never be
        // placed.
        if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            ItemStack hold = event.getItem();
            if (hold == null) {
                return;
            }
            // A held item without meta throws here instead of being skipped.
            boolean is_revive_beacon = Objects.requireNonNull(hold.getItemMeta()).getPersistentDataContainer().has(new NamespacedKey(SoarSMP.getInstance(), "ReviveBeacon"), PersistentDataType.STRING);
            if (!is_revive_beacon) {
                return;
            }
            event.setCancelled(true);
        }
    }
}
