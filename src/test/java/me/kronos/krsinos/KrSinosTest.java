/*
 * Each test starts a new server in a temporary folder and enables the plug-in found on the test
 * class path. It then types console lines as the player Steve and checks the text the server
 * prints. All output goes into one shared buffer, which run clears before each batch, so each
 * result holds only what that batch printed. Menus are driven by "click <slot>", and slot reads a
 * slot number off a printed menu by item name, so tests need not hard-code where groups land.
 * Timing tests set the time of day and let ticks pass so that scheduled rings fire.
 */
package me.kronos.krsinos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Runs the plug-in, loaded by its plugin.yml from the class path, in the stand-in server, and
 * drives it by console lines, as JOBS.md lists the jobs.
 */
class KrSinosTest {
    /**
     * JUnit gives each test a new folder, and every server a test starts shares it, so a second
     * start reads the config.yml the first one wrote.
     */
    @TempDir
    File dir;
    /**
     * Autoflush makes each printed line visible to toString at once.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private KrSinos plugin;
    private Console console;

    @BeforeEach
    void start() throws Exception {
        // Matters when a test calls start a second time; output from the earlier server is
        // dropped.
        out.reset();
        Server server = new Server(dir, new PrintStream(out, true));
        // The cast holds only while the plugin.yml on the test class path names KrSinos as its
        // main class.
        plugin = (KrSinos) server.load(getClass().getClassLoader());
        server.enablePlugins();
        console = new Console(server);
        // Selection mode is static, so it outlives the last test's server.
        console.run("rejoin");
        // Op gives Steve the permissions whose default is op; guardsTheCommand deops him to see
        // the refusal.
        console.run("op");
    }

    /**
     * A caller must keep a result before the next run, since the buffer is cleared.
     */
    private String run(String... lines) {
        out.reset();
        for (String line : lines)
            console.run(line);
        return out.toString();
    }

    /**
     * Substring checks, so a menu line can be matched by its start without the rest of its text.
     */
    private static void assertHas(String output, String... expected) {
        for (String text : expected)
            assertTrue(output.contains(text), "no \"" + text + "\" in:\n" + output);
    }

    /**
     * Split with limit -1 keeps trailing empty pieces, so "a x" split on "x" gives two pieces and
     * a count of one; quoting keeps "[papi]" from being read as a regex.
     */
    private static int count(String output, String text) {
        return output.split(Pattern.quote(text), -1).length - 1;
    }

    /** The slot of the menu item whose name is text. */
    private static String slot(String menu, String text) {
        // The name must be followed by a space or the line end, so "Group: hall" does not match
        // "Group: hall2"; for "  11 CHEST Manage Groups" and "Manage Groups" it returns "11".
        Matcher m = Pattern.compile("(?m)^  (\\d+) \\S+ " + Pattern.quote(text) + "( |$)").matcher(menu);
        assertTrue(m.find(), "no " + text + " in:\n" + menu);
        return m.group(1);
    }

    /**
     * Turning selection off again leaves Steve in the same state for the next call.
     */
    private void addBell(int x, String group) {
        assertHas(run("place " + x + " 64 0 BELL", "/krbells add " + group, "use " + x + " 64 0", "/krbells stop"),
                "Bell added to group " + group);
    }

    private String openSettings(String group) {
        // Slot 11 of the panel opens the group list, and the group's slot is read from that
        // printed list.
        return run("click " + slot(run("/krbells", "click 11"), "Group: " + group));
    }

    private String config() throws IOException {
        return Files.readString(new File(dir, "plugins/KrSinos/config.yml").toPath());
    }

    @Test
    void startsAndStops() throws IOException {
        // The buffer still holds what enabling printed, because start does not go through run.
        assertHas(out.toString(), "[KrSinos] KrBells enabled!");
        assertHas(config(), "padrao:", "sem_grupo:");
        assertHas(run("papi %krbells_total%"), "[papi] 0");
        addBell(1, "padrao");
        assertHas(run("stop"), "[KrSinos] KrBells disabled!");
        // 13:00 would strike once if the ringing task still ran.
        assertFalse(run("time 6980", "tick 40").contains("swings"));
    }

    @Test
    void guardsTheCommand() {
        // Exact equality also proves nothing else is printed.
        assertEquals("[console] Apenas jogadores podem usar este comando.\n", run("console krbells"));
        assertEquals("[Steve] Você não tem permissão para usar este comando.\n", run("deop", "/krbells"));
    }

