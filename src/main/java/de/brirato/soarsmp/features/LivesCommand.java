/*
 * Replies to the lives command with the sender's stored count of lives, read through the shared
 * SoarSMP.livesManager and sent in green. A sender that is not a player, such as the console, gets
 * a red refusal and no lookup is made.
 */
package de.brirato.soarsmp.features;

import de.brirato.soarsmp.SoarSMP;

import java.sql.SQLException;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Tells a player their current balance of lives.
 */
public class LivesCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String s, String[] strings) {

        if(!(commandSender instanceof Player)) {
            commandSender.sendMessage(ChatColor.RED + "This command can only be used by players.");
            return true;
        }

        Player player = (Player) commandSender;

        Integer lives;

        try {
            lives = SoarSMP.livesManager.getPlayerData(String.valueOf(player.getUniqueId()));
        } catch (SQLException e) {
            // A database error is rethrown unchecked, so the player gets no reply.
            throw new RuntimeException(e);
        }

        player.sendMessage(ChatColor.GREEN + "You have " + lives + " lives.");
        return true;
    }
}
