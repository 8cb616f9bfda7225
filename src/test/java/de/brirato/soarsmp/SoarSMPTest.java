/*
 * Tests reach the plug-in only through the Server class: dispatch for commands, callEvent on its
 * plugin manager for events, tick for scheduler ticks and craft for grids. Results are read back
 * from the lives.db file, the plug-in's cooldown store, received messages, world drops, the name
 * ban list and boss bars. Constructing a Server repoints the static Bukkit calls at it, so a
 * restart disables the old server and replaces the field, and a new folder means a fresh database.
 * Orbs, rims, blades and beacons are made as in play, by kills, withdrawals and crafting, so those
 * helpers rely on the features under test.
 */
package de.brirato.soarsmp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.BanList;
import org.bukkit.GameMode;
import org.bukkit.GameRule;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs SoarSMP in the stand-in server as a server does: loaded from plugin.yml, enabled, then
 * players, commands, events, ticks and crafting grids.
 */
class SoarSMPTest {
    @TempDir
    File folder;
    Server server;
    Player alice;
    Player bob;

    /**
     * Each test gets a new JUnit temporary folder and so a fresh lives.db; alice and bob join
     * after the plug-in is enabled, which gives them five lives and three charges.
     */
    @BeforeEach
    void enable() throws Exception {
        server = new Server(folder);
        server.load();
        alice = server.join("alice");
        bob = server.join("bob");
    }

    @AfterEach
    void disable() {
        // Disables whichever server the field holds at the end, so a test that restarts must store
        // its new server there.
        server.disable();
    }

    /**
     * carol and dave are online before load, so no join handler of the plug-in ever sees them;
     * only enable can take carol's flight, leave creative dave his and give carol three charges.
     */
    @Test
    void enableSetsUpStoreCommandsRecipesAndOnlinePlayersAndDisableUndoesIt() throws Exception {
        server.disable();
        server = new Server(new File(folder, "second"));
        Player flyer = server.join("carol");
        flyer.allowFlight = true;
        Player creative = server.join("dave");
        creative.allowFlight = true;
        creative.gameMode = GameMode.CREATIVE;
        server.load();
        // The data folder is the plugins folder plus the name from plugin.yml, which is why the
        // database sits under second/SoarSMP.
        assertTrue(new File(folder, "second/SoarSMP/lives.db").isFile());
        for (String command : List.of("withdraw", "lives", "revive")) assertNotNull(server.plugin.getCommand(command).getExecutor());
        // Four recipes: the rim, blade, beacon and extra-life recipes that
        // recipesNeedTheTaggedIngredients crafts.
        assertEquals(4, server.recipes.size());
        assertEquals(true, server.world.gameRules.get(GameRule.DO_IMMEDIATE_RESPAWN));
        assertEquals(3, charges(flyer));
        assertFalse(flyer.allowFlight);
        assertTrue(creative.allowFlight);

        alice = server.join("alice");
        bob = server.join("bob");
        click(alice, Action.RIGHT_CLICK_AIR, orb());
        BossBar bar = SoarSMP.getInstance().soarOrb.boss_bars.get(alice.getUniqueId());
        server.disable();
        assertTrue(server.recipes.isEmpty());
        assertFalse(bar.players.contains(alice));
        // After disable the lives connection is closed, so any lookup throws.
        assertThrows(SQLException.class, () -> SoarSMP.livesManager.getPlayerData("any"));
    }

    /**
     * One life withdrawn and one blade charge spent on bob, then a rejoin: both values are kept
     * per player, not reset to five and three.
     */
    @Test
    void joinGivesNewPlayersFiveLivesAndThreeChargesAndReturningPlayersKeepTheirs() throws Exception {
        assertEquals(5, lives(alice));
        assertEquals(3, charges(alice));
        alice.getInventory().addItem(blade());
        command(alice, "withdraw 1");
        server.pluginManager.callEvent(new PlayerInteractEntityEvent(alice, bob));
        alice.kickPlayer("bye");
        // join builds a new Player object, so the stored values are found again only if it carries
        // the same UUID.
        alice = server.join("alice");
        assertEquals(4, lives(alice));
        assertEquals(2, charges(alice));
    }

