// Stand-in for the server's Player type: an online player; what they receive is kept in messages.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity implements CommandSender {
    private final String name;
    private final UUID uuid;
    private final PlayerInventory inventory = new PlayerInventory();
    public final List<String> messages = new ArrayList<>();
    public boolean allowFlight;
    public boolean sneaking;
    public GameMode gameMode = GameMode.SURVIVAL;
    public Player killer;

    public Player(String name, World world) {
        super(world);
        this.name = name;
        uuid = new OfflinePlayer(name).getUniqueId();
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        Bukkit.getServer().echo(name, message);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public void setAllowFlight(boolean flight) {
        allowFlight = flight;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    /** Takes the player offline; the reason is what they are shown. */
    public void kickPlayer(String message) {
        Bukkit.getServer().players.remove(name);
        // The reason arrives as a chat message here, while the server shows it on the disconnect
        // screen.
        sendMessage(message);
    }

    public Player getKiller() {
        return killer;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    /**
     * Does nothing here, while the server animates the swing for other players.
     */
    public void swingMainHand() {}

    public class Spigot {
        /**
         * The type is ignored here, so action-bar text arrives as chat.
         */
        public void sendMessage(ChatMessageType type, BaseComponent component) {
            Player.this.sendMessage(component.toPlainText());
        }
    }
}
