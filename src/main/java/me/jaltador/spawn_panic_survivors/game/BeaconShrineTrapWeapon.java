/*
 * Places a beacon block as a 30-second shrine that buffs nearby players and pushes monsters away.
 * triggerActiveUse finds a free block, sets the beacon and a label stand, registers a PlacedBeacon
 * in the shared static ACTIVE_BEACONS list and consumes one item. tickActiveBeacons subtracts 5
 * ticks per call and refreshes the label each second. On calls where globalTick is a multiple of 5
 * it applies the effects, then removes expired or broken beacons along with their block and label.
 * clearAllBeacons removes one dimension's beacons at once; the passive tickAutoAttack is empty.
 */
package me.jaltador.spawn_panic_survivors.game;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class BeaconShrineTrapWeapon implements SurvivalWeapon {

    private final Supplier<Item> itemSupplier;

    public BeaconShrineTrapWeapon(Supplier<Item> itemSupplier) {
        this.itemSupplier = itemSupplier;
    }

    @Override
    public Item getItem() {
        return this.itemSupplier.get();
    }

    public record PlacedBeacon(
            ServerLevel level,
            BlockPos blockPos,
            ArmorStand labelEntity,
            int durationTicks
    ) {}

    public static final List<PlacedBeacon> ACTIVE_BEACONS = new ArrayList<>();

    @Override
    public int getActiveCooldown(int levelOfWeapon) {
        // No cooldown between uses; placement is limited only by items held and by finding an
        // empty block.
        return 0;
    }



    @Override
    public boolean triggerActiveUse(ServerPlayer player, ServerLevel level, ItemStack stack, int levelOfWeapon, float damageMultiplier) {
        Vec3 look = player.getLookAngle();
        // Unlike the TNT trap this ignores vertical look and has no third fallback: when the block
        // in front of the player is taken too, nothing is placed.
        BlockPos targetPos = BlockPos.containing(
                player.getX() + look.x * 1.5,
                player.getY() + 0.5,
                player.getZ() + look.z * 1.5
        );

        if (!level.isEmptyBlock(targetPos)) {
            targetPos = player.blockPosition().relative(player.getDirection());
            // Returning false before any change leaves the world and the stack untouched.
            if (!level.isEmptyBlock(targetPos)) return false;
        }

        // ビーコンの物理設置
        level.setBlockAndUpdate(targetPos, Blocks.BEACON.defaultBlockState());

        // 効果時間を表示するホログラム生成
        ArmorStand labelStand = EntityTypes.ARMOR_STAND.create(level, EntitySpawnReason.EVENT);
        if (labelStand != null) {
            labelStand.setPos(targetPos.getX() + 0.5, targetPos.getY() + 1.15, targetPos.getZ() + 0.5);
            // The starting 30 seconds matches the 600 ticks registered below.
            labelStand.setCustomName(Component.translatable("spawnsurvivors.hologram.beacon_shrine_trap", Component.translatable(this.getItem().getDescriptionId()), 30));
            labelStand.setCustomNameVisible(true);
            labelStand.setInvisible(true);
            labelStand.setNoGravity(true);
            level.addFreshEntity(labelStand);
        }

        ACTIVE_BEACONS.add(new PlacedBeacon(level, targetPos, labelStand, 600)); // 30秒（20tick*30 = 600 ticks）
        // 効果音
        level.playSound(null, targetPos.getX() + 0.5, targetPos.getY() + 0.5, targetPos.getZ() + 0.5, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.5f, 1.0f);
        
        // The item is consumed only after the beacon is placed and registered.
        stack.shrink(1);
        player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.trap_placed", Component.translatable(this.getItem().getDescriptionId())));
        return true;
    }

    @Override
    public void tickAutoAttack(ServerPlayer player, ServerLevel level, int levelOfWeapon, int emptyTomeLv, float damageMultiplier, int tick) {
    }

    /**
     * 設置済みビーコンの残り時間を進め、周囲のプレイヤーへのバフとモンスターの押し出しを行い、
     * 期限切れまたは破壊されたビーコンを撤去する。
     */
    public static void tickActiveBeacons(ServerLevel level, int globalTick) {
        if (ACTIVE_BEACONS.isEmpty()) return;

        List<PlacedBeacon> beaconsToRemove = new ArrayList<>();

        for (int i = 0; i < ACTIVE_BEACONS.size(); i++) {
            PlacedBeacon beaconData = ACTIVE_BEACONS.get(i);
            // Beacons from other dimensions are not decremented by this call, so their time pauses
            // while their level is not ticked.
            if (!beaconData.level().dimension().equals(level.dimension())) continue;

            BlockPos pos = beaconData.blockPos();
            int nextDuration = beaconData.durationTicks() - 5; // 1回の呼び出しごとに 5 ティック減らす

            Vec3 center = Vec3.atCenterOf(pos);

            // Comparing the block makes breaking or replacing the beacon end the shrine early. The
            // continue skips the write-back, so the old record stays in the list until the removal
            // loop.
            if (nextDuration <= 0 || level.getBlockState(pos).getBlock() != Blocks.BEACON) {
                // 効果時間が切れたか、ビーコンが破壊された場合、効果を回収
                beaconsToRemove.add(beaconData);
                continue;
            }

            // DURATIONを更新・上書き
            ACTIVE_BEACONS.set(i, new PlacedBeacon(level, pos, beaconData.labelEntity(), nextDuration));
            // Countdown values step by 5 from 600, so each multiple of 20 is hit once: 580 shows
            // 29 seconds.
            if (nextDuration % 20 == 0 && beaconData.labelEntity() != null) {
                beaconData.labelEntity().setCustomName(Component.translatable("spawnsurvivors.hologram.beacon_shrine_trap",
                        Component.translatable("item.spawnsurvivors.beacon_shrine_trap"), nextDuration / 20));
            }

            // 持続的なパーティクル
            level.sendParticles(ParticleTypes.END_ROD, center.x, center.y + 1.0, center.z, 6, 1.0, 1.5, 1.0, 0.05);

            // The gate uses the caller's globalTick, not the countdown. The effects last 40 ticks,
            // so while re-applied at shorter intervals they stay active, and they fade within 2
            // seconds after a player leaves.
            if (globalTick % 5 == 0) {
                // 範囲バフ (Regeneration & Resistance II)
                List<ServerPlayer> playersInRange = level.getEntitiesOfClass(ServerPlayer.class, new AABB(pos).inflate(6.0), e -> e.isAlive());
                for (ServerPlayer p : playersInRange) {
                    // 再生 II (40 tick)
                    p.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 40, 1, false, true));
                    // 耐性 II (40 tick)
                    p.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 40, 1, false, true));
                }

                // 近くのモンスターを外側へ押し出す
                List<Monster> mobsInRange = level.getEntitiesOfClass(Monster.class, new AABB(pos).inflate(3.5), e -> e.isAlive());
                for (Monster m : mobsInRange) {
                    Vec3 pushDir = m.position().subtract(center).normalize();
                    // Each application adds 0.25 outward to the mob's current motion instead of
                    // replacing it.
                    m.setDeltaMovement(m.getDeltaMovement().add(pushDir.scale(0.25)));
                }
            }
        }

        // 無効化された要素を一括除去
        for (PlacedBeacon toRemove : beaconsToRemove) {
            // remove(Object) matches by record equality, which compares the level, position, label
            // and duration components.
            ACTIVE_BEACONS.remove(toRemove);

            // ビーコンが存在していたら排除し、終了音を鳴らす
            if (level.getBlockState(toRemove.blockPos()).getBlock() == Blocks.BEACON) {
                level.setBlockAndUpdate(toRemove.blockPos(), Blocks.AIR.defaultBlockState());
            }
            if (toRemove.labelEntity() != null && toRemove.labelEntity().isAlive()) {
                toRemove.labelEntity().discard();
            }

            Vec3 center = Vec3.atCenterOf(toRemove.blockPos());
            level.playSound(null, center.x, center.y, center.z, SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS, 1.0f, 1.0f);
        }
    }

    public static void clearAllBeacons(ServerLevel level) {
        // Iterating a copy lets entries be removed safely; beacons from other dimensions stay
        // tracked.
        List<PlacedBeacon> activeCopy = new ArrayList<>(ACTIVE_BEACONS);
        for (PlacedBeacon beacon : activeCopy) {
            if (beacon.level().dimension().equals(level.dimension())) {
                if (level.getBlockState(beacon.blockPos()).getBlock() == Blocks.BEACON) {
                    level.setBlockAndUpdate(beacon.blockPos(), Blocks.AIR.defaultBlockState());
                }
                if (beacon.labelEntity() != null && beacon.labelEntity().isAlive()) {
                    beacon.labelEntity().discard();
                }
            }
        }
        // The predicate matches exactly the entries handled in the loop above, so beacons of other
        // dimensions remain.
        ACTIVE_BEACONS.removeIf(beacon -> beacon.level().dimension().equals(level.dimension()));
    }
}