    @Test
    void livesTellsPlayersTheirStoredBalanceAndRefusesTheConsole() throws Exception {
        command(alice, "lives");
        assertEquals("\u00a7aYou have 5 lives.", last(alice.messages));
        command(alice, "withdraw 2");
        server.disable();
        // A new server on the same folder opens the same lives.db, so the 3 left after withdrawing
        // 2 of 5 is read from disk.
        server = new Server(folder);
        server.load();
        alice = server.join("alice");
        command(alice, "lives");
        assertEquals("\u00a7aYou have 3 lives.", last(alice.messages));
        command(server.console, "lives");
        assertTrue(last(server.console.messages).contains("only be used by players"));

        // carol was online before enable and still has five lives, so enable itself must store
        // lives for players already online.
        Player carol = onlineBeforeEnable("carol");
        command(carol, "lives");
        assertEquals("\u00a7aYou have 5 lives.", last(carol.messages));
    }

    @Test
    void withdrawTurnsLivesIntoExtraLifeFeathers() throws Exception {
        command(alice, "withdraw 4");
        assertEquals(1, lives(alice));
        ItemStack feathers = alice.getInventory().getContents()[0];
        assertEquals(Material.FEATHER, feathers.getType());
        assertEquals(4, feathers.getAmount());
        assertTrue(tagged(feathers, "ExtraLife"));

        // a full inventory: the feathers drop at the player's feet
        for (int slot = 0; slot < 36; slot++) bob.getInventory().addItem(new ItemStack(Material.DIAMOND));
        command(bob, "withdraw 2");
        assertEquals(3, lives(bob));
        // bob's 36 slots are full, so the two feathers are the first item dropped in the world.
        assertEquals(2, server.world.droppedItems.get(0).getAmount());
        assertTrue(tagged(server.world.droppedItems.get(0), "ExtraLife"));

        Player carol = onlineBeforeEnable("carol");
        command(carol, "withdraw 1");
        assertEquals(4, lives(carol));
    }

    @Test
    void withdrawRefusesTheConsoleAndBadOrTooLargeAmounts() throws Exception {
        command(server.console, "withdraw 1");
        assertTrue(last(server.console.messages).contains("only be used by players"));
        // Each pair is a command line and a phrase its refusal must contain; withdrawing all 5 of
        // 5 is refused while 4 was allowed above, so one life must always stay.
        String[][] refusals = {{"withdraw", "Usage"}, {"withdraw two", "Invalid amount"}, {"withdraw 0", "withdraw nothing"}, {"withdraw 5", "enough lives"}};
        for (String[] refusal : refusals) {
            command(alice, refusal[0]);
            assertTrue(last(alice.messages).contains(refusal[1]), refusal[0]);
        }
        assertEquals(5, lives(alice));
        assertNull(alice.getInventory().getContents()[0]);
    }

    @Test
    void extraLifeFeatherAddsALifeAndIsUsedUp() throws Exception {
        command(alice, "withdraw 2");
        ItemStack feathers = alice.getInventory().getContents()[0];
        // The click comes back cancelled; the feather raises the 3 left after withdrawing back to
        // 4 and one of the two feathers is used.
        assertTrue(click(alice, Action.RIGHT_CLICK_AIR, feathers).cancelled);
        assertEquals(4, lives(alice));
        assertEquals(1, feathers.getAmount());

        Player carol = onlineBeforeEnable("carol");
        alice = server.join("alice");
        command(alice, "withdraw 1");
        // A feather withdrawn by alice works for carol too and lifts her above her starting five:
        // 5 + 1 = 6.
        click(carol, Action.RIGHT_CLICK_AIR, alice.getInventory().getContents()[0]);
        assertEquals(6, lives(carol));
    }

