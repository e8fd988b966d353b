// Stand-in for the Paper server: both runs and completes a command.
package org.bukkit.command;

public interface TabExecutor extends TabCompleter, CommandExecutor {
}