    @Test
    void opensThePanel() {
        // A bare /krbells opens the same panel as /krbells gui.
        for (String command : new String[] {"/krbells", "/krbells gui"})
            assertHas(run(command), "[menu] KrBells - Panel", "  11 CHEST Manage Groups", "  13 BEACON Credits",
                    "  15 BOOK Information");
    }

    @Test
    void entersSelectionMode() {
        // Without a group add only prints usage; with one the name is lowercased, "Hall" to
        // "hall".
        assertHas(run("/krbells add"), "Usage: /krbells add <group>");
        assertHas(run("/krbells add Hall"), "Selection mode ENABLED for group: hall");
        assertHas(run("place 1 64 0 BELL", "use 1 64 0"), "Bell added to group hall!");
    }

    @Test
    void leavesSelectionMode() {
        // Stop only turns the mode off; a second stop reports it was not on.
        assertHas(run("/krbells add hall", "/krbells stop"), "Selection mode DISABLED.");
        assertHas(run("/krbells stop"), "You are not in selection mode.");
    }

    @Test
    void ringsAGroupOrAllBells() {
        addBell(1, "hall");
        addBell(2, "hall");
        addBell(3, "padrao");
        // A registered bell that is a bell no more still sounds, but only a real bell swings.
        run("place 2 64 0 CHEST");
        String rung = run("/krbells ring hall 2", "tick 60");
        // The note particle sits at the block's centre in x and z, 1.2 above its base. Two rings
        // 20 ticks apart fall at ticks 2 and 22, and only bell 1 swings, so the count is two.
        assertHas(rung, "Ringing group hall 2 time(s)!", "[tick 2] particle NOTE x5 at 1.5 65.2 0.5",
                "[tick 2] sound BLOCK_BELL_USE at 1 64 0", "[tick 2] bell swings at 1 64 0",
                "[tick 22] bell swings at 1 64 0", "[tick 2] sound BLOCK_BELL_USE at 2 64 0");
        assertEquals(2, count(rung, "bell swings"));
        // Bell 3 is in padrao, so ringing hall leaves it silent.
        assertFalse(rung.contains("at 3 64 0"));
        // Without a group every registered bell rings once.
        rung = run("/krbells ring", "tick 5");
        assertHas(rung, "Ringing ALL bells 1 time(s)!", "bell swings at 1 64 0", "bell swings at 3 64 0");
    }

    @Test
    void debugsAGroup() {
        addBell(1, "hall");
        // The debug particle is shown to Steve alone, at the block centre and 1.5 above its base.
        assertHas(run("/krbells debug hall"), "Steve sees HAPPY_VILLAGER x50 at 1.5 65.5 0.5",
                "[Debug] Bell at: 1 64 0", "Debug completed for group hall");
        assertHas(run("/krbells debug nope"), "Group not found.");
        assertHas(run("/krbells debug"), "Usage: /krbells debug <group>");
    }

    @Test
    void showsTheHelp() {
        // An unknown subcommand prints the help too.
        for (String command : new String[] {"/krbells help", "/krbells what"})
            assertHas(run(command), "--- KrBells ULTIMATE ---", "/krbells ring [group] [n] - Quick test.",
                    "/krbells debug <group> - Locate bells in group.");
    }

    @Test
    void completesTheCommand() {
        assertEquals("[tab] ring\n", run("tab /krbells ri"));
        assertEquals("[tab] gui, add, stop, ring, debug\n", run("tab /krbells "));
        assertEquals("[tab] padrao\n", run("tab /krbells debug pa"));
        // Stop takes no group, so nothing is offered.
        assertEquals("[tab] \n", run("tab /krbells stop pa"));
    }

    @Test
    void selectsBells() {
        run("place 1 64 0 BELL", "place 2 64 0 CHEST", "/krbells add hall");
        // Neither a swing nor the off hand's click undoing the add.
        assertEquals("[Steve] Bell added to group hall!\n", run("use 1 64 0"));
        // Using a bell already in the group removes it.
        assertHas(run("use 1 64 0"), "Bell removed from automation.");
        // A chest is no bell, so using it prints nothing.
        assertEquals("", run("use 2 64 0"));
        run("/krbells stop");
        // With selection off, using the bell only swings it, and the plug-in prints nothing.
        assertEquals("[tick 0] bell swings at 1 64 0\n", run("use 1 64 0"));
    }

    @Test
    void breakingARegisteredBellRemovesIt() {
        addBell(1, "hall");
        run("place 2 64 0 BELL");
        // The total drops back to 0; the unregistered bell at x=2 then breaks without a message.
        assertHas(run("break 1 64 0", "papi %krbells_total%"), "Bell removed from automation because it was broken.",
                "[papi] 0");
        assertEquals("", run("break 2 64 0"));
    }