    @Test
    void reviveWithABeaconPardonsABannedPlayerWithThreeLives() throws Exception {
        // The name ban plus a kick leaves bob offline and banned; carol, never banned, is later
        // refused.
        server.nameBans.addBan("bob", "banned", null, "admin");
        bob.kickPlayer("banned");
        command(alice, "revive bob");
        assertTrue(last(alice.messages).contains("need a revive beacon"));
        ItemStack beacon = beacon();
        alice.getInventory().addItem(beacon);
        command(server.console, "revive bob");
        assertTrue(last(server.console.messages).contains("Only players"));
        command(alice, "revive");
        assertTrue(last(alice.messages).contains("Usage"));
        command(alice, "revive carol");
        assertTrue(last(alice.messages).contains("can't be revived"));
        assertEquals(1, beacon.getAmount());

        command(alice, "revive bob");
        assertFalse(server.nameBans.reasons.containsKey("bob"));
        assertEquals(0, beacon.getAmount());
        assertFalse(Arrays.asList(alice.getInventory().getContents()).contains(beacon));
        assertTrue(last(alice.messages).contains("bob has been revived"));
        bob = server.join("bob");
        // bob had 5 before the ban and holds 3 after revival, so revive sets the count instead of
        // adding to it.
        assertEquals(3, lives(bob));
    }

    @Test
    void reviveBeaconIsNeverPlaced() throws Exception {
        // Only the tagged beacon is kept from being placed; a plain beacon's click on a block is
        // not cancelled.
        assertTrue(click(alice, Action.RIGHT_CLICK_BLOCK, beacon()).cancelled);
        assertFalse(click(alice, Action.RIGHT_CLICK_BLOCK, new ItemStack(Material.BEACON)).cancelled);
    }

    @Test
    void pvpDeathMovesALifeToTheKillerAndDropsAnOrbAndOtherDeathsCostNothing() throws Exception {
        // bob dies to alice: one life moves from bob (5 to 4) to alice (5 to 6) and one Soar Orb
        // drops.
        kill(bob, alice);
        assertEquals(4, lives(bob));
        assertTrue(last(bob.messages).contains("4 lives remaining"));
        assertEquals(6, lives(alice));
        assertTrue(last(alice.messages).contains("gained an additional life"));
        assertEquals(1, server.world.droppedItems.size());
        assertTrue(tagged(server.world.droppedItems.get(0), "SoarOrb"));

        // A death without a killer changes no count and drops no second orb.
        kill(alice, null);
        assertEquals(6, lives(alice));
        assertEquals(1, server.world.droppedItems.size());

        Player carol = onlineBeforeEnable("carol");
        // dave joined after enable and has lives to lose; carol, online before enable, still gains
        // as killer: 5 to 6.
        kill(server.join("dave"), carol);
        assertEquals(6, lives(carol));
    }

    @Test
    void pvpDeathAtTheLastLifeBansAndKicksWithoutRewardingTheKiller() throws Exception {
        // Withdrawing 4 leaves bob 1 of his 5 lives, so this death is his last.
        command(bob, "withdraw 4");
        kill(bob, alice);
        assertEquals(0, lives(bob));
        assertTrue(server.nameBans.reasons.containsKey("bob"));
        assertFalse(server.players.containsKey("bob"));
        assertNull(server.join("bob"));
        assertTrue(last(alice.messages).contains("bob has lost all their lives"));
        assertEquals(5, lives(alice));
        assertTrue(server.world.droppedItems.isEmpty());
    }

    @Test
    void deathKeepsOrbsForRespawnAndGivesRunningFlightBack() throws Exception {
        ItemStack orb = orb();
        ItemStack feather = new ItemStack(Material.FEATHER);
        click(alice, Action.RIGHT_CLICK_AIR, orb);
        // The orb is taken out of the death's drop list while the plain feather stays in it.
        List<ItemStack> drops = kill(alice, null, orb, feather);
        assertEquals(List.of(feather), drops);
        alice.allowFlight = false;
        // allowFlight is turned off by hand; within five ticks the running flight sets it back.
        server.tick(5);
        assertTrue(alice.allowFlight);
        server.pluginManager.callEvent(new PlayerRespawnEvent(alice));
        assertSame(orb, alice.getInventory().getContents()[0]);
    }

