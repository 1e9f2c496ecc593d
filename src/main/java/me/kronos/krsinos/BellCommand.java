/*
 * Handles the bell admin command for players with the krsinos.admin permission. With no argument
 * or "gui" it opens the main menu; otherwise it switches on the first argument to enter or leave
 * selection mode, ring bells at once, mark a group's bells with particles, or print help.
 * Selection mode lives in the static selectingPlayers map. BellListener reads it to turn
 * right-clicks on bells into additions or removals, and GuiListener toggles it from the bell list
 * menu. Ringing and group lookups are passed to the plugin's BellManager.
 */
package me.kronos.krsinos;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BellCommand implements CommandExecutor {
    private final KrSinos plugin;
    /**
     * A player is in selection mode exactly while their UUID is a key here, and the value is the
     * group their clicks add bells to. Entries are removed by "stop", by the GUI toggle, and when
     * the player quits.
     */
    public static final Map<UUID, String> selectingPlayers = new HashMap<>();

    public BellCommand(KrSinos plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only a Player can have a selection mode or open menus, so the console and other senders
        // get a plain message and stop here.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Apenas jogadores podem usar este comando.");
            return true;
        }

        if (!player.hasPermission("krsinos.admin")) {
            player.sendMessage(ChatColor.RED + "Você não tem permissão para usar este comando.");
            return true;
        }

        // The "gui" check runs before the switch, so every branch below can read args[0] without a
        // length check.
        if (args.length == 0 || args[0].equalsIgnoreCase("gui")) {
            plugin.getGuiManager().openMainMenu(player);
            return true;
        }

        switch (args[0].toLowerCase()) {
            case "add":
                if (args.length < 2) {
                    player.sendMessage(ChatColor.RED + "Usage: /krbells add <group>");
                    return true;
                }
                // Lowercased to match BellManager's keys. The group need not exist yet, because
                // addBell creates it with the first bell. Running "add" again only replaces the
                // target group.
                String group = args[1].toLowerCase();
                selectingPlayers.put(player.getUniqueId(), group);
                player.sendMessage(ChatColor.GREEN + "Selection mode " + ChatColor.BOLD + "ENABLED" + ChatColor.GREEN
                        + " for group: " + ChatColor.WHITE + group);
                player.sendMessage(ChatColor.GRAY + "Right-click bells to add/remove them.");
                player.sendMessage(ChatColor.GRAY + "Use " + ChatColor.YELLOW + "/krbells stop" + ChatColor.GRAY
                        + " to exit.");
                break;

            case "stop":
                // remove returns null when the player had no entry, so this one call both checks
                // for selection mode and leaves it.
                if (selectingPlayers.remove(player.getUniqueId()) != null) {
                    player.sendMessage(ChatColor.YELLOW + "Selection mode DISABLED.");
                } else {
                    player.sendMessage(ChatColor.RED + "You are not in selection mode.");
                }
                break;

            case "ring":
                // The strike count is the third argument if there is one, else the second. Text
                // that is not a number leaves it at 1. For example, "ring chapel 3" gives 3, "ring
                // 4" gives 4, and "ring chapel" and "ring chapel x" both give 1. A count of zero
                // or less is accepted here, but ringLocations then rings nothing.
                int strikes = 1;
                if (args.length > 2) {
                    try {
                        strikes = Integer.parseInt(args[2]);
                    } catch (NumberFormatException ignored) {
                    }
                } else if (args.length > 1) {
                    try {
                        strikes = Integer.parseInt(args[1]);
                    } catch (NumberFormatException ignored) {
                    }
                }

                // A numeric second argument is a count, not a group name, so "ring 2 5" rings all
                // bells 5 times. ringGroup lowercases the name itself and ignores unknown groups,
                // but the confirmation is sent either way.
                if (args.length > 1 && !isNumeric(args[1])) {
                    plugin.getBellManager().ringGroup(args[1], strikes);
                    player.sendMessage(
                            ChatColor.GREEN + "Ringing group " + ChatColor.WHITE + args[1] + ChatColor.GREEN + " "
                                    + strikes + " time(s)!");
                } else {
                    plugin.getBellManager().ringAll(strikes);
                    player.sendMessage(ChatColor.GREEN + "Ringing ALL bells " + strikes + " time(s)!");
                }
                break;

            case "debug":
                if (args.length < 2) {
                    player.sendMessage(ChatColor.RED + "Usage: /krbells debug <group>");
                    return true;
                }
                String g = args[1].toLowerCase();
                BellManager.GroupSettings s = plugin.getBellManager().getSettings(g);
                if (s == null) {
                    player.sendMessage(ChatColor.RED + "Group not found.");
                    return true;
                }
                for (Location loc : s.locations) {
                    // Spawned through the player, so only this admin sees the particles. The 0.5
                    // offsets centre them over the block, 1.5 above its corner.
                    player.spawnParticle(Particle.HAPPY_VILLAGER, loc.clone().add(0.5, 1.5, 0.5), 50, 0.2,
                            0.2, 0.2, 0.1);
                    player.sendMessage(ChatColor.AQUA + "[Debug] Bell at: " + loc.getBlockX() + " " + loc.getBlockY()
                            + " " + loc.getBlockZ());
                }
                player.sendMessage(ChatColor.GREEN + "Debug completed for group " + g);
                break;

            case "help":
            // Unknown subcommands fall through to help as well.
            default:
                sendHelp(player);
                break;
        }
        // Returning true in every case stops Bukkit from also printing the command's usage text.
        return true;
    }

    /**
     * Uses the same parse as the strike count, so a number outside int range counts as a group
     * name.
     */
    private boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void sendHelp(Player player) {
        player.sendMessage(ChatColor.GOLD + "--- " + ChatColor.YELLOW + "KrBells ULTIMATE" + ChatColor.GOLD + " ---");
        player.sendMessage(ChatColor.YELLOW + "/krbells gui " + ChatColor.WHITE + "- Full control via Interface.");
        player.sendMessage(
                ChatColor.YELLOW + "/krbells add <group> " + ChatColor.WHITE + "- Enter selection mode.");
        player.sendMessage(
                ChatColor.YELLOW + "/krbells stop " + ChatColor.WHITE + "- Exit selection mode.");
        player.sendMessage(ChatColor.YELLOW + "/krbells ring [group] [n] " + ChatColor.WHITE + "- Quick test.");
        player.sendMessage(
                ChatColor.YELLOW + "/krbells debug <group> " + ChatColor.WHITE + "- Locate bells in group.");
    }
}
