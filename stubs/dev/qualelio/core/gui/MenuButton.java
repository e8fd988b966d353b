// Part of the small working replacement for Qualelio Core (not the real one).
package dev.qualelio.core.gui;

import java.util.function.Consumer;
import java.util.function.Function;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * A menu slot: the item it shows (built for the viewer) and what a click on it does.
 */
public final class MenuButton {

    /** Who clicked the button. */
    public record ClickContext(Player player) {
    }

    private final Function<Player, ItemStack> icon;
    private final Consumer<ClickContext> action;

    private MenuButton(Function<Player, ItemStack> icon, Consumer<ClickContext> action) {
        this.icon = icon;
        this.action = action;
    }

    public static MenuButton of(Function<Player, ItemStack> icon, Consumer<ClickContext> action) {
        return new MenuButton(icon, action);
    }

    /** A button that only shows an item; clicking it does nothing. */
    public static MenuButton staticItem(ItemStack item) {
        return new MenuButton(viewer -> item, context -> { });
    }

    ItemStack icon(Player viewer) {
        return icon.apply(viewer);
    }

    void click(Player player) {
        action.accept(new ClickContext(player));
    }
}