    @Test
    void soarOrbGivesTenSecondsOfFlightWithABossBarThenACooldown() throws Exception {
        // A left-click only reports whether the orb is ready; a right-click starts the flight.
        click(alice, Action.LEFT_CLICK_AIR, orb());
        assertTrue(last(alice.messages).contains("You can use"));
        assertTrue(click(alice, Action.RIGHT_CLICK_AIR, orb()).cancelled);
        BossBar bar = SoarSMP.getInstance().soarOrb.boss_bars.get(alice.getUniqueId());
        assertTrue(alice.allowFlight);
        assertEquals(List.of(alice), bar.players);
        // 100 ticks at 20 per second are 5 seconds, leaving 5 of the 10 seconds one orb gives.
        server.tick(100);
        assertEquals("00:05 Flight time remaining", bar.title);
        server.tick(100);
        assertFalse(alice.allowFlight);
        assertTrue(bar.players.isEmpty());
        assertNull(SoarSMP.getInstance().soarOrb.boss_bars.get(alice.getUniqueId()));

        // 132 s of cooldown, 10 of them passed
        click(alice, Action.LEFT_CLICK_AIR, orb());
        assertTrue(last(alice.messages).endsWith("Remaining cooldown: 02:02"));
        click(alice, Action.RIGHT_CLICK_AIR, orb());
        assertFalse(alice.allowFlight);
        assertNull(SoarSMP.getInstance().soarOrb.boss_bars.get(alice.getUniqueId()));
    }

    @Test
    void moreThanEightOrbsCountAsEightAndASkyRimAsNinety() throws Exception {
        ItemStack orbs = orb();
        // Ten orbs in one stack count as eight: 8 times 10 seconds = 80 seconds, shown as 01:20.
        orbs.setAmount(10);
        click(alice, Action.RIGHT_CLICK_AIR, orbs);
        assertEquals("01:20 Flight time remaining", SoarSMP.getInstance().soarOrb.boss_bars.get(alice.getUniqueId()).title);
        click(alice, Action.LEFT_CLICK_AIR, orbs);
        // No tick has passed, so this is the whole cooldown after an eight-orb flight: 257
        // seconds; a rim gives 90 seconds of flight and 282 seconds of cooldown.
        assertTrue(last(alice.messages).endsWith("04:17"));

        click(bob, Action.RIGHT_CLICK_AIR, rim());
        assertEquals("01:30 Flight time remaining", SoarSMP.getInstance().soarOrb.boss_bars.get(bob.getUniqueId()).title);
        click(bob, Action.LEFT_CLICK_AIR, rim());
        assertTrue(last(bob.messages).endsWith("04:42"));
    }

    @Test
    void flightEndingLeavesCreativePlayersFlying() throws Exception {
        alice.gameMode = GameMode.CREATIVE;
        click(alice, Action.RIGHT_CLICK_AIR, orb());
        // 200 ticks run past the 10-second flight, yet creative mode keeps alice's flight on.
        server.tick(200);
        assertTrue(alice.allowFlight);
    }

    @Test
    void cooldownsRunOutEachSecondAndChargesComeBackEveryTwoMinutes() throws Exception {
        server.tick(1);
        click(alice, Action.RIGHT_CLICK_AIR, orb());
        alice.getInventory().addItem(blade());
        // alice spends one blade charge on bob, then hits him while sneaking, which starts the
        // blade's five-minute cooldown.
        server.pluginManager.callEvent(new PlayerInteractEntityEvent(alice, bob));
        alice.sneaking = true;
        server.pluginManager.callEvent(new EntityDamageByEntityEvent(alice, bob));
        // 2399 ticks after the uses the charge is still missing; the 2400th tick, two minutes at
        // 20 ticks per second, brings it to 3 of 3.
        server.tick(2399);
        assertEquals(2, charges(alice));
        server.tick(1);
        assertEquals(3, charges(alice));
        assertTrue(alice.messages.contains("\u00a7aYou just received a charge! (3/3)"));

        // 132 * 20 = 2640 ticks after the orb use its cooldown ends; 300 * 20 = 6000 ticks after
        // the hit the blade is ready again.
        server.tick(132 * 20 - 2400);
        assertTrue(last(alice.messages).contains("You can now use a Soar Orb"));
        click(alice, Action.LEFT_CLICK_AIR, orb());
        assertTrue(last(alice.messages).contains("You can use"));
        server.tick(300 * 20 - 132 * 20);
        assertTrue(last(alice.messages).contains("You can now use your Soar Blade ability again!"));
    }

