// Stand-in for the Paper server: an arrow and who shot it.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Projectile;
import org.bukkit.projectiles.ProjectileSource;

public final class StandInArrow extends StandInEntity implements Projectile {

    private ProjectileSource shooter;

    public StandInArrow(StandInServer server, Location location, ProjectileSource shooter) {
        super(server, UUID.randomUUID(), "Arrow", location);
        this.shooter = shooter;
    }

    /**
     * Paper's Projectile also has setShooter; here the shooter stays as constructed.
     */
    @Override
    public ProjectileSource getShooter() {
        return shooter;
    }
}
