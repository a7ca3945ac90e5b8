// Stand-in for Minecraft's ServerLevel, written for this mod: the one level of the server. Ticking it
// ticks every entity, then counts item cooldowns and effect durations down. Particles are made only
// in client mode, through the provider registered for their type.
package net.minecraft.server.level;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(server, dimension);
    }

    public void tick() {
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) entity.tick();
        }
        entities.removeIf(Entity::isRemoved);
        for (Entity entity : entities) {
            if (entity instanceof Player player) player.getCooldowns().tick();
            if (entity instanceof LivingEntity living) living.tickEffects();
        }
    }

    /**
     * Returns particles made on the local client, unlike Minecraft, which sends packets and counts
     * players reached.
     */
    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
        Minecraft client = Minecraft.getInstance();
        if (client == null) return 0;
        int made = 0;
        for (int i = 0; i < Math.max(1, count); i++) {
            double px = x + getRandom().nextGaussian() * xDist, py = y + getRandom().nextGaussian() * yDist, pz = z + getRandom().nextGaussian() * zDist;
            if (client.particleEngine.createParticle(options, px, py, pz, getRandom().nextGaussian() * speed, getRandom().nextGaussian() * speed,
                    getRandom().nextGaussian() * speed) != null) made++;
        }
        return made;
    }
}
