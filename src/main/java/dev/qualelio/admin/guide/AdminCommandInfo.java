package dev.qualelio.admin.guide;

import org.bukkit.Material;

/**
 * One card in the command browser; the key is the /hadmin subcommand name the browser acts on.
 */
public record AdminCommandInfo(
    String key,
    String usage,
    String description,
    String tip,
    String permission,
    Material icon
) {
}