    @Test
    void leavingDropsSelectionMode() {
        // Rejoining clears selection mode, which start also relies on.
        assertHas(run("/krbells add hall", "rejoin", "/krbells stop"), "You are not in selection mode.");
    }

    @Test
    void listsTheGroups() {
        // A 54-slot menu with Back in the last slot.
        assertHas(run("/krbells", "click 11"), "[menu] Manage Groups", "  4 NETHER_STAR CREATE NEW GROUP",
                "BOOK Group: padrao", "BARRIER Group: sem_grupo", "  53 ARROW Back");
        assertHas(run("click 53"), "[menu] KrBells - Panel");
    }

    @Test
    void createsAGroupFromChat() throws IOException {
        // Create closes the menu and waits for the next chat line.
        assertHas(run("/krbells", "click 11", "click 4"), "[menu closed]", "Type the new group name in chat:");
        // " My Bells " is trimmed, lowercased and its space made an underscore: my_bells. The
        // reopened list is checked only after one tick.
        String created = run("chat  My Bells ", "tick");
        assertHas(created, "Group my_bells created successfully!", "[menu] Manage Groups", "Group: my_bells");
        // The chat line is consumed, not broadcast as Steve's message.
        assertFalse(created.contains("<Steve>"));
        assertHas(config(), "my_bells:");
        // A name of only spaces is rejected.
        assertHas(run("/krbells", "click 11", "click 4", "chat   "), "Invalid group name.");
    }

    @Test
    void deletesAGroupWithARightClick() throws IOException {
        addBell(1, "town");
        String list = run("/krbells", "click 11");
        // A right click deletes a group that is not built in and redraws the list.
        list = run("click " + slot(list, "Group: town") + " right");
        assertHas(list, "[menu] Manage Groups");
        assertFalse(list.contains("town"));
        assertFalse(config().contains("town"));
        // The slot of padrao is read from the redrawn list, since deleting may shift slots.
        assertHas(run("click " + slot(list, "Group: padrao")), "[menu] Settings: padrao");
    }

    @Test
    void changesGroupSettings() throws IOException {
        addBell(1, "padrao");
        assertHas(openSettings("padrao"), "[menu] Settings: padrao", "  10 BELL View/Edit Bells | Total: 1",
                "  12 CLOCK Interval: 5m", "  13 ENCHANTED_BOOK Hourly Strikes: ON", "  14 JUKEBOX Sound: BLOCK_BELL_USE",
                "  15 BLAZE_POWDER Particles: ON", "  26 ARROW Back");
        // A left click adds a minute: 5 becomes 6.
        assertHas(run("click 12"), "Interval: 6m");
        // A left click and then a right click net zero, so it stays 6.
        assertHas(run("click 12", "click 12 right"), "Interval: 6m");
        // Toggling swaps the item as well as the text, ENCHANTED_BOOK to BOOK.
        assertHas(run("click 13"), "  13 BOOK Hourly Strikes: OFF");
        assertHas(run("click 15"), "  15 SUGAR Particles: OFF");
        // Each change is saved to the config at once.
        assertHas(config(), "interval: 6", "strikeHours: false", "particles: false");
        // With particles off, ringing draws no notes.
        assertFalse(run("/krbells ring padrao", "tick 3").contains("particle"));
        assertHas(openSettings("padrao"), "Interval: 6m", "Hourly Strikes: OFF", "Particles: OFF");
        assertHas(run("click 10"), "[menu] Bells: padrao");
        assertHas(run("click 53"), "[menu] Settings: padrao");
        assertHas(run("click 14"), "[menu] Sounds: padrao");
        // The sound list's Back is at 26 as in settings, so two clicks reach the group list.
        assertHas(run("click 26", "click 26"), "[menu] Manage Groups");
    }

    @Test
    void choosesASound() throws IOException {
        addBell(1, "padrao");
        openSettings("padrao");
        assertHas(run("click 14"), "  0 MUSIC_DISC_CAT BLOCK_BELL_USE", "  6 MUSIC_DISC_CAT BLOCK_ANVIL_LAND");
        // Choosing a sound plays it to Steve, returns to settings and saves it.
        assertHas(run("click 4"), "Steve hears ENTITY_PLAYER_LEVELUP", "[menu] Settings: padrao",
                "Sound: ENTITY_PLAYER_LEVELUP");
        assertHas(config(), "sound: ENTITY_PLAYER_LEVELUP");
        assertHas(run("/krbells ring padrao", "tick 3"), "sound ENTITY_PLAYER_LEVELUP at 1 64 0");
    }

