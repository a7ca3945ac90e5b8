/*
 * Implements a placeable trap: active use puts an amethyst block in front of the player, tags it
 * with a floating countdown label, consumes one item and records the trap in the shared
 * ACTIVE_VORTEXES list. The static tickActiveVortexes must be called per level to age each trap,
 * pull dropped items hard and monsters gently toward its core, and tear it down when its time runs
 * out or the block is gone. clearAllVortexes removes every trap of one dimension at once. There is
 * no auto attack and no cooldown.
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
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class VortexCoreTrapWeapon implements SurvivalWeapon {
    private final Supplier<Item> itemSupplier;

    // 発動した罠のデータを持つレコード
    public record PlacedVortex(ServerLevel level, BlockPos blockPos, ArmorStand labelEntity, int durationTicks) {}
    /**
     * Static and shared by all instances and dimensions: triggerActiveUse appends,
     * tickActiveVortexes replaces and removes, and clearAllVortexes removes by dimension.
     */
    public static final List<PlacedVortex> ACTIVE_VORTEXES = new ArrayList<>();

    public VortexCoreTrapWeapon(Supplier<Item> itemSupplier) {
        this.itemSupplier = itemSupplier;
    }

    @Override
    public Item getItem() {
        return itemSupplier.get();
    }

    @Override
    public int getActiveCooldown(int lv) {
        return 0; 
    }

    @Override
    public void tickAutoAttack(ServerPlayer player, ServerLevel level, int lv, int tomeLv, float dmgMult, int tick) {
        // 自動攻撃はない
    }

    @Override
    public boolean triggerActiveUse(ServerPlayer player, ServerLevel level, ItemStack stack, int lv, float dmgMult) {
        // 足元または前方に罠を設置
        Vec3 look = player.getLookAngle();
        // Only the horizontal part of the look vector is used, so looking up or down still aims
        // 1.5 blocks ahead at the player's height plus half a block.
        BlockPos targetPos = BlockPos.containing(player.getX() + look.x * 1.5, player.getY() + 0.5, player.getZ() + look.z * 1.5);

        // ブロック設置可能か
        if (!level.isEmptyBlock(targetPos)) {
            // Falls back to the block adjacent in the player's facing direction; if that is taken
            // too, nothing is placed.
            targetPos = player.blockPosition().relative(player.getDirection());
            if (!level.isEmptyBlock(targetPos)) return false;
        }

        // アメジストブロック（渦の核）の設置
        level.setBlockAndUpdate(targetPos, Blocks.AMETHYST_BLOCK.defaultBlockState());

        // 上部に残り時間を表示するホログラム（ArmorStand）を生成
        ArmorStand label = EntityTypes.ARMOR_STAND.create(level, EntitySpawnReason.EVENT);
        // If creation yields null, the trap is still recorded with a null label, and both the tick
        // and cleanup paths check for that.
        if (label != null) {
            label.setPos(targetPos.getX() + 0.5, targetPos.getY() + 1.15, targetPos.getZ() + 0.5);
            // The 30 shown matches the 600 ticks recorded below, at 20 ticks per second.
            label.setCustomName(Component.translatable("spawnsurvivors.hologram.vortex_core_trap", Component.translatable(this.getItem().getDescriptionId()), 30));
            label.setCustomNameVisible(true);
            label.setInvisible(true);
            label.setNoGravity(true);
            level.addFreshEntity(label);
        }

        // データリストに追加 (30秒 = 600 ticks)
        ACTIVE_VORTEXES.add(new PlacedVortex(level, targetPos, label, 600));

        level.playSound(null, targetPos.getX() + 0.5, targetPos.getY() + 0.5, targetPos.getZ() + 0.5, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 1.5F, 0.8F);
        
        // プレイヤーの装備を消費
        stack.shrink(1);
        player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.trap_placed", Component.translatable(this.getItem().getDescriptionId())));
        
        return true;
    }

    /**
     * 設置済み罠のグローバル処理。
     * すべてのアクティブな設置済み罠をループ処理し、期限切れや破壊を判定。
     * 稼働中はアイテムや敵にベクトルを掛けて中央へ引き寄せる。
     */
    public static void tickActiveVortexes(ServerLevel level, int globalTick) {
        if (ACTIVE_VORTEXES.isEmpty()) return;

        List<PlacedVortex> toRemove = new ArrayList<>();

        for (int i = 0; i < ACTIVE_VORTEXES.size(); i++) {
            PlacedVortex vortex = ACTIVE_VORTEXES.get(i);
            // Traps in other dimensions are skipped entirely, so their timers do not advance in
            // this call.
            if (!vortex.level().dimension().equals(level.dimension())) continue;

            BlockPos pos = vortex.blockPos();
            // A trap lives for 120 calls: call k leaves 600 − 5k, and the 120th call reaches 0 and
            // removes it.
            int remaining = vortex.durationTicks() - 5; // 呼び出し1回につき5ティック分減らす

            Vec3 center = Vec3.atCenterOf(pos);

            // ブロックが壊されたか、時間切れか判定
            if (remaining <= 0 || level.getBlockState(pos).getBlock() != Blocks.AMETHYST_BLOCK) {
                // Expired or broken traps are collected and removed after the loop, because
                // removing during the indexed loop would shift later entries.
                toRemove.add(vortex);
                continue;
            }

            // タイマーを更新
            ACTIVE_VORTEXES.set(i, new PlacedVortex(level, pos, vortex.labelEntity(), remaining));
            // Starting from 600, remaining hits a multiple of 20 every fourth call: 580 shows 29,
            // and 560 shows 28.
            if (remaining % 20 == 0 && vortex.labelEntity() != null) {
                vortex.labelEntity().setCustomName(Component.translatable("spawnsurvivors.hologram.vortex_core_trap",
                        Component.translatable("item.spawnsurvivors.vortex_core_trap"), remaining / 20));
            }

            // 演出：中央にリバースポータルパーティクルを表示
            level.sendParticles(ParticleTypes.REVERSE_PORTAL, center.x, center.y + 0.5, center.z, 5, 0.5, 0.5, 0.5, 0.05);

            // 1. アイテム回収（半径25マス、5ティックに1回）
            if (globalTick % 5 == 0) {
                // The search is a box reaching 25 blocks each way from the block, and each item's
                // motion is replaced by the pull, not added to.
                List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(25.0), e -> e.isAlive());
                for (ItemEntity item : items) {
                    Vec3 diff = center.subtract(item.position());
                    Vec3 dir = diff.normalize();
                    item.setDeltaMovement(dir.scale(0.45)); // 強めの力で引き寄せ
                }
            }

            // 2. モブの牽引（半径10マス、10ティックに1回更新）
            if (globalTick % 10 == 0) {
                List<Monster> mobs = level.getEntitiesOfClass(Monster.class, new AABB(pos).inflate(10.0), e -> e.isAlive());
                for (Monster mob : mobs) {
                    Vec3 diff = center.subtract(mob.position());
                    Vec3 dir = diff.normalize();
                    // モンスターは弱めに引き寄せ（おびき出し）
                    mob.setDeltaMovement(mob.getDeltaMovement().add(dir.scale(0.15)));
                }
            }
        }

        // タイムアウトまたは壊されたものを削除
        for (PlacedVortex expired : toRemove) {
            // remove uses record equality over all four components and drops the first matching
            // entry.
            ACTIVE_VORTEXES.remove(expired);
            // もしブロックが残っていたら空気に戻す
            if (level.getBlockState(expired.blockPos()).getBlock() == Blocks.AMETHYST_BLOCK) {
                level.setBlockAndUpdate(expired.blockPos(), Blocks.AIR.defaultBlockState());
            }
            // ホログラムを破棄
            if (expired.labelEntity() != null && expired.labelEntity().isAlive()) {
                expired.labelEntity().discard();
            }
            Vec3 c = Vec3.atCenterOf(expired.blockPos());
            level.playSound(null, c.x, c.y, c.z, SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
    }
    
    /**
     * その世界のすべての罠とホログラムをクリアする
     */
    public static void clearAllVortexes(ServerLevel level) {
        // Iterates a copy; afterward only this level's vortexes leave the list, so those in other
        // dimensions are still tracked.
        for (PlacedVortex vortex : new ArrayList<>(ACTIVE_VORTEXES)) {
            if (vortex.level().dimension().equals(level.dimension())) {
                if (level.getBlockState(vortex.blockPos()).getBlock() == Blocks.AMETHYST_BLOCK) {
                    level.setBlockAndUpdate(vortex.blockPos(), Blocks.AIR.defaultBlockState());
                }
                if (vortex.labelEntity() != null && vortex.labelEntity().isAlive()) {
                    vortex.labelEntity().discard();
                }
            }
        }
        ACTIVE_VORTEXES.removeIf(vortex -> vortex.level().dimension().equals(level.dimension()));
    }
}
