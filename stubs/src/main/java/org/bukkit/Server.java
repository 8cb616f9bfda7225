// Stand-in for the server's Server type, and the host part of the stand-in server: it loads the
// plug-in from plugin.yml and feeds it players, commands, events, ticks and crafting grids.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.boss.KeyedBossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final World world = new World("world");
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final BanList nameBans = new BanList();
    public final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    public final List<KeyedBossBar> keyedBossBars = new ArrayList<>();
    public final BukkitScheduler scheduler = new BukkitScheduler();
    public final PluginManager pluginManager = new PluginManager();
    public final ConsoleCommandSender console = new ConsoleCommandSender();
    public final File pluginsFolder;
    /** Where set, every message a player or the console receives is printed with their name. */
    public PrintStream out;
    public JavaPlugin plugin;

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void addRecipe(Recipe recipe) {
        recipes.put(recipe.getKey(), recipe);
    }

    public void removeRecipe(NamespacedKey key) {
        recipes.remove(key);
    }

    /** Reads plugin.yml from the classpath, creates the main class and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load() throws Exception {
        Map<String, Object> description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, PluginCommand> commands = new HashMap<>();
        for (Object command : ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()) {
            commands.put((String) command, new PluginCommand((String) command));
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name), commands);
        plugin.onEnable();
        return plugin;
    }

    public void disable() {
        // Only onDisable runs here; Bukkit's plugin manager, when disabling a plug-in, also
        // cancels its scheduled tasks and unregisters its listeners.
        plugin.onDisable();
    }

    /** Brings a player online, or returns null when their name is banned. */
    public Player join(String name) {
        if (nameBans.reasons.containsKey(name)) return null;
        Player player = new Player(name, world);
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** Runs "name args..." through the executor of that command. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command.");
            return;
        }
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    /** Fills a 3x3 crafting grid (row by row, null for empty) and returns what it makes. */
    public ItemStack craft(ItemStack... matrix) {
        CraftingInventory inventory = new CraftingInventory(matrix);
        for (Recipe recipe : recipes.values()) {
            if (recipe instanceof ShapedRecipe shaped && matches(shaped, matrix)) {
                ItemStack result = new ItemStack(recipe.getResult().getType());
                result.setItemMeta(recipe.getResult().getItemMeta());
                inventory.setResult(result);
            }
        }
        pluginManager.callEvent(new PrepareItemCraftEvent(inventory));
        return inventory.getResult();
    }

    /**
     * A real crafting grid also matches a shaped recipe placed elsewhere in the grid or mirrored;
     * this stub compares all nine slots in place against a three-row shape.
     */
    private static boolean matches(ShapedRecipe recipe, ItemStack[] matrix) {
        for (int slot = 0; slot < 9; slot++) {
            Material wanted = recipe.ingredients.get(recipe.shape[slot / 3].charAt(slot % 3));
            if (wanted != (matrix[slot] == null ? null : matrix[slot].getType())) return false;
        }
        return true;
    }

    public void echo(String receiver, String message) {
        if (out != null) out.println(receiver + ": " + message);
    }
}
