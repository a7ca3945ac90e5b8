// Stand-in for Minecraft's ParticleType, written for this mod: a registered kind of particle.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;

public class ParticleType<T extends ParticleOptions> implements Registry.Registered {
    private final boolean overrideLimiter;
    private Identifier id;

    public ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }

    @Override
    public void onRegistered(Identifier id) { this.id = id; }

    public Identifier getId() { return id; }

    @Override
    public String toString() { return String.valueOf(id); }
}
