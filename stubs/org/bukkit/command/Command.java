// Stand-in for the Paper server: a command with its name.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class Command {

    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    /** Without a completer, Bukkit offers the names of online players matching the last argument. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // Unlike Bukkit, no arguments lists every player name, and the names come unsorted.
        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase(Locale.ROOT);
        List<String> names = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getName().toLowerCase(Locale.ROOT).startsWith(last)
                    && (!(sender instanceof Player viewer) || viewer.canSee(player))) {
                names.add(player.getName());
            }
        }
        return names;
    }

    public String getName() {
        return name;
    }
}
