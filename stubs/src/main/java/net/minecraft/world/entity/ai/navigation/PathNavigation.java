// Stand-in for Minecraft's PathNavigation, written for this mod: a destination the mob walks to in a line.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private Vec3 destination;
    private double speedModifier = 1.0;

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        this.destination = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        // This always returns true, unlike Minecraft's, which returns false when no path is found.
        return true;
    }

    public Vec3 getDestination() { return destination; }
    public double getSpeedModifier() { return speedModifier; }
    public void stop() { destination = null; }
}
