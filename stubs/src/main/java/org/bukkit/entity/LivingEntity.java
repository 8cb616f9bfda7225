// Stand-in for the server's LivingEntity type: health, velocity and where it stands.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class LivingEntity extends Entity {
    public final World world;
    public Location location;
    public double health = 20;
    public Vector velocity = new Vector(0, 0, 0);

    public LivingEntity(World world) {
        this.world = world;
        location = new Location(world, 0, 64, 0);
    }

    public void damage(double amount) {
        // Only subtracts the damage, floored at 0, while the server also fires a damage event.
        health = Math.max(0, health - amount);
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return location;
    }
}
