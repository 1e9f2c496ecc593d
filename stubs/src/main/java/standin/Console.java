// Stand-in for the Minecraft server's console: starts the stand-in server in the working folder and runs one line of
// standard input at a time, as the player Steve or as the console (see the README for the lines).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Bell;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Console implements CommandSender {
    private final Server server;

    public Console(Server server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        server.loadPlugins();
        server.enablePlugins();
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine())
            if (!console.run(line))
                return;
        console.run("stop");
    }

    /** Runs one line; false once the server has stopped. */
    public boolean run(String line) {
        String text = line.trim();
        if (text.isEmpty() || text.startsWith("#"))
            return true;
        String[] words = text.split(" ");
        // What follows the first word and one space, as typed.
        String rest = line.stripLeading().substring(words[0].length());
        rest = rest.isEmpty() ? rest : rest.substring(1);
        Player player = server.getPlayer();
        World world = server.getWorlds().get(0);
        try {
            switch (words[0]) {
                case "console" -> dispatch(this, rest);
                case "chat" -> {
                    // The chat event runs here on the console's thread, where the server fires
                    // chat that a player types off the main thread.
                    if (!call(new AsyncPlayerChatEvent(player, rest)).isCancelled())
                        server.print("<" + player.getName() + "> " + rest);
                }
                case "op", "deop" -> player.setOp(words[0].equals("op"));
                case "place" -> block(world, words).setType(Material.valueOf(words[4]));
                case "use" -> {
                    Block block = block(world, words);
                    // The off hand clicks too when the main hand's click was cancelled.
                    boolean cancelled = call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block,
                            EquipmentSlot.HAND)).isCancelled() && call(new PlayerInteractEvent(player,
                            Action.RIGHT_CLICK_BLOCK, block, EquipmentSlot.OFF_HAND)).isCancelled();
                    if (!cancelled && block.getState() instanceof Bell bell)
                        bell.ring();
                }
                case "break" -> {
                    Block block = block(world, words);
                    // An uncancelled break only turns the block to air, where the server can also
                    // drop items.
                    if (!call(new BlockBreakEvent(block, player)).isCancelled())
                        block.setType(Material.AIR);
                }
                case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(words[1])));
                case "click" -> {
                    Inventory menu = player.getOpenInventory();
                    int slot = Integer.parseInt(words[1]);
                    String click = words.length > 2 ? words[2] : "left";
                    if (menu == null || !List.of("left", "right", "shift").contains(click))
                        throw new IllegalArgumentException("no menu open, or no such click");
                    // The slots past the menu's last are Steve's own inventory, counted on from it.
                    Inventory clicked = slot < menu.getSize() ? menu : player.getInventory();
                    slot = clicked == menu ? slot : slot - menu.getSize();
                    // A click that no listener cancels takes the item out.
                    if (!call(new InventoryClickEvent(player, menu, clicked, slot, click)).isCancelled())
                        clicked.setItem(slot, null);
                }
                case "tab" -> {
                    String[] parts = rest.substring(1).split(" ", -1);
                    if (parts.length < 2)
                        throw new IllegalArgumentException("no argument to complete");
                    List<String> options = command(parts[0]).tabComplete(player, parts[0],
                            Arrays.copyOfRange(parts, 1, parts.length));
                    server.print("[tab] " + (options == null ? "" : String.join(", ", options)));
                }
                case "time" -> world.setTime(Long.parseLong(words[1]));
                case "tick" -> {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--)
                        server.tick();
                }
                case "papi" -> server.print("[papi] " + PlaceholderAPI.setPlaceholders(player, rest));
                case "rejoin" -> call(new PlayerQuitEvent(player));
                case "stop" -> {
                    server.disablePlugins();
                    return false;
                }
                default -> {
                    if (!text.startsWith("/"))
                        throw new IllegalArgumentException("no such line");
                    dispatch(player, text.substring(1));
                }
            }
        } catch (RuntimeException e) {
            server.print("unknown: " + line + " (" + e + ")");
        }
        return true;
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        command(parts[0]).execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    private PluginCommand command(String name) {
        PluginCommand command = server.getCommand(name.toLowerCase());
        if (command == null)
            throw new IllegalArgumentException("no such command");
        return command;
    }

    private static Block block(World world, String[] words) {
        return world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    private <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[console] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }
}
