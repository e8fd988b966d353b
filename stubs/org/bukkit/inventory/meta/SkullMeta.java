// Stand-in for the Paper server: the meta of a player head, which names its owner.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public interface SkullMeta extends ItemMeta {

    boolean setOwningPlayer(OfflinePlayer owner);

    @Override
    SkullMeta clone();
}
