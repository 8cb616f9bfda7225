/*
 * Main plugin class that builds the shared cooldown and lives managers, opens the lives database
 * and then hooks up every feature's commands and listeners. The static fields are the shared state
 * that feature classes read through the static getters, so `instance` and `cooldownManager` are
 * assigned before anything that may use them. After registration, `onEnable` turns on immediate
 * respawn and gives players who are already online the same defaults they would get on joining.
 * `onDisable` undoes this in reverse: it removes the four recipes by key, closes the database
 * connection and detaches the Soar Orb boss bars.
 */
package de.brirato.soarsmp;

import de.brirato.soarsmp.features.CustomCraftingRecipes;
import de.brirato.soarsmp.features.LivesCommand;
import de.brirato.soarsmp.features.Revive;
import de.brirato.soarsmp.features.SoarBlade;
import de.brirato.soarsmp.features.SoarOrb;
import de.brirato.soarsmp.features.WithdrawLives;
import de.brirato.soarsmp.managers.CooldownManager;
import de.brirato.soarsmp.managers.LivesManager;
import de.brirato.soarsmp.managers.PlayerDeathManager;

import java.io.File;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.GameRule;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.boss.BossBar;
import org.bukkit.boss.KeyedBossBar;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class SoarSMP extends JavaPlugin {

    /**
     * Null until `onEnable` runs; feature classes build their NamespacedKeys from it through
     * `getInstance()`.
     */
    public static SoarSMP instance = null;
    /**
     * Static so listeners can reach cooldown state through `getCooldowns()` without a reference to
     * the plugin.
     */
    public static CooldownManager cooldownManager;
    /**
     * Opened in `onEnable` and closed in `onDisable`; every lives query in between goes through
     * this one connection.
     */
    public static LivesManager livesManager;

    /**
     * Kept as a field because `onDisable` reads its `boss_bars` map to remove each player's bar.
     */
    public SoarOrb soarOrb;

    public static SoarSMP getInstance() {
        return instance;
    }
    public static CooldownManager getCooldowns() {
        return cooldownManager;
    }

    @Override
    public void onEnable() {
        // What happens when the plugin is enabled
        instance = this;
        // Created and started first, since the online-player loop below reads Soar Blade charges
        // from it.
        cooldownManager = new CooldownManager();
        cooldownManager.startCooldowns(instance);

        // Create plugin directory if it doesn't exist yet
        File plugin_folder = this.getDataFolder(); // Plugins/SoarSMP
        // The folder must exist before the SQLite file is created inside it; if creation fails, it
        // is only logged and startup continues.
        if (!plugin_folder.exists()) {
            boolean was_created = plugin_folder.mkdirs();
            if (was_created) {
                this.getLogger().info("Plugin folder created.");
            } else {
                this.getLogger().severe("Plugin folder could not be created. The plugin might not function correctly.");
            }
        }

        // SQLITE
        LivesManager.createDatabase(this.getDataFolder().getAbsolutePath() + "/lives.db");

        livesManager = new LivesManager();
        // A failed open is rethrown unchecked, so the exception leaves `onEnable`.
        try {
            livesManager.openConnection();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        WithdrawLives withdraw_class = new WithdrawLives();
        // `getCommand` returns null for a command missing from the plugin description;
        // `requireNonNull` turns that into an immediate exception.
        Objects.requireNonNull(this.getCommand("withdraw")).setExecutor(withdraw_class);
        // The same object serves as executor and listener, so both paths share any state it holds.
        this.getServer().getPluginManager().registerEvents(withdraw_class, instance);

        // Lives command
        Objects.requireNonNull(this.getCommand("lives")).setExecutor(new LivesCommand());

        // Revive command
        Revive handlerRevive = new Revive();
        // As with withdraw, one instance handles both the command and the interact event.
        Objects.requireNonNull(this.getCommand("revive")).setExecutor(handlerRevive);
        this.getServer().getPluginManager().registerEvents(handlerRevive, instance);

        // Death Manager
        this.getServer().getPluginManager().registerEvents(new PlayerDeathManager(), instance);

        // Soar Orb events
        soarOrb = new SoarOrb();
        this.getServer().getPluginManager().registerEvents(soarOrb, instance);

        // Custom Crafting Recipes
        CustomCraftingRecipes recipes = new CustomCraftingRecipes();
        this.getServer().getPluginManager().registerEvents(recipes, instance);
        // Recipe keys added here must match the ones removed in `onDisable`.
        recipes.registerRecipes();
        // Soar Blade events
        this.getServer().getPluginManager().registerEvents(new SoarBlade(), instance);

        // Respawn automatically
        for (World world : Bukkit.getWorlds()) {
            // Applied only to worlds loaded at enable time.
            world.setGameRule(GameRule.DO_IMMEDIATE_RESPAWN, true);
        }

        // Make sure every online player is valid
        for (Player player : Bukkit.getOnlinePlayers()) {

            // Players online at enable time get no join event, so they receive the 3 starting
            // charges here, as `SoarBlade.onPlayerJoin` would give them.
            if (getCooldowns().getSoarBladeCharge(player.getUniqueId()) == null) {
                getCooldowns().setSoarBladeCharge(player.getUniqueId(), 3);
            }
            // Likewise they get the starting 5 lives as on join when they have no stored row.
            try {
                if (livesManager.getPlayerData(String.valueOf(player.getUniqueId())) == null) {
                    livesManager.insertPlayerData(String.valueOf(player.getUniqueId()), 5);
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            // Flight permission is cleared only in survival; other game modes keep their setting.
            if (player.getGameMode() == GameMode.SURVIVAL) {
                player.setAllowFlight(false);
            }

            // Remove all boss bars from every player
            Iterator<KeyedBossBar> baritr = Bukkit.getBossBars();
            // Walks every keyed boss bar on the server, not only this plugin's, and detaches this
            // player from each.
            while (baritr.hasNext()) {
                baritr.next().removePlayer(player);
            }

        }

    }

    @Override
    public void onDisable() {
        // What happens when the plugin is disabled
        getServer().removeRecipe(new NamespacedKey(instance, "SkyRim"));
        getServer().removeRecipe(new NamespacedKey(instance, "SoarBlade"));
        getServer().removeRecipe(new NamespacedKey(instance, "ReviveBeacon"));
        getServer().removeRecipe(new NamespacedKey(instance, "Life"));

        try {
            // A close failure is rethrown, and the boss bar cleanup below then does not run.
            livesManager.closeConnection();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        for (Player player : Bukkit.getOnlinePlayers()) {

            // Remove the Soar Orb boss bar from every online player
            BossBar bar = soarOrb.boss_bars.get(player.getUniqueId());
            // Players who never used a Soar Orb have no entry in the map.
            if (bar != null) {
                bar.removePlayer(player);
            }
        }
    }
}
