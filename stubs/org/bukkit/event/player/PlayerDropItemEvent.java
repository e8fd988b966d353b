// Stand-in for the Paper server: a player drops an item (simplified constructor: the stack, not an item entity).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

public class PlayerDropItemEvent extends PlayerEvent implements Cancellable {

    private boolean cancelled;

    /** The real event carries the dropped item entity; the stand-in has none, so the stack is not kept. */
    public PlayerDropItemEvent(Player player, ItemStack drop) {
        super(player);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