    @Test
    void recipesNeedTheTaggedIngredients() throws Exception {
        ItemStack plainEye = new ItemStack(Material.ENDER_EYE);
        ItemStack diamond = new ItemStack(Material.DIAMOND);
        ItemStack star = new ItemStack(Material.NETHER_STAR);
        ItemStack rod = new ItemStack(Material.BLAZE_ROD);
        ItemStack beacon = new ItemStack(Material.BEACON);
        ItemStack feather = new ItemStack(Material.FEATHER);
        assertTrue(tagged(rim(), "SkyRim"));
        // Each null is a recipe's shape filled with plain, untagged items, which must yield
        // nothing.
        assertNull(craft("aaaabaaaa", plainEye, diamond));
        assertTrue(tagged(blade(), "SoarBlade"));
        assertNull(craft(" a  a  b ", star, rod));
        assertTrue(tagged(beacon(), "ReviveBeacon"));
        assertNull(craft(" a aba a ", feather, beacon));
        // Here plain items work: diamond blocks in the corners, totems above and below a plain
        // beacon, feathers at its sides.
        ItemStack life = craft("abacdcaba", new ItemStack(Material.DIAMOND_BLOCK), new ItemStack(Material.TOTEM_OF_UNDYING), feather, beacon);
        assertTrue(tagged(life, "ExtraLife"));
    }

    @Test
    void soarBladeSneakHitLaunchesTheTargetThenWaitsFiveMinutes() throws Exception {
        alice.sneaking = true;
        // a bare hand is no blade: no handler fails on it
        ByteArrayOutputStream handlerErrors = new ByteArrayOutputStream();
        StreamHandler log = new StreamHandler(handlerErrors, new SimpleFormatter());
        // Whatever the "Server" logger receives while the bare-hand events run goes to the buffer,
        // which must stay empty.
        Logger.getLogger("Server").addHandler(log);
        server.pluginManager.callEvent(new EntityDamageByEntityEvent(alice, bob));
        server.pluginManager.callEvent(new PlayerInteractEntityEvent(alice, bob));
        Logger.getLogger("Server").removeHandler(log);
        log.flush();
        assertEquals("", handlerErrors.toString());

        alice.getInventory().addItem(blade());
        EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(alice, bob);
        server.pluginManager.callEvent(hit);
        // A sneaking hit with the blade is cancelled and sets bob's upward velocity to 1.7.
        assertTrue(hit.cancelled);
        assertEquals(1.7, bob.velocity.y);
        bob.velocity = null;
        hit = new EntityDamageByEntityEvent(alice, bob);
        server.pluginManager.callEvent(hit);
        assertFalse(hit.cancelled);
        assertNull(bob.velocity);
        assertTrue(last(alice.messages).startsWith("\u00a7c05:00 ability cooldown remaining"));
    }

    @Test
    void soarBladeRightClickSpendsAChargeForThreeDamage() throws Exception {
        alice.getInventory().addItem(blade());
        double health = bob.health;
        for (int use = 1; use <= 4; use++) {
            server.pluginManager.callEvent(new PlayerInteractEntityEvent(alice, bob));
            // a second click within half a second is ignored
            server.pluginManager.callEvent(new PlayerInteractEntityEvent(alice, bob));
            // Each use takes 3 health until the charges run out: uses 1 to 3 take 3, 6 and 9 in
            // all, and the fourth takes nothing more.
            assertEquals(health - 3 * Math.min(use, 3), bob.health);
            // substring(2) drops the two-character colour code; the count reads 2/3, 1/3, 0/3 and
            // stays 0/3 on the fourth try.
            assertEquals(String.format("%d/3 charges left.", Math.max(3 - use, 0)), last(alice.messages).substring(2));
            // No ticks run between uses, yet waiting just over half a second lets the next click
            // count, so the half-second guard goes by wall-clock time.
            Thread.sleep(510);
        }
        assertTrue(last(alice.messages).startsWith("\u00a7c"));
    }

