/*
 * Runs a defend-the-point mission. onStart places a beacon at centroidPos and fills shrineHp to
 * 100. Once per second, tick pulls nearby monsters toward the beacon and takes 5 hp for each
 * monster standing next to it. The mission fails as soon as shrineHp reaches 0.
 * evaluateTimeExpiredSuccess reports success while any hp remains, and onFinish replaces the
 * beacon with air. shrineHp is shared by tick, damageShrine, the boss bar and onInteractBlock.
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

public class ProtectShrineMission extends CoopMission {

    /**
     * Refilled to 100 in onStart; it never goes negative because damageShrine clamps at 0.
     */
    private int shrineHp = MAX_SHRINE_HP;
    private static final int MAX_SHRINE_HP = 100;

    public ProtectShrineMission() {
        super(CoopMissionType.PROTECT_SHRINE);
    }

    public int getShrineHp() { return shrineHp; }
    /**
     * Clamps at 0, so a 30-point hit on 20 hp leaves 0, not -10.
     */
    public void damageShrine(int amount) { this.shrineHp = Math.max(0, shrineHp - amount); }

    @Override
    public void onStart(List<ServerPlayer> players, ServerLevel level) {
        shrineHp = MAX_SHRINE_HP;
        if (level == null || centroidPos == null) return;
        // Place beacon block at monument
        level.setBlockAndUpdate(centroidPos, Blocks.BEACON.defaultBlockState());
        // The beacon placed just above overwrites whatever block was at centroidPos; onFinish
        // later sets that spot to air, not back to the old block.
        level.playSound(null, centroidPos.getX(), centroidPos.getY(), centroidPos.getZ(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.0f, 1.0f);
    }

    @Override
    public void tick(List<ServerPlayer> players, ServerLevel level) {
        // Checked before the null guard, so a drained shrine ends the mission even if level or
        // centroidPos is missing.
        if (shrineHp <= 0) {
            finish(players, level, false);
            return;
        }

        if (level == null || centroidPos == null) return;

        // Draw shrine ambient particles
        if (elapsedTicks % 5 == 0) {
            level.sendParticles(ParticleTypes.END_ROD, centroidPos.getX() + 0.5, centroidPos.getY() + 1.2, centroidPos.getZ() + 0.5, 5, 0.3, 0.5, 0.3, 0.02);
        }

        // Lure monsters periodically (every 20 ticks / 1 sec)
        if (elapsedTicks % 20 == 0) {
            // A single-block box inflated by 25 on each side is 51 blocks across, centred on the
            // shrine, and only living monsters are kept.
            double attractRadius = 25.0;
            List<Monster> monstersToLure = level.getEntitiesOfClass(
                    Monster.class,
                    new AABB(centroidPos).inflate(attractRadius),
                    LivingEntity::isAlive
            );
            // Monsters more than 2 blocks out (squared distance 4) are redirected. Untargeted ones
            // are always redirected, and ones with a target only on a 50% roll. Their target is
            // cleared before they path to the shrine at speed factor 1.15.
            for (Monster monster : monstersToLure) {
                // If monster is far from focus point, navigate back to monument
                if (monster.distanceToSqr(centroidPos.getX() + 0.5, centroidPos.getY() + 0.5, centroidPos.getZ() + 0.5) > 4.0) {
                    // Lure untargeted monsters always, targeted ones half of the time
                    if (monster.getTarget() == null || level.getRandom().nextFloat() < 0.5f) {
                        monster.setTarget(null);
                        monster.getNavigation().moveTo(centroidPos.getX() + 0.5, centroidPos.getY(), centroidPos.getZ() + 0.5, 1.15);
                    }
                }
            }
        }

        // Every 1 second (20 ticks), check monsters close to the beacon / shrine
        if (elapsedTicks % 20 == 0) {
            // Runs on the same tick, after the lure pass, over a box 5 blocks across. Example: 3
            // monsters deal 15 per check, so 100 hp falls to 10 after six checks and is clamped to
            // 0 on the seventh.
            List<Monster> nearbyMonsters = level.getEntitiesOfClass(
                    Monster.class,
                    new AABB(centroidPos).inflate(2.0)
            );
            if (!nearbyMonsters.isEmpty()) {
                int damage = nearbyMonsters.size() * 5;
                damageShrine(damage);
                // Sound when shrine is hit
                level.playSound(null, centroidPos.getX(), centroidPos.getY(), centroidPos.getZ(),
                        SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 0.5f, 1.5f);
            }
            // Ends the mission on the same tick the damage lands, rather than at the check at the
            // top of the next tick.
            if (shrineHp <= 0) {
                finish(players, level, false);
            }
        }
    }

    @Override
    protected boolean evaluateTimeExpiredSuccess() {
        // Any remaining hp, even 1, counts as success.
        return shrineHp > 0;
    }

    @Override
    public void onFinish(List<ServerPlayer> players, ServerLevel level, boolean success) {
        // Remove beacon before exit
        if (level != null && centroidPos != null) {
            // Clears the beacon whether the mission succeeded or failed.
            level.setBlockAndUpdate(centroidPos, Blocks.AIR.defaultBlockState());
        }

        if (players == null) return;
        for (ServerPlayer player : players) {
            if (success) {
                // Only players with a session get the 50 craft points; every player gets the
                // message and sound.
                SurvivalSession session = SurvivalGameManager.getSession(player.getUUID());
                if (session != null) {
                    session.addCraftPoints(50);
                }
                player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.mission_protect_shrine_success"));
                if (level != null) {
                    level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1.0f, 1.0f);
                }
            } else {
                player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.mission_protect_shrine_failed"));
                if (level != null) {
                    level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.WITHER_DEATH, SoundSource.PLAYERS, 0.6f, 0.8f);
                }
            }
        }
    }

    @Override
    public float getBossBarProgress() {
        // The bar shows remaining health, so it drains rather than fills.
        return Math.max(0f, Math.min(1f, shrineHp / (float) MAX_SHRINE_HP));
    }

    @Override
    public Component getBossBarName() {
        return Component.translatable("spawnsurvivors.mission.protect_shrine.bossbar",
                getTitle(), shrineHp, getRemainingSeconds());
    }

    @Override
    public BossEvent.BossBarColor getBossBarColor() {
        // Thresholds are strict: 50 hp is yellow and 20 hp is red.
        if (shrineHp > 50) return BossEvent.BossBarColor.GREEN;
        if (shrineHp > 20) return BossEvent.BossBarColor.YELLOW;
        return BossEvent.BossBarColor.RED;
    }

    @Override
    public void onInteractBlock(ServerPlayer player, BlockPos pos) {
        // Show shrine HP in the action bar
        player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.shrine_status", shrineHp), true);
    }
}
