// Stand-in for the Paper server: an item's display name and lore.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

public interface ItemMeta extends Cloneable {

    boolean hasDisplayName();

    Component displayName();

    void displayName(Component displayName);

    boolean hasLore();

    List<Component> lore();

    void lore(List<? extends Component> lore);

    ItemMeta clone();
}
