// Stand-in for the Paper server: a player head's meta, naming its owner.
package standin;

import java.util.Objects;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.SkullMeta;

public class StandInSkullMeta extends StandInItemMeta implements SkullMeta {

    private UUID ownerId;
    private String ownerName;

    @Override
    public boolean setOwningPlayer(OfflinePlayer owner) {
        setOwner(owner == null ? null : owner.getUniqueId(), owner == null ? null : owner.getName());
        return true;
    }

    /** Sets the owner by id and name, as read back from serialized bytes. */
    public void setOwner(UUID ownerId, String ownerName) {
        this.ownerId = ownerId;
        this.ownerName = ownerName;
    }

    public UUID ownerId() {
        return ownerId;
    }

    public String ownerName() {
        return ownerName;
    }

    @Override
    public StandInSkullMeta clone() {
        return (StandInSkullMeta) super.clone();
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && Objects.equals(((StandInSkullMeta) other).ownerId, ownerId);
    }
}
