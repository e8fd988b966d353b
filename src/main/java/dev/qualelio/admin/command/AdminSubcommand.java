package dev.qualelio.admin.command;

import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * Defines a single subcommand with permission metadata and tab completion.
 */
public interface AdminSubcommand {

    /**
     * Returns the primary subcommand name.
     *
     * @return subcommand name
     */
    String name();

    /**
     * Returns alternative subcommand names.
     *
     * @return alias list
     */
    List<String> aliases();

    /**
     * Returns the required permission node.
     *
     * @return permission node
     */
    String permission();

    /**
     * Returns the help description shown in command guides.
     *
     * @return description text
     */
    String description();

    /**
     * Returns the usage string shown in help and error messages.
     *
     * @return usage string
     */
    String usage();

    /**
     * Executes the subcommand.
     *
     * @param sender command sender
     * @param label root command label used
     * @param args subcommand arguments
     * @return true when the command was handled
     */
    boolean execute(CommandSender sender, String label, String[] args);

    /**
     * Suggests tab completions for the subcommand.
     *
     * @param sender command sender
     * @param args current argument state
     * @return matching suggestions
     */
    default List<String> suggest(CommandSender sender, String[] args) {
        // The default offers no completions, so subcommands without arguments need not override
        // this.
        return List.of();
    }
}
