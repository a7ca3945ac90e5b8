/*
 * Runs a timed co-op hunt. On start it spawns a glowing, named wither skeleton with 200 health at
 * the players' centroid. Each tick it copies the target's health into the boss bar and ends the
 * mission through the base class's finish. The cached mob reference can be lost between ticks, so
 * the stored UUID is used to find it again in the level. onFinish removes a target that is still
 * alive and, on success, gives 60 craft points to each listed player who has a session; running
 * out of time counts as failure.
 */
package me.jaltador.spawn_panic_survivors.game.coop;

import java.util.List;
import java.util.UUID;

import me.jaltador.spawn_panic_survivors.game.SurvivalGameManager;
import me.jaltador.spawn_panic_survivors.game.SurvivalSession;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class BountyHuntMission extends CoopMission {
    /**
     * Cached live entity; null until a target is spawned, or until tick resolves it again from
     * targetUuid.
     */
    private Mob targetMob;
    private UUID targetUuid;
    /**
     * Mirrors the mob's health for the boss bar; starting at 200 makes the bar read full before
     * the first tick.
     */
    private float maxHp = 200.0f;
    private float currentHp = 200.0f;
    /**
     * Set only once a target has been added, so tick can tell a mission that never had a target
     * (it keeps running until timeout) from one whose target was lost (it fails at once).
     */
    private boolean targetSpawned = false;

    public BountyHuntMission() {
        super(CoopMissionType.BOUNTY_HUNT);
    }

    public UUID getTargetUuid() { return targetUuid; }
    public float getCurrentHp() { return currentHp; }
    public float getMaxHp() { return maxHp; }

    @Override
    public void onStart(List<ServerPlayer> players, ServerLevel level) {
        // Cleared first so a reused instance never refers to a stale target.
        this.targetSpawned = false;
        this.targetUuid = null;
        this.targetMob = null;

        // Without a level or centroid nothing spawns, targetSpawned stays false, and the mission
        // can only end by timeout, which fails.
        if (level != null && centroidPos != null) {
            Mob target = EntityTypes.WITHER_SKELETON.create(level, EntitySpawnReason.EVENT);
            if (target != null) {
                // The half-block offsets centre the mob on the block, one block above the
                // centroid.
                target.setPos(centroidPos.getX() + 0.5, centroidPos.getY() + 1.0, centroidPos.getZ() + 0.5);
                AttributeInstance attr = target.getAttribute(Attributes.MAX_HEALTH);
                if (attr != null) {
                    // Max health is raised before setHealth because the game clamps health to max
                    // health; otherwise 200 would be cut to the mob's default.
                    attr.setBaseValue(200.0);
                }
                target.setHealth(200.0f);
                target.setCustomName(Component.translatable("spawnsurvivors.mission.bounty_hunt.target_name"));
                target.setCustomNameVisible(true);
                target.setGlowingTag(true);
                // Keeps the target from despawning during the hunt.
                target.setPersistenceRequired();
                level.addFreshEntity(target);
                this.targetMob = target;
                this.targetUuid = target.getUUID();
                this.maxHp = 200.0f;
                this.currentHp = 200.0f;
                this.targetSpawned = true;
                level.playSound(null, centroidPos.getX(), centroidPos.getY(), centroidPos.getZ(), SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 0.8F, 1.2F);
            }
        }
    }

    @Override
    public void tick(List<ServerPlayer> players, ServerLevel level) {
        if (!active || completed) return;

        // Looks the target up again when the cached reference is null; if the entity is not
        // loaded, getEntity finds nothing and the spawned-but-unresolved branch below applies.
        if (targetMob == null && level != null && targetUuid != null) {
            Entity entity = level.getEntity(targetUuid);
            if (entity instanceof Mob mob) {
                targetMob = mob;
            }
        }

        if (targetMob != null) {
            if (targetMob.isAlive()) {
                currentHp = targetMob.getHealth();
                maxHp = targetMob.getMaxHealth();
                // Emit particles
                if (elapsedTicks % 5 == 0 && level != null) {
                    // update increments elapsedTicks before calling tick, so bursts come on ticks
                    // 5, 10, 15 and so on.
                    level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, targetMob.getX(), targetMob.getY() + 1.0, targetMob.getZ(), 6, 0.4, 0.8, 0.4, 0.02);
                }
            } else {
                // A killed target counts as success; any other removal is a failure.
                Entity.RemovalReason reason = targetMob.getRemovalReason();
                // The health check also accepts a mob at zero health whose removal reason is not
                // KILLED.
                if (reason == Entity.RemovalReason.KILLED || targetMob.getHealth() <= 0.0F) {
                    currentHp = 0.0F;
                    finish(players, level, true);
                } else {
                    finish(players, level, false);
                }
            }
        } else if (targetSpawned) {
            // Target entity could not be resolved
            finish(players, level, false);
        }
    }

    @Override
    protected boolean evaluateTimeExpiredSuccess() {
        // Overrides the base default of success, so surviving the clock without a kill is a loss.
        return false; // FAILED on timeout
    }

    @Override
    public void onFinish(List<ServerPlayer> players, ServerLevel level, boolean success) {
        // Looks the target up by UUID rather than through targetMob, so a stale cache still finds
        // it; discard removes the mob without a death.
        if (level != null && targetUuid != null) {
            Entity entity = level.getEntity(targetUuid);
            if (entity != null && entity.isAlive()) {
                entity.discard();
            }
        }

        if (players != null) {
            for (ServerPlayer player : players) {
                if (success) {
                    SurvivalSession session = SurvivalGameManager.getSession(player.getUUID());
                    if (session != null) {
                        // The reward is granted only on success, and only to players with a
                        // session.
                        session.addCraftPoints(60);
                    }
                    player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.mission_bounty_hunt_success"));
                    if (level != null) {
                        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1.0F, 1.0F);
                    }
                } else {
                    player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.mission_bounty_hunt_failed"));
                    if (level != null) {
                        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.WITHER_DEATH, SoundSource.PLAYERS, 0.6F, 0.8F);
                    }
                }
            }
        }
    }

    @Override
    public float getBossBarProgress() {
        // Guards the division below; progress is clamped to the range 0 to 1.
        if (maxHp <= 0.0f) return 0.0f;
        return Math.max(0.0f, Math.min(1.0f, currentHp / maxHp));
    }

    @Override
    public Component getBossBarName() {
        // Rounds up, so any health left shows at least 1%; for example 100/200 gives 50.
        int hpPercent = (int) Math.ceil(getBossBarProgress() * 100.0f);
        return Component.translatable("spawnsurvivors.mission.bounty_hunt.bossbar", getTitle(), hpPercent, getRemainingSeconds());
    }

    @Override
    public BossEvent.BossBarColor getBossBarColor() {
        // Above 50% the bar is green, above 20% yellow, otherwise red; 40/200 = 0.2 is red.
        if (getBossBarProgress() > 0.5f) return BossEvent.BossBarColor.GREEN;
        if (getBossBarProgress() > 0.2f) return BossEvent.BossBarColor.YELLOW;
        return BossEvent.BossBarColor.RED;
    }
}