    @Test
    void managesTheBellsOfAGroup() {
        addBell(1, "padrao");
        addBell(2, "padrao");
        openSettings("padrao");
        // Bells are numbered from 1 in list order; slot 49 toggles selection and 53 goes back.
        assertHas(run("click 10"), "  0 BELL Bell #1 | L: Teleport | R: Remove | Shift: Move", "  1 BELL Bell #2",
                "  49 GRAY_DYE SELECTION MODE: OFF", "  53 ARROW Back");
        // A bell in Steve's own inventory is no bell of the group.
        assertEquals("", run("give BELL", "click 54 right"));
        // A left click teleports Steve to the bell's block centre in x and z and closes the menu.
        assertHas(run("click 0"), "[teleport] Steve to 1.5 64 0.5", "[menu closed]");
        openSettings("padrao");
        // Piece 1 of the split is the list on open and piece 2 the list after removing bell #1,
        // where the bell left is numbered #1.
        String removed = run("click 10", "click 0 right");
        assertFalse(removed.split("\\[menu\\] Bells")[2].contains("Bell #2"));
        assertHas(run("papi %krbells_total%"), "[papi] 1");
        assertHas(run("click 49"), "Selection mode ENABLED for group: padrao", "  49 LIME_DYE SELECTION MODE: ON");
        assertHas(run("click 49"), "Selection mode DISABLED.", "  49 GRAY_DYE");
        assertHas(run("click 53"), "[menu] Settings: padrao");
        // The one bell left plus bells 3 to 56 make 55, more than the 49 bell slots 0 to 48. Slot
        // 48 holds #49, and 49 and 53 keep their buttons.
        for (int x = 3; x <= 56; x++)
            addBell(x, "padrao");
        assertHas(run("click 10"), "  48 BELL Bell #49", "  49 GRAY_DYE", "  53 ARROW Back");
    }

    @Test
    void movesABell() throws IOException {
        addBell(1, "hall");
        openSettings("hall");
        // A shift click opens the group picker, one PAPER item per group.
        String move = run("click 10", "click 0 shift");
        assertHas(move, "[menu] Move to Group", "PAPER padrao", "PAPER hall");
        assertHas(run("click " + slot(move, "padrao")), "[menu] Bells: padrao", "  0 BELL Bell #1");
        // Splitting at "padrao:" checks the bell line lies past that key.
        assertHas(config().split("padrao:")[1], "- world,1,64,0");
    }

    @Test
    void menusAreLocked() {
        // Clicking the credits and information items must not take them out of the open menu.
        run("/krbells", "click 13", "click 15 right");
        assertNotNull(plugin.getServer().getPlayer().getOpenInventory().getItem(13));
        assertNotNull(plugin.getServer().getPlayer().getOpenInventory().getItem(15));
    }

    @Test
    void strikesTheHour() {
        addBell(1, "padrao");
        addBell(2, "hall");
        // Turning hourly strikes off for hall in memory keeps bell 2 silent at the hour.
        plugin.getBellManager().getSettings("hall").strikeHours = false;
        // From 6980 the clock passes 7000, 13:00, within 60 ticks, and 1 pm strikes once.
        String struck = run("time 6980", "tick 60");
        assertEquals(1, count(struck, "bell swings at 1 64 0"));
        assertFalse(struck.contains("at 2 64 0"));
        // Here the runs fall 18 ticks past each hour.
        assertEquals(1, count(run("time 6998", "tick 60"), "bell swings at 1 64 0"));
    }

    @Test
    void ringsEachInterval() {
        addBell(1, "padrao");
        // With the default interval of 5 and the last ring five minutes back, the group is due at
        // the next run; after it rings, the next ring is 5 minutes off.
        plugin.getBellManager().getSettings("padrao").lastRingMinute = System.currentTimeMillis() / 60000 - 5;
        assertEquals(1, count(run("tick 40"), "bell swings at 1 64 0"));
        assertHas(run("papi %krbells_next_padrao%"), "[papi] 5");
    }

    @Test
    void keepsGroupsAcrossRestarts() throws Exception {
        addBell(1, "hall");
        openSettings("hall");
        run("click 15");
        assertHas(config(), "hall:", "- world,1,64,0", "particles: false");
        run("stop");
        // A second server over the same folder reads the saved config.
        start();
        assertHas(openSettings("hall"), "Total: 1", "Particles: OFF");
    }

    @Test
    void servesPlaceholders() {
        addBell(1, "padrao");
        addBell(2, "hall");
        // Two bells in all; padrao is due, so 0; an unknown group gives N/A; an unknown key is
        // left as typed.
        assertHas(run("papi %krbells_total% %krbells_next_padrao% %krbells_next_nope% %krbells_other%"),
                "[papi] 2 0 N/A %krbells_other%");
    }