    /**
     * Reads the row straight from the data folder's lives.db over its own connection, so it checks
     * what was stored; null when the player has no row.
     */
    private Integer lives(Player player) throws SQLException {
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + new File(server.plugin.getDataFolder(), "lives.db"));
             PreparedStatement statement = connection.prepareStatement("SELECT lives FROM lives WHERE uuid = ?")) {
            statement.setString(1, player.getUniqueId().toString());
            ResultSet result = statement.executeQuery();
            return result.next() ? result.getInt(1) : null;
        }
    }

    /** Restarts the server with the player online before the plug-in is enabled, so no lives are stored for them. */
    private Player onlineBeforeEnable(String name) throws Exception {
        server.disable();
        server = new Server(new File(folder, name));
        Player player = server.join(name);
        server.load();
        return player;
    }

    /**
     * Reads the blade charges from the plug-in's static cooldown object, not from the database.
     */
    private Integer charges(Player player) {
        return SoarSMP.getCooldowns().getSoarBladeCharge(player.getUniqueId());
    }

    private static String last(List<String> messages) {
        return messages.get(messages.size() - 1);
    }

    private void command(CommandSender sender, String line) {
        server.dispatch(sender, line);
    }

    private PlayerInteractEvent click(Player player, Action action, ItemStack item) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, action, item);
        server.pluginManager.callEvent(event);
        return event;
    }

    private List<ItemStack> kill(Player victim, Player killer, ItemStack... drops) {
        victim.killer = killer;
        // A mutable copy, so handlers can remove drops; the returned list shows what is left.
        List<ItemStack> list = new ArrayList<>(List.of(drops));
        server.pluginManager.callEvent(new PlayerDeathEvent(victim, list));
        return list;
    }

    private static boolean tagged(ItemStack item, String tag) {
        // The key's namespace is the plug-in name; only a tag stored as a STRING counts.
        return item.getItemMeta().getPersistentDataContainer().has(new NamespacedKey(SoarSMP.getInstance(), tag), PersistentDataType.STRING);
    }

    /** Fills the grid row by row: 'a' is the first item, 'b' the second and so on. */
    private ItemStack craft(String grid, ItemStack... items) {
        ItemStack[] matrix = new ItemStack[9];
        for (int slot = 0; slot < 9; slot++) {
            // A space leaves the slot empty; the same item object goes in every slot with that
            // letter.
            if (grid.charAt(slot) != ' ') matrix[slot] = items[grid.charAt(slot) - 'a'];
        }
        return server.craft(matrix);
    }

    /** The Soar Orb that a kill of a stand-by player drops. */
    private ItemStack orb() throws Exception {
        // The kill also moves a life from victim to killer, as any player kill does.
        Player victim = server.join("victim");
        kill(victim, server.join("killer"));
        // The orb is taken back out of the world's drops, so tests that count dropped items are
        // not thrown off.
        return server.world.droppedItems.remove(server.world.droppedItems.size() - 1);
    }

    private ItemStack rim() throws Exception {
        return craft("aaaabaaaa", orb(), new ItemStack(Material.DIAMOND));
    }

    private ItemStack blade() throws Exception {
        return craft(" a  a  b ", rim(), new ItemStack(Material.BLAZE_ROD));
    }

    private ItemStack beacon() {
        Player crafter = server.join("crafter");
        // One life becomes one Extra Life feather in the crafter's first slot, which fills the
        // four slots around the beacon.
        command(crafter, "withdraw 1");
        return craft(" a aba a ", crafter.getInventory().getContents()[0], new ItemStack(Material.BEACON));
    }
}
