// Stand-in for the server's CommandSender type: a player or the console.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