    @Test
    void readsTheRingCountAndGroup() {
        addBell(1, "hall");
        addBell(2, "padrao");
        String all = run("/krbells ring 3", "tick 60");
        assertHas(all, "Ringing ALL bells 3 time(s)!");
        // A leading number is the count for all bells: bell 2 swings three times.
        assertEquals(3, count(all, "bell swings at 2 64 0"));
        // With "3 hall", all bells ring once.
        assertHas(run("/krbells ring 3 hall", "tick 60"), "Ringing ALL bells 1 time(s)!");
        // A count that is not a number falls back to one ring of the group.
        String hall = run("/krbells ring hall x", "tick 60");
        assertHas(hall, "Ringing group hall 1 time(s)!");
        assertEquals(1, count(hall, "bell swings"));
    }

    @Test
    void aBellIsInOneGroupAtMost() throws IOException {
        addBell(1, "hall");
        // Selecting a bell of hall while adding to padrao removes it from hall, and a second use
        // adds it to padrao.
        assertHas(run("/krbells add padrao", "use 1 64 0"), "Bell removed from automation.");
        assertFalse(config().contains("world,1,64,0"));
        assertHas(run("use 1 64 0"), "Bell added to group padrao!");
    }

    @Test
    void intervalNeverGoesBelowOne() throws IOException {
        openSettings("padrao");
        // From 5, four right clicks reach 1, and a fifth is held there.
        assertHas(run("click 12 right", "click 12 right", "click 12 right", "click 12 right"), "Interval: 1m");
        assertHas(run("click 12 right"), "Interval: 1m");
        assertHas(config(), "interval: 1");
    }

    @Test
    void builtInGroupsCannotBeDeleted() throws IOException {
        String list = run("/krbells", "click 11");
        // A right click on a built-in group opens its settings instead of deleting it.
        assertHas(run("click " + slot(list, "Group: padrao") + " right"), "[menu] Settings: padrao");
        // Back at 26 returns to the group list, whose slots match the list read before.
        assertHas(run("click 26", "click " + slot(list, "Group: sem_grupo") + " right"), "[menu] Settings: sem_grupo");
        assertHas(config(), "padrao:", "sem_grupo:");
    }

    @Test
    void strikesTwelveHourCounts() {
        addBell(1, "padrao");
        // Each time is set 20 ticks before the ringing task's next run.
        assertEquals(12, count(run("time 17980", "tick 260"), "swings"));
        // 5980 leads to 6000, noon, and 17980 to 18000, midnight, so both strike twelve. Twelve
        // strikes 20 ticks apart end by tick 240, inside 260; 6980 leads to 13:00, one strike.
        assertEquals(12, count(run("time 5980", "tick 260"), "swings"));
        assertEquals(1, count(run("time 6980", "tick 260"), "swings"));
    }

    @Test
    void readsGroupsWithDefaults() throws Exception {
        File config = new File(dir, "plugins/KrSinos/config.yml");
        // The sound names no Sound, and one bell lies in a world the server lacks.
        Files.writeString(config.toPath(), "groups_v2:\n  hall:\n    sound: NOPE\n    bells:\n"
                + "    - nether,1,64,0\n    - world,2,64,0\n");
        start();
        // The bell in the unknown world is dropped, and every missing or unknown setting takes its
        // default.
        assertHas(openSettings("hall"), "Total: 1", "Interval: 5m", "Hourly Strikes: ON", "Sound: BLOCK_BELL_USE",
                "Particles: ON");
    }

    @Test
    void countsMinutesToTheNextRing() {
        BellManager.GroupSettings s = plugin.getBellManager().getSettings("padrao");
        // With no ring yet, the group is due and reads 0.
        assertHas(run("papi %krbells_next_padrao%"), "[papi] 0");
        s.interval = 10;
        // After 20 ticks the group counts as rung this minute, so the whole interval of 10
        // remains.
        run("tick 20");
        assertHas(run("papi %krbells_next_padrao%"), "[papi] 10");
        // Three minutes since the last ring leave 10 - 3 = 7.
        s.lastRingMinute = System.currentTimeMillis() / 60000 - 3;
        assertHas(run("papi %krbells_next_padrao%"), "[papi] 7");
        // 23 minutes since a ring with a 10-minute interval gives 0, not a negative count.
        s.lastRingMinute -= 20;
        assertHas(run("papi %krbells_next_padrao%"), "[papi] 0");
    }
}
