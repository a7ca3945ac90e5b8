/*
 * Runs a cooperative hold-the-zone mission around the block centre of centroidPos. While active,
 * tick redraws a particle ring of radius 4 and adds one hold tick on each tick that at least one
 * living player stands inside it. Progress accumulates and is not reset when the circle empties,
 * so the team needs 400 occupied ticks in total, not 400 in a row. onFinish rewards or notifies
 * each player, and the boss bar methods turn currentHoldTicks into a fraction, a colour and a
 * seconds readout.
 */
package me.jaltador.spawn_panic_survivors.game.coop;

import java.util.List;

import me.jaltador.spawn_panic_survivors.game.SurvivalGameManager;
import me.jaltador.spawn_panic_survivors.game.SurvivalSession;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;

public class HoldCircleMission extends CoopMission {

    /**
     * Compared against currentHoldTicks, not elapsed time; the display methods divide it by 20 to
     * show seconds.
     */
    private static final int REQUIRED_HOLD_TICKS = 400; // 20 seconds
    private static final double CIRCLE_RADIUS = 4.0;
    
    private int currentHoldTicks = 0;

    public HoldCircleMission() {
        super(CoopMissionType.HOLD_CIRCLE);
    }

    public int getCurrentHoldTicks() { return currentHoldTicks; }
    public int getRequiredHoldTicks() { return REQUIRED_HOLD_TICKS; }

    @Override
    public void onStart(List<ServerPlayer> players, ServerLevel level) {
        currentHoldTicks = 0;
    }

    @Override
    public void tick(List<ServerPlayer> players, ServerLevel level) {
        if (!active || completed) return;

        if (level == null || centroidPos == null) return;

        // cy is both the ring's drawing height and the reference height for the vertical test
        // below.
        double cx = centroidPos.getX() + 0.5;
        double cy = centroidPos.getY() + 0.2;
        double cz = centroidPos.getZ() + 0.5;

        // Draw large magic circle on floor (particle)
        if (elapsedTicks % 2 == 0) {
            // Points are 2π/32 apart, which on radius 4 puts particles about 0.79 blocks apart;
            // the ring is redrawn every second tick.
            int points = 32;
            for (int i = 0; i < points; i++) {
                double angle = 2.0 * Math.PI / points * i;
                double px = cx + CIRCLE_RADIUS * Math.cos(angle);
                double pz = cz + CIRCLE_RADIUS * Math.sin(angle);
                level.sendParticles(ParticleTypes.ENCHANTED_HIT, px, cy, pz, 1, 0, 0.05, 0, 0.01);
            }
        }

        // Check if any player is inside circle
        boolean playerInside = false;
        if (players != null) {
            for (ServerPlayer player : players) {
                if (player == null || !player.isAlive()) continue;
                // Passing the player's own Y makes this a horizontal distance, and height is
                // tested separately with a 3-block tolerance. Example: offsets 3 and 3 give 18 >
                // 16, so outside; 2 and 3 give 13, so inside.
                double distSq = player.distanceToSqr(cx, player.getY(), cz);
                if (distSq <= CIRCLE_RADIUS * CIRCLE_RADIUS && Math.abs(player.getY() - cy) <= 3.0) {
                    playerInside = true;
                    break;
                }
            }
        }

        // Only occupied ticks advance the counter, so an empty circle pauses progress without
        // losing it.
        if (playerInside) {
            currentHoldTicks++;
            
            // Progress particle effect
            if (currentHoldTicks % 5 == 0) {
                // These effects key off currentHoldTicks, so they pause with progress: particles
                // every 5 held ticks and a chime every 20, once per held second.
                level.sendParticles(ParticleTypes.END_ROD, cx, cy + 0.5, cz, 4, 1.5, 0.5, 1.5, 0.02);
            }
            if (currentHoldTicks % 20 == 0) {
                level.playSound(null, cx, cy, cz, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.5f, 1.2f);
            }

            // Completion check
            if (currentHoldTicks >= REQUIRED_HOLD_TICKS) {
                // Reached on the 400th occupied tick.
                finish(players, level, true);
            }
        }
    }

    @Override
    protected boolean evaluateTimeExpiredSuccess() {
        // Depends only on the accumulated hold, so 399 ticks still reports failure.
        return currentHoldTicks >= REQUIRED_HOLD_TICKS;
    }

    @Override
    public void onFinish(List<ServerPlayer> players, ServerLevel level, boolean success) {
        if (players == null) return;
        // Every player gets the message and sound, but only those with a session get the 50 craft
        // points.
        for (ServerPlayer player : players) {
            if (success) {
                SurvivalSession session = SurvivalGameManager.getSession(player.getUUID());
                if (session != null) {
                    session.addCraftPoints(50);
                }
                player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.mission_hold_circle_success"));
                if (level != null) {
                    level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1.0f, 1.0f);
                }
            } else {
                player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.mission_hold_circle_failed"));
                if (level != null) {
                    level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.WITHER_DEATH, SoundSource.PLAYERS, 0.6f, 0.8f);
                }
            }
        }
    }

    @Override
    public Component getObjectiveDescription() {
        return Component.translatable(type.getTranslationKey() + ".desc",
                REQUIRED_HOLD_TICKS / 20, getRemainingSeconds());
    }

    @Override
    public float getBossBarProgress() {
        return Math.max(0f, Math.min(1f, currentHoldTicks / (float) REQUIRED_HOLD_TICKS));
    }

    @Override
    public Component getBossBarName() {
        // Integer division floors, so 39 held ticks show as 1 second.
        int holdSeconds = currentHoldTicks / 20;
        int requiredSeconds = REQUIRED_HOLD_TICKS / 20;
        return Component.translatable("spawnsurvivors.mission.hold_circle.bossbar",
                getTitle(), holdSeconds, requiredSeconds, getRemainingSeconds());
    }

    @Override
    public BossEvent.BossBarColor getBossBarColor() {
        float progress = getBossBarProgress();
        // Thresholds are strict: 240 of 400 ticks (0.6) stays yellow, 241 turns green, and 120
        // (0.3) is still red.
        if (progress > 0.6f) return BossEvent.BossBarColor.GREEN;
        if (progress > 0.3f) return BossEvent.BossBarColor.YELLOW;
        return BossEvent.BossBarColor.RED;
    }
}
