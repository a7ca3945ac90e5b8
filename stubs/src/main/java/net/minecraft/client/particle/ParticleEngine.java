// Stand-in for Minecraft's ParticleEngine, written for this mod: the registered providers and the live
// particles, ticked after each server tick. Types with no provider make nothing.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    private final ClientLevel level;
    private final RandomSource random = RandomSource.create();
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> live = new ArrayList<>();
    /** Every particle made so far, by type, for the console. */
    private final Map<ParticleType<?>, List<Particle>> made = new LinkedHashMap<>();

    public ParticleEngine(ClientLevel level) {
        this.level = level;
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        if (provider == null) return null;
        Particle particle = provider.createParticle(options, level, x, y, z, xd, yd, zd, random);
        if (particle != null) {
            live.add(particle);
            // Each new particle also stays listed here by type after tick drops it from live, so
            // this map only grows; the game's particle engine keeps no such record.
            made.computeIfAbsent(options.getType(), t -> new ArrayList<>()).add(particle);
        }
        return particle;
    }

    public void tick() {
        for (Particle particle : new ArrayList<>(live)) particle.tick();
        live.removeIf(p -> !p.isAlive());
    }

    public Map<ParticleType<?>, List<Particle>> getMade() { return made; }

    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
