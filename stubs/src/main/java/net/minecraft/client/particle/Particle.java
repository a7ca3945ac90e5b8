// Stand-in for Minecraft's client Particle, written for this mod: position, age, lifetime and colour.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected final ClientLevel level;
    protected double x, y, z;
    protected int age;
    protected int lifetime = 20;
    protected float rCol = 1.0F, gCol = 1.0F, bCol = 1.0F, alpha = 1.0F;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void tick() {
        // Only ages it; Minecraft's tick also moves the particle.
        if (age++ >= lifetime) remove();
    }

    public void setColor(float r, float g, float b) {
        rCol = r;
        gCol = g;
        bCol = b;
    }

    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }

    /** For the console: "r g b". */
    public String describeColor() { return String.format("%.2f %.2f %.2f", rCol, gCol, bCol); }
}
