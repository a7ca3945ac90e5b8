/*
 * Runs a timed cooperative survival mission around a shared center point. onStart marks the start
 * with a sound and a particle burst at centroidPos. tick then spawns a ring of hostile mobs chosen
 * by wave, plays ambient effects at fixed tick intervals, and calls finish with success once no
 * ticks remain. onFinish rewards or notifies each player, and the boss bar methods show a
 * countdown. The state it reads (active, completed, elapsedTicks, centroidPos, durationTicks) is
 * inherited from CoopMission.
 */
package me.jaltador.spawn_panic_survivors.game.coop;

import java.util.List;

import me.jaltador.spawn_panic_survivors.game.SurvivalGameManager;
import me.jaltador.spawn_panic_survivors.game.SurvivalMobSelector;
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

/**
 * Coop Mission: SWARM SURVIVAL
 * 周囲に次々とスポーンする敵の群れに耐え、制限時間まで生き残れば成功。
 */
public class SwarmSurvivalMission extends CoopMission {

    public SwarmSurvivalMission() {
        super(CoopMissionType.SWARM_SURVIVAL);
    }

    @Override
    public void onStart(List<ServerPlayer> players, ServerLevel level) {
        // Both effects need a level and a center; without centroidPos the start is silent rather
        // than failing.
        if (level != null && centroidPos != null) {
            // 開始時の通知音とパーティクル
            level.playSound(null,
                    centroidPos.getX(), centroidPos.getY(), centroidPos.getZ(),
                    SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 1.0f, 0.8f);
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                    centroidPos.getX() + 0.5, centroidPos.getY() + 1.0, centroidPos.getZ() + 0.5,
                    3, 1.0, 1.0, 1.0, 0.1);
        }
    }

    @Override
    public void tick(List<ServerPlayer> players, ServerLevel level) {
        // Guards every spawn and the timeout check, so an inactive or already completed mission
        // neither spawns nor reaches finish through this path.
        if (!active || completed) return;

        if (level != null && centroidPos != null) {
            // 5tickごとに中心位置の周囲に群れのパーティクルを表示
            if (elapsedTicks % 5 == 0) {
                // The +0.5 offsets center the effects on the block rather than on its corner.
                double cx = centroidPos.getX() + 0.5;
                double cy = centroidPos.getY() + 0.5;
                double cz = centroidPos.getZ() + 0.5;
                level.sendParticles(ParticleTypes.ANGRY_VILLAGER, cx, cy, cz, 4, 3.0, 1.0, 3.0, 0.05);
                level.sendParticles(ParticleTypes.FLAME, cx, cy, cz, 6, 4.0, 1.0, 4.0, 0.05);
            }

            // 20tickごとに中心から離れた周囲に敵をスポーン
            if (elapsedTicks % 20 == 0) {
                // Two mobs plus one per player, capped at four players: 3 players gives 5 mobs, 10
                // players gives 6, an empty list gives 2, and a null list counts as one player,
                // giving 3.
                int spawnCount = 2 + (players != null ? Math.min(players.size(), 4) : 1);

                // 先頭プレイヤーのウェーブに応じた敵を選ぶ
                int wave = 1;
                if (players != null && !players.isEmpty()) {
                    // The wave comes only from the first player's session; with no players or no
                    // session the selection falls back to wave 1.
                    SurvivalSession session = SurvivalGameManager.getSession(players.get(0).getUUID());
                    if (session != null) wave = session.getWave();
                }

                for (int i = 0; i < spawnCount; i++) {
                    double angle = level.getRandom().nextDouble() * 2.0 * Math.PI;
                    // Spawn points lie on a random ring 12 to 18 blocks from the center; for
                    // example, angle 0 and radius 15 gives x = center x + 15.5, with z at the
                    // center.
                    double radius = 12.0 + level.getRandom().nextDouble() * 6.0;
                    double x = centroidPos.getX() + 0.5 + Math.cos(angle) * radius;
                    double z = centroidPos.getZ() + 0.5 + Math.sin(angle) * radius;
                    // Only the Y of this block position is used: the mob keeps the exact
                    // fractional x and z and always spawns at the center's height.
                    BlockPos spawnPos = new BlockPos((int)Math.floor(x), centroidPos.getY(), (int)Math.floor(z));
                    
                    EntityType<? extends Mob> type = SurvivalMobSelector.getMobTypeForWave(wave, level.getRandom());
                    // create may return null, in which case that slot is skipped and fewer mobs
                    // appear in this cycle.
                    Mob mob = type.create(level, EntitySpawnReason.EVENT);
                    if (mob != null) {
                        mob.setPos(x, spawnPos.getY(), z);
                        mob.addTag("spawnsurvivors_parent");
                        mob.addTag("spawnsurvivors_horde");
                        if (players != null && !players.isEmpty()) {
                            // Every horde mob is aimed only at the first player in the list.
                            mob.setTarget(players.get(0));
                        }
                        level.addFreshEntity(mob);
                    }
                }
                // プレッシャー音の重畳
                level.playSound(null,
                        centroidPos.getX(), centroidPos.getY(), centroidPos.getZ(),
                        SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR, SoundSource.HOSTILE, 0.6f, 1.2f);
            }
        }

        // Checked on every active tick, so reaching zero remaining ticks counts as surviving and
        // ends the mission with success.
        if (getRemainingTicks() <= 0) {
            finish(players, level, true);
        }
    }

    @Override
    public void onFinish(List<ServerPlayer> players, ServerLevel level, boolean success) {
        if (players == null) return;
        for (ServerPlayer player : players) {
            // On success, 50 craft points go only to players who still have a session; the message
            // and sound are sent either way.
            if (success) {
                SurvivalSession session = SurvivalGameManager.getSession(player.getUUID());
                if (session != null) {
                    session.addCraftPoints(50);
                }
                player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.mission_swarm_survival_success"));
                if (level != null) {
                    level.playSound(null,
                            player.getX(), player.getY(), player.getZ(),
                            SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1.0f, 1.0f);
                }
            } else {
                player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.mission_swarm_survival_failed"));
                if (level != null) {
                    level.playSound(null,
                            player.getX(), player.getY(), player.getZ(),
                            SoundEvents.WITHER_DEATH, SoundSource.PLAYERS, 0.6f, 0.8f);
                }
            }
        }
    }

    @Override
    public boolean evaluateTimeExpiredSuccess() {
        // 時間切れまで生き残ればクリア
        return true; 
    }

    // --- BossBar 拡張 ---

    @Override
    public Component getBossBarName() {
        // getString flattens the title to plain text before it is passed as the first argument,
        // followed by the remaining seconds.
        return Component.translatable("spawnsurvivors.mission.swarm_survival.bossbar", getTitle().getString(), getRemainingSeconds());
    }

    @Override
    public BossEvent.BossBarColor getBossBarColor() {
        return BossEvent.BossBarColor.RED;
    }

    @Override
    public float getBossBarProgress() {
        // Guards against division by zero; otherwise the bar drains with time, e.g. 300 of 1200
        // ticks remaining gives 0.25.
        if (durationTicks <= 0) return 0f;
        return (float) getRemainingTicks() / durationTicks;
    }
}
