/*
 * Runs a collection mission. onStart scatters five glowing nether star items around centroidPos
 * and records their positions. tick lets a living player within reach collect each orb, and
 * onFinish discards whatever stars remain. A collected orb's slot is set to null rather than
 * removed, so no later slot shifts while the index loop runs. collectedCount drives completion,
 * the time-expired verdict and the boss bar.
 */
package me.jaltador.spawn_panic_survivors.game.coop;

import java.util.ArrayList;
import java.util.List;

import me.jaltador.spawn_panic_survivors.game.SurvivalGameManager;
import me.jaltador.spawn_panic_survivors.game.SurvivalSession;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

public class OrbRallyMission extends CoopMission {

    /**
     * Also sets the angular spacing in onStart: 2π/5, or 72 degrees, between orbs.
     */
    private static final int TOTAL_ORBS = 5;
    /**
     * Slots are nulled on pickup, and both lists are cleared in onStart and onFinish.
     */
    private final List<ItemEntity> orbEntities = new ArrayList<>();
    private final List<Vec3> orbPositions = new ArrayList<>();
    private int collectedCount = 0;

    public OrbRallyMission() {
        super(CoopMissionType.ORB_RALLY);
    }

    public int getCollectedCount() { return collectedCount; }
    public int getTotalOrbs() { return TOTAL_ORBS; }

    @Override
    public void onStart(List<ServerPlayer> players, ServerLevel level) {
        collectedCount = 0;
        orbEntities.clear();
        orbPositions.clear();
        
        if (level == null || centroidPos == null) return;

        // Calculate 5 random positions around monument
        double baseRadius = 16.0;
        // Each orb sits on a 72-degree spoke jittered by up to ±0.2 rad, at 16 ±4 blocks, so 12 to
        // 20 blocks from the block centre.
        for (int i = 0; i < TOTAL_ORBS; i++) {
            double angle = (2.0 * Math.PI / TOTAL_ORBS) * i + (level.getRandom().nextDouble() * 0.4 - 0.2);
            double radius = baseRadius + (level.getRandom().nextDouble() * 8.0 - 4.0);
            double ox = centroidPos.getX() + 0.5 + Math.cos(angle) * radius;
            double oz = centroidPos.getZ() + 0.5 + Math.sin(angle) * radius;
            
            // Find ground Y
            BlockPos groundPos = new BlockPos((int) Math.floor(ox), centroidPos.getY(), (int) Math.floor(oz));
            // Starting at the monument's height, the first loop sinks through air to the first
            // solid block, and the second climbs through solids to the first air above. Both loops
            // stop 5 blocks short of the world's height limits. Example: starting in air over a
            // solid block at y=64, the first loop stops at 64, the second at air 65, giving oy
            // 65.5.
            BlockPos.MutableBlockPos mutable = groundPos.mutable();
            while (level.getBlockState(mutable).isAir() && mutable.getY() > level.getMinY() + 5) {
                mutable.move(0, -1, 0);
            }
            while (!level.getBlockState(mutable).isAir() && mutable.getY() < level.getMaxY() - 5) {
                mutable.move(0, 1, 0);
            }
            
            double oy = mutable.getY() + 0.5;
            Vec3 orbPos = new Vec3(ox, oy, oz);
            orbPositions.add(orbPos);

            // Spawn nether star item entity as the orb marker
            ItemEntity starEntity = EntityTypes.ITEM.create(level, EntitySpawnReason.EVENT);
            // If create returns null, the position is still recorded, so the orb can be collected
            // even though no star is shown.
            if (starEntity != null) {
                starEntity.setPos(ox, oy, oz);
                starEntity.setItem(new ItemStack(Items.NETHER_STAR));
                // The star is only a marker: it cannot be picked up, does not despawn and glows.
                // Collection is handled by the distance test in tick.
                starEntity.setNeverPickUp();
                starEntity.setGlowingTag(true);
                starEntity.setUnlimitedLifetime();
                starEntity.setDeltaMovement(0, 0, 0);
                level.addFreshEntity(starEntity);
                orbEntities.add(starEntity);
            }
        }
        
        level.playSound(null, centroidPos.getX(), centroidPos.getY(), centroidPos.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0f, 1.2f);
    }

