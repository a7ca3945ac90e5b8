/*
 * A client particle that lives four ticks, drawn as a one-block opaque gold quad whose sprite is
 * picked from its sprite set by age on each tick. The nested Provider keeps the sprite set it is
 * built with and makes one particle per spawn at the given position. It ignores the velocity and
 * random arguments.
 */
package me.jaltador.spawn_panic_survivors.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;

/**
 * Client-only: a short gold-tinted sweep whose sprite follows its age, sent by the orbiting blades'
 * active use.
 */
public class GoldenSweepParticle extends SingleQuadParticle {
    private final SpriteSet sprites;

    /**
     * Starts on the set's first sprite, so the particle has a texture before its first tick.
     */
    protected GoldenSweepParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z, sprites.first());
        this.sprites = sprites;
        // With a lifetime of 4, setSpriteFromAge spreads the set's sprites over ages 0 to 4.
        this.lifetime = 4;
        this.quadSize = 1.0F;
        this.setColor(1.0F, 0.84F, 0.0F);
    }

    @Override
    public void tick() {
        super.tick();
        // Checked after super.tick, which can remove the particle once it reaches its lifetime; a
        // removed particle keeps its last sprite.
        if (isAlive()) setSpriteFromAge(sprites);
    }

    @Override
    protected Layer getLayer() {
        return Layer.OPAQUE;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd,
                RandomSource random) {
            // The velocity arguments xd, yd and zd are not passed on to the particle.
            return new GoldenSweepParticle(level, x, y, z, sprites);
        }
    }
}
