/*
 * Offers the subcommand names for the first word. For the second word of a group subcommand it
 * offers the group names the bell manager holds. Either list is then cut to the entries that start
 * with the lowercased last word.
 */
package me.kronos.krsinos;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Completes /krbells: the subcommands that the help lists, then group names for add, ring and
 * debug, each filtered by what is typed.
 */
public class BellTabCompleter implements TabCompleter {
    private static final List<String> SUBCOMMANDS = List.of("gui", "add", "stop", "ring", "debug");
    private static final List<String> GROUP_SUBCOMMANDS = List.of("add", "ring", "debug");
    private final KrSinos plugin;

    public BellTabCompleter(KrSinos plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> options = new ArrayList<>();
        if (args.length == 1) {
            options.addAll(SUBCOMMANDS);
        } else if (args.length == 2 && GROUP_SUBCOMMANDS.contains(args[0].toLowerCase())) {
            options.addAll(plugin.getBellManager().getGroupNames());
        }
        // The last argument is the word being typed; after "/krbells " it is empty, and every
        // option starts with it.
        String typed = args[args.length - 1].toLowerCase();
        options.removeIf(option -> !option.startsWith(typed));
        return options;
    }
}
