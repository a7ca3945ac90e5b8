// Stand-in for Minecraft's ParticleOptions, written for this mod: what a sent particle carries.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
