package dev.qualelio.admin.command;

import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.core.api.CoreServices;
import dev.qualelio.core.api.player.PlayerLookupResult;
import dev.qualelio.core.api.player.PlayerService;

import java.util.List;
import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Shared implementation for command modules with common lookup and parsing helpers.
 */
public abstract class BaseAdminSubcommand implements AdminSubcommand {

    protected final HeliosAdminPlugin plugin;
    private final String name;
    private final List<String> aliases;
    private final String permission;
    private final String description;
    private final String usage;

    /**
     * Creates a subcommand definition.
     *
     * @param plugin plugin instance
     * @param name primary subcommand name
     * @param aliases alternative names
     * @param permission required permission node
     * @param description help text
     * @param usage usage string
     */
    protected BaseAdminSubcommand(
        HeliosAdminPlugin plugin,
        String name,
        List<String> aliases,
        String permission,
        String description,
        String usage
    ) {
        this.plugin = plugin;
        this.name = name;
        // The alias list is copied, so later changes to the caller's list do not alter routing.
        this.aliases = List.copyOf(aliases);
        this.permission = permission;
        this.description = description;
        this.usage = usage;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public List<String> aliases() {
        return aliases;
    }

    @Override
    public String permission() {
        return permission;
    }

    @Override
    public String description() {
        return description;
    }

    @Override
    public String usage() {
        return usage;
    }

    /**
     * Requires that the sender is an online player.
     *
     * @param sender command sender
     * @return sender as player or {@code null}
     */
    protected Player requirePlayerSender(CommandSender sender) {
        // Returns null after sending the error. Callers should return true so the sender does not
        // also get Bukkit's usage message.
        if (sender instanceof Player player) {
            return player;
        }
        plugin.error(sender, "Only players can use that command.");
        return null;
    }

    /**
     * Finds an online player, reporting lookup failures to the sender.
     *
     * @param sender command sender for errors
     * @param name player query
     * @return matching player or {@code null}
     */
    protected Player findOnlinePlayer(CommandSender sender, String name) {
        // A query that matches several players is rejected rather than picking one. The error
        // lists up to five of the matches.
        PlayerLookupResult<Player> result = players().findOnlinePlayer(name);
        if (result.found()) {
            return result.player();
        }
        if (result.multiple()) {
            plugin.error(sender, "Multiple players matched '" + name + "': " + result.describeMatches(5));
            return null;
        }
        plugin.error(sender, "Player not found: " + name);
        return null;
    }

    /**
     * Returns online player names for completion.
     *
     * @return online player names
     */
    protected List<String> onlinePlayerNames() {
        return players().onlinePlayerNames();
    }

    /**
     * Searches online players by name.
     *
     * @param query search text
     * @return matching players
     */
    protected List<Player> searchOnlinePlayers(String query) {
        return players().searchOnlinePlayers(query);
    }

    /**
     * Returns toggle completions commonly used by modules.
     *
     * @return toggle suggestions
     */
    protected List<String> toggleSuggestions() {
        return List.of("toggle", "on", "off");
    }

    /**
     * Parses a toggle keyword into a boolean state.
     *
     * @param sender command sender for errors
     * @param rawValue toggle keyword
     * @param currentValue current state used by toggle
     * @return resolved state or {@code null}
     */
    protected Boolean parseToggleState(CommandSender sender, String rawValue, boolean currentValue) {
        // Accepts several synonyms per state, ignoring case. "toggle" flips currentValue. Anything
        // else returns null after the error has already been sent.
        return switch (rawValue.toLowerCase(Locale.ROOT)) {
            case "toggle" -> !currentValue;
            case "on", "enable", "enabled", "true" -> true;
            case "off", "disable", "disabled", "false" -> false;
            default -> {
                plugin.error(sender, "Expected toggle state: on, off, or toggle.");
                yield null;
            }
        };
    }

    /**
     * Checks whether the supplied value is a known toggle keyword.
     *
     * @param rawValue user input
     * @return true when the value is a toggle keyword
     */
    protected boolean isToggleKeyword(String rawValue) {
        // Must list the same keywords as parseToggleState, or a value would pass this check and
        // then fail to parse.
        return switch (rawValue.toLowerCase(Locale.ROOT)) {
            case "toggle", "on", "enable", "enabled", "true", "off", "disable", "disabled", "false" -> true;
            default -> false;
        };
    }

    protected PlayerService players() {
        // The service is resolved on every call rather than cached at construction.
        return CoreServices.require(plugin, PlayerService.class);
    }
}