    @Override
    public void tick(List<ServerPlayer> players, ServerLevel level) {
        if (!active || completed) return;

        // An empty position list means onStart placed no orbs.
        if (level == null || orbPositions.isEmpty()) return;

        for (int i = 0; i < orbPositions.size(); i++) {
            Vec3 pos = orbPositions.get(i);
            // Null marks an orb that is already collected.
            if (pos == null) continue;

            // Draw visual ambient beam particles
            if (elapsedTicks % 3 == 0) {
                level.sendParticles(ParticleTypes.END_ROD, pos.x, pos.y + 0.3, pos.z, 3, 0.1, 0.2, 0.1, 0.01);
            }

            // Check proximity for pickup
            if (players != null) {
                for (ServerPlayer player : players) {
                    if (player == null || !player.isAlive()) continue;
                    // 3.5 is a squared distance, so the reach is about 1.87 blocks in three
                    // dimensions.
                    double distSq = player.distanceToSqr(pos.x, pos.y, pos.z);
                    if (distSq <= 3.5) {
                        // Pickup
                        orbPositions.set(i, null);
                        // The bounds check guards the entity list, which can be shorter than the
                        // position list.
                        if (i < orbEntities.size() && orbEntities.get(i) != null) {
                            orbEntities.get(i).discard();
                            orbEntities.set(i, null);
                        }
                        collectedCount++;
                        
                        // Pickup sound & glow particles
                        level.sendParticles(ParticleTypes.GLOW, pos.x, pos.y + 0.5, pos.z, 15, 0.3, 0.5, 0.3, 0.05);
                        // Pitch rises 0.1 per orb: 1.3 for the first and 1.7 for the fifth.
                        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                                SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 1.0f, 1.2f + (collectedCount * 0.1f));

                        // Called with success once all five orbs are collected.
                        if (collectedCount >= TOTAL_ORBS) {
                            finish(players, level, true);
                        }
                        // Only the first player in range is credited, so each orb counts once.
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected boolean evaluateTimeExpiredSuccess() {
        return collectedCount >= TOTAL_ORBS;
    }

    @Override
    public void onFinish(List<ServerPlayer> players, ServerLevel level, boolean success) {
        // Clean up any remaining stars
        for (ItemEntity entity : orbEntities) {
            // Collected slots are null, and stars that are already dead are skipped.
            if (entity != null && entity.isAlive()) {
                entity.discard();
            }
        }
        orbEntities.clear();
        orbPositions.clear();

        // The star cleanup above runs even when this returns early.
        if (players == null) return;
        for (ServerPlayer player : players) {
            if (success) {
                // Only players with a session receive the 50 craft points, but every player gets
                // the message and sound.
                SurvivalSession session = SurvivalGameManager.getSession(player.getUUID());
                if (session != null) {
                    session.addCraftPoints(50);
                }
                player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.mission_orb_rally_success"));
                if (level != null) {
                    level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1.0f, 1.0f);
                }
            } else {
                player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.mission_orb_rally_failed"));
                if (level != null) {
                    level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.WITHER_DEATH, SoundSource.PLAYERS, 0.6f, 0.8f);
                }
            }
        }
    }

    @Override
    public Component getObjectiveDescription() {
        return Component.translatable(type.getTranslationKey() + ".desc",
                TOTAL_ORBS, getRemainingSeconds());
    }

    @Override
    public float getBossBarProgress() {
        // Example: 3 of 5 orbs gives 0.6.
        return Math.max(0f, Math.min(1f, collectedCount / (float) TOTAL_ORBS));
    }

    @Override
    public Component getBossBarName() {
        return Component.translatable("spawnsurvivors.mission.orb_rally.bossbar",
                getTitle(), collectedCount, TOTAL_ORBS, getRemainingSeconds());
    }

    @Override
    public BossEvent.BossBarColor getBossBarColor() {
        // Colour follows the raw count, so 3 of 5 orbs already shows green.
        if (collectedCount >= 3) return BossEvent.BossBarColor.GREEN;
        if (collectedCount >= 1) return BossEvent.BossBarColor.YELLOW;
        return BossEvent.BossBarColor.RED;
    }
}
