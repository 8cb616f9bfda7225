/*
 * Turns stored lives into Extra Life items and back, using the lives store reached through
 * SoarSMP.livesManager. The /withdraw command subtracts the requested count from the player's
 * stored balance and hands out that many tagged feathers. Right-clicking such a feather consumes
 * one and adds a life back. Joining seeds a balance of 5 for players with no stored value. Items
 * are recognised by the ExtraLife key in their persistent data, which the command writes and the
 * interact handler reads.
 */
package de.brirato.soarsmp.features;

import de.brirato.soarsmp.SoarSMP;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class WithdrawLives implements CommandExecutor, Listener {

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String s, String[] strings) {

        if(!(commandSender instanceof Player)) {
            commandSender.sendMessage(ChatColor.RED + "This command can only be used by players.");
            return true;
        }

        Player player = (Player) commandSender;

        if(strings.length < 1) {
            player.sendMessage(ChatColor.RED + "Usage: /withdraw <amount>");
            return true;
        }

        int amount;

        try {
            // Only the first argument is parsed and extra arguments are ignored. Non-integer input
            // such as abc ends here with a message.
            amount = Integer.parseInt(strings[0]);
        } catch (NumberFormatException e) {
            player.sendMessage(ChatColor.RED + "Invalid amount. Please enter a valid integer.");
            return true;
        }

        // Zero and negative amounts are rejected here, before current_life_balance - amount is
        // ever written back.
        if(amount <= 0) {
            player.sendMessage(ChatColor.RED + "You can't withdraw nothing.");
            return true;
        }

        Integer current_life_balance;

        try {
            // Database errors are rethrown unchecked, so a failed read aborts the command before
            // the balance changes or any item is given.
            current_life_balance = SoarSMP.livesManager.getPlayerData(String.valueOf(player.getUniqueId()));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        // Die Anzahl an Leben, die abgehoben werden wollen darf nicht mehr als -1 seins, also 5 Leben -> maximal 4 Leben sind abbuchbar.
        if((current_life_balance-1) < amount) {
            player.sendMessage(ChatColor.RED + "You don't have enough lives for this.");
            return true;
        }

        try {
            // The balance is written before the items are built. With 5 lives and amount 3, the
            // stored value becomes 2 and three feathers follow.
            SoarSMP.livesManager.insertPlayerData(String.valueOf(player.getUniqueId()), (current_life_balance - amount));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        player.sendMessage(ChatColor.RED + "You now have " + (current_life_balance - amount) + " lives left.");

        // Create Extra Life Item
        ItemStack item = new ItemStack(Material.FEATHER);
        ItemMeta itemMeta = item.getItemMeta();
        assert itemMeta != null;
        // This key is what onLifeUse checks; the display name, lore and model data play no part in
        // detection.
        itemMeta.getPersistentDataContainer().set(new NamespacedKey(SoarSMP.getInstance(), "ExtraLife"), PersistentDataType.STRING, "ExtraLife");
        itemMeta.setCustomModelData(4);
        itemMeta.setDisplayName(ChatColor.AQUA + "Extra Life");
        itemMeta.setLore(Arrays.asList(
                ChatColor.BLUE + "Gives you an extra life",
                ChatColor.BLUE + "Right-click to use"));
        // The hidden enchantment gives the feather the enchanted glint without listing the
        // enchantment.
        itemMeta.addEnchant(Enchantment.ARROW_INFINITE, 1, false);
        itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        item.setItemMeta(itemMeta);

        // The whole withdrawal is one stack. Amounts above the feather's stack size are handled by
        // addItem, which fills several slots and returns whatever does not fit.
        item.setAmount(amount);

        // What does not fit drops at the player's feet, so no withdrawn life is lost.
        for(ItemStack left : player.getInventory().addItem(item).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), left);
        }

        return true;
    }

    @EventHandler
    public void onLifeUse(PlayerInteractEvent event) {

        // Only right clicks consume a life; left clicks pass through untouched.
        if(event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            ItemStack heldItem = event.getItem();
            if(heldItem == null) return;

            // Any item carrying the ExtraLife key counts, whatever its material or name.
            boolean is_life = Objects.requireNonNull(heldItem.getItemMeta()).getPersistentDataContainer().has(new NamespacedKey(SoarSMP.getInstance(), "ExtraLife"), PersistentDataType.STRING);

            if(!is_life) return;

            event.setCancelled(true);

            Player player = event.getPlayer();

            // One item is consumed from the held stack before the balance is updated, so at amount
            // 1 the stack empties.
            heldItem.setAmount(heldItem.getAmount() - 1);

            Integer prev_lives;

            try {
                // The balance is read and then written back plus one, so a stored 2 becomes 3.
                prev_lives = SoarSMP.livesManager.getPlayerData(String.valueOf(player.getUniqueId()));
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            try {
                SoarSMP.livesManager.insertPlayerData(String.valueOf(player.getUniqueId()), (prev_lives+1));
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            player.sendMessage(ChatColor.GREEN + "Added 1 life to your balance. (" + (prev_lives+1) + " total)");
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {

        Integer lives;

        try {
            lives = SoarSMP.livesManager.getPlayerData(String.valueOf(event.getPlayer().getUniqueId()));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        // Only players without a stored value start with 5 lives; an existing value, including 0,
        // is left alone.
        if(lives == null) {
            try {
                SoarSMP.livesManager.insertPlayerData(String.valueOf(event.getPlayer().getUniqueId()), 5);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

    }
}
