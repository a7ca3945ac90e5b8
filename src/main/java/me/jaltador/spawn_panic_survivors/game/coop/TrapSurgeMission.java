/*
 * Runs a cooperative mission that succeeds once traps kill a required number of enemies. onStart
 * resets the kill counter, and tick drops a single zombie on a ring around centroidPos every 60
 * ticks. onTrapKill counts each trap kill and calls finish with success when the count reaches the
 * target. When time runs out, success depends on the same target. onFinish rewards or notifies
 * each player, and the boss bar shows kill progress with a color that moves from red to green.
 */
package me.jaltador.spawn_panic_survivors.game.coop;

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
import net.minecraft.world.entity.Mob;

/**
 * Coop Mission: TRAP SURGE
 * トラップで敵を規定数倒せば成功。周囲に定期的にゾンビが湧く。
 */
public class TrapSurgeMission extends CoopMission {

    /**
     * The kill target is shared by the success checks, the progress bar, and the description and
     * boss bar text.
     */
    public static final int REQUIRED_TRAP_KILLS = 25;
    /**
     * Reset in onStart and increased only by onTrapKill, so each start of the mission counts from
     * zero.
     */
    private int trapKillCount = 0;

    public TrapSurgeMission() {
        super(CoopMissionType.TRAP_SURGE);
    }

    public int getTrapKillCount() {
        return trapKillCount;
    }

    public int getRequiredTrapKills() {
        return REQUIRED_TRAP_KILLS;
    }

    @Override
    public void onStart(List<ServerPlayer> players, ServerLevel level) {
        trapKillCount = 0;
    }

    @Override
    public void tick(List<ServerPlayer> players, ServerLevel level) {
        // An inactive or completed mission stops spawning zombies.
        if (!active || completed) return;

        // 60tickごとにゾンビ1体を中心から離れたランダム位置にスポーン
        if (elapsedTicks % 60 == 0) {
            if (level != null && centroidPos != null) {
                double angle = level.getRandom().nextDouble() * 2.0 * Math.PI;
                // Zombies appear 10 to 15 blocks from the center; the integer spawnPos only
                // supplies the center's Y as the mob's height.
                double radius = 10.0 + level.getRandom().nextDouble() * 5.0;
                double x = centroidPos.getX() + 0.5 + Math.cos(angle) * radius;
                double z = centroidPos.getZ() + 0.5 + Math.sin(angle) * radius;
                BlockPos spawnPos = new BlockPos((int)Math.floor(x), centroidPos.getY(), (int)Math.floor(z));
                
                // A null result from create skips this cycle's spawn along with its particle
                // effect.
                Mob zombie = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.EVENT);
                if (zombie != null) {
                    zombie.setPos(x, spawnPos.getY(), z);
                    zombie.addTag("spawnsurvivors_parent");
                    zombie.addTag("spawnsurvivors_mission_mob");
                    level.addFreshEntity(zombie);
                    // スポーン時のパーティクル
                    level.sendParticles(ParticleTypes.POOF, x, spawnPos.getY() + 0.5, z, 5, 0.2, 0.2, 0.2, 0.05);
                }
            }
        }

    }

    @Override
    public void onTrapKill(Mob mob, List<ServerPlayer> players, ServerLevel level) {
        // Kills that arrive before activation or after completion are ignored, so they neither
        // count nor trigger finish again.
        if (!active || completed) return;

        // Incremented before the threshold check, so the 25th kill is the one that finishes the
        // mission.
        trapKillCount++;

        // エフェクトのみ
        if (level != null && mob != null) {
            level.playSound(null,
                    mob.getX(), mob.getY(), mob.getZ(),
                    SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.6f, 1.4f);
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    mob.getX(), mob.getY() + 1.0, mob.getZ(),
                    8, 0.3, 0.3, 0.3, 0.05);
        }

        if (trapKillCount >= REQUIRED_TRAP_KILLS) {
            finish(players, level, true);
        }
    }

    @Override
    protected boolean evaluateTimeExpiredSuccess() {
        // When time expires the mission succeeds only if 25 trap kills were reached; 24 kills
        // means failure.
        return trapKillCount >= REQUIRED_TRAP_KILLS;
    }

    @Override
    public void onFinish(List<ServerPlayer> players, ServerLevel level, boolean success) {
        if (players == null) return;
        for (ServerPlayer player : players) {
            if (success) {
                SurvivalSession session = SurvivalGameManager.getSession(player.getUUID());
                // The 50-point reward reaches only players with a session; the message and sound
                // still go to everyone.
                if (session != null) {
                    session.addCraftPoints(50);
                }
                player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.mission_trap_surge_success"));
                if (level != null) {
                    level.playSound(null,
                            player.getX(), player.getY(), player.getZ(),
                            SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1.0f, 1.0f);
                }
            } else {
                player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.mission_trap_surge_failed"));
                if (level != null) {
                    level.playSound(null,
                            player.getX(), player.getY(), player.getZ(),
                            SoundEvents.WITHER_DEATH, SoundSource.PLAYERS, 0.6f, 0.8f);
                }
            }
        }
    }

    // --- BossBar 拡張 ---

    @Override
    public Component getObjectiveDescription() {
        // The description key is the mission type's key plus .desc, filled with the kill target
        // and the remaining seconds.
        return Component.translatable(type.getTranslationKey() + ".desc", REQUIRED_TRAP_KILLS, getRemainingSeconds());
    }

    @Override
    public float getBossBarProgress() {
        // Clamped to 0..1 so kills beyond the target cannot push the bar past full; 10 kills gives
        // 0.4, and 30 kills stays at 1.0.
        return Math.max(0.0f, Math.min(1.0f, (float) trapKillCount / REQUIRED_TRAP_KILLS));
    }

    @Override
    public Component getBossBarName() {
        // The title is passed here as a Component, followed by the current kills, the target and
        // the remaining seconds.
        return Component.translatable("spawnsurvivors.mission.trap_surge.bossbar",
                getTitle(), trapKillCount, REQUIRED_TRAP_KILLS, getRemainingSeconds());
    }

    @Override
    public BossEvent.BossBarColor getBossBarColor() {
        // The thresholds are strict: 15 kills gives exactly 0.6 and stays yellow, 16 turns green,
        // 8 kills (0.32) is yellow, and 7 (0.28) is red.
        float progress = getBossBarProgress();
        if (progress > 0.6f) return BossEvent.BossBarColor.GREEN;
        if (progress > 0.3f) return BossEvent.BossBarColor.YELLOW;
        return BossEvent.BossBarColor.RED;
    }
}
