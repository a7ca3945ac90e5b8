/*
 * Places a TNT block as a timed turret that strikes the nearest hostile mob on a fixed rhythm.
 * triggerActiveUse finds a free block, sets the TNT and an invisible armor-stand label, and
 * consumes one item. It then registers a PlacedTntStation, holding 600 ticks and the caller's
 * damage multiplier, in the shared static ACTIVE_TNT_STATIONS list. tickActiveTnts subtracts 5
 * ticks per call, refreshes the label each second, fires every 60 ticks and removes stations whose
 * time ran out or whose block is gone. clearAllTntStations tears down one dimension's stations,
 * and the passive tickAutoAttack does nothing for this weapon.
 */
package me.jaltador.spawn_panic_survivors.game;

import java.util.ArrayList;
import java.util.Comparator;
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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class AutoTntTrapWeapon implements SurvivalWeapon {

    /**
     * Resolved on every getItem call, so the item is looked up at use time rather than at
     * construction.
     */
    private final Supplier<Item> itemSupplier;

    // アクティブ設置されたTNT自動発射オペレーターのコンテナ
    public record PlacedTntStation(
            ServerLevel level,
            BlockPos blockPos,
            ArmorStand labelEntity,
            int durationTicks,
            int levelOfWeapon,
            float damageMultiplier
    ) {}

    /**
     * Shared by all players and levels; which tickActiveTnts call handles an entry depends only on
     * the dimension of its stored level. Entries are immutable records that are replaced by index
     * as they count down.
     */
    public static final List<PlacedTntStation> ACTIVE_TNT_STATIONS = new ArrayList<>();

    public AutoTntTrapWeapon(Supplier<Item> itemSupplier) {
        this.itemSupplier = itemSupplier;
    }

    @Override
    public Item getItem() {
        return this.itemSupplier.get();
    }



    @Override
    public void tickAutoAttack(ServerPlayer player, ServerLevel level, int levelOfWeapon, int emptyTomeLv, float damageMultiplier, int tick) {
    }

    @Override
    public boolean triggerActiveUse(ServerPlayer player, ServerLevel level, ItemStack stack, int levelOfWeapon, float damageMultiplier) {
        Vec3 look = player.getLookAngle();
        // The point 1.5 blocks along the look vector is tried first, then the block in front of
        // the player, then the player's own block; with all three taken nothing is placed.
        BlockPos targetPos = BlockPos.containing(
                player.getX() + look.x * 1.5,
                player.getY() + look.y * 1.5 + 0.5,
                player.getZ() + look.z * 1.5
        );

        if (!level.isEmptyBlock(targetPos)) {
            // getDirection is the horizontal facing, so this second try ignores pitch and uses the
            // adjacent block at foot level.
            targetPos = player.blockPosition().relative(player.getDirection());
            if (!level.isEmptyBlock(targetPos)) {
                targetPos = player.blockPosition();
                // Returning false here, before any world change, means no block, label or item is
                // used up.
                if (!level.isEmptyBlock(targetPos)) return false;
            }
        }

        // TNTブロックをワールドに設置
        level.setBlock(targetPos, Blocks.TNT.defaultBlockState(), Block.UPDATE_ALL);

        // ホログラフィックテキストラベルのスポーン (カスタムネームを表示するだけのEntity)
        ArmorStand labelStand = EntityTypes.ARMOR_STAND.create(level, EntitySpawnReason.EVENT);
        // If the label cannot be created, the station is still registered with a null label; both
        // tick and clear code check for null.
        if (labelStand != null) {
            labelStand.setPos(targetPos.getX() + 0.5, targetPos.getY() + 1.15, targetPos.getZ() + 0.5);
            labelStand.setInvisible(true);
            labelStand.setNoGravity(true);
            // The starting 30 seconds matches the 600-tick duration registered below (600 / 20 =
            // 30).
            labelStand.setCustomName(Component.translatable("spawnsurvivors.hologram.auto_tnt_trap", Component.translatable(this.getItem().getDescriptionId()), 30));
            labelStand.setCustomNameVisible(true);
            level.addFreshEntity(labelStand);
        }

        // The item is consumed only after the TNT block is already in the world.
        stack.shrink(1);

        Vec3 effectPos = Vec3.atCenterOf(targetPos);
        level.sendParticles(ParticleTypes.EXPLOSION, effectPos.x, effectPos.y + 0.5, effectPos.z, 5, 0.2, 0.2, 0.2, 0.05);
        level.playSound(null, effectPos.x, effectPos.y, effectPos.z, SoundEvents.TNT_PRIMED, SoundSource.BLOCKS, 1.0f, 1.2f);

        // グローバルレジストリに登録 (待機秒数 30秒 = 600ティック / 事前算出済みのダメージ倍率・レベルをキャプチャ)
        ACTIVE_TNT_STATIONS.add(new PlacedTntStation(level, targetPos, labelStand, 600, levelOfWeapon, damageMultiplier));
        player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.trap_placed", Component.translatable(this.getItem().getDescriptionId())));
        return true;
    }

    @Override
    public int getActiveCooldown(int levelOfWeapon) {
        // Five ticks between uses; placement is still limited by stack size and by finding an
        // empty block.
        return 5; // 使用後のクールダウン (5 tick)
    }

    /**
     * Stations in other dimensions are skipped untouched, so their timers pause until a call for
     * their own level. Trace: from 600 the calls give 595, 590 … 5, then 0. Launches happen at
     * 540, 480 … 60, which is 9 shots, and at 0 the removal branch runs instead of a launch.
     */
    public static void tickActiveTnts(ServerLevel level, int currentTick) {
        // Removal waits until after the loop because the loop walks the list by index and writes
        // back with set(i); removing mid-loop would shift the indices.
        List<PlacedTntStation> tntToRemove = new ArrayList<>();

        for (int i = 0; i < ACTIVE_TNT_STATIONS.size(); i++) {
            PlacedTntStation station = ACTIVE_TNT_STATIONS.get(i);
            if (!station.level().dimension().equals(level.dimension())) continue;

            int nextDuration = station.durationTicks() - 5; // 1回の呼び出しごとに 5 ティック減らす
            // The block check makes a player breaking the TNT end the station early, with the same
            // smoke and cleanup as a timeout.
            if (nextDuration <= 0 || !level.getBlockState(station.blockPos()).is(Blocks.TNT)) {
                tntToRemove.add(station);
                // TNTブロックを消去
                if (level.getBlockState(station.blockPos()).is(Blocks.TNT)) {
                    level.setBlock(station.blockPos(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
                if (station.labelEntity() != null) {
                    station.labelEntity().discard();
                }

                Vec3 p = Vec3.atCenterOf(station.blockPos());
                level.sendParticles(ParticleTypes.LARGE_SMOKE, p.x, p.y, p.z, 15, 0.3, 0.3, 0.3, 0.05);
                level.playSound(null, p.x, p.y, p.z, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.8f, 1.2f);
            } else {
                // カウントダウンテキスト・ホログラムラベルの秒読み追従
                if (nextDuration % 20 == 0 && station.labelEntity() != null) {
                    int seconds = nextDuration / 20;
                    station.labelEntity().setCustomName(Component.translatable(
                            "spawnsurvivors.hologram.auto_tnt_trap",
                            Component.translatable("item.spawnsurvivors.auto_tnt_trap")
                            , seconds
                    ));
                }
                // 残り時間を更新
                ACTIVE_TNT_STATIONS.set(i, new PlacedTntStation(level, station.blockPos(), station.labelEntity(), nextDuration, station.levelOfWeapon(), station.damageMultiplier()));

                // 残り時間が 60 ティックの倍数になるたびに最寄りの敵めがけてTNTを射出
                if (nextDuration % 60 == 0) {
                    // Reading the entry back after set passes the updated record, although the
                    // launch only uses its position and multiplier.
                    launchTntAtEnemies(level, ACTIVE_TNT_STATIONS.get(i));
                }
            }
        }

        ACTIVE_TNT_STATIONS.removeAll(tntToRemove);
    }

    private static void launchTntAtEnemies(ServerLevel level, PlacedTntStation station) {
        // TNTブロックが壊されていないかチェック
        if (!level.getBlockState(station.blockPos()).is(Blocks.TNT)) {
            return;
        }

        // The search box spans 15 blocks on each horizontal side of the block centre, but only 4
        // below and 8 above.
        double atkRange = 15.0;
        Vec3 attackPos = Vec3.atCenterOf(station.blockPos());
        AABB atkBox = new AABB(
                attackPos.x - atkRange, attackPos.y - 4.0, attackPos.z - atkRange,
                attackPos.x + atkRange, attackPos.y + 8.0, attackPos.z + atkRange
        );

        // A mob qualifies when alive and a Monster, an Enemy, or carrying any tag starting with
        // "spawnsurvivors_", so tagged non-hostile mobs are targeted too.
        List<Mob> nearby = level.getEntitiesOfClass(Mob.class, atkBox, e ->
                e.isAlive() && (e instanceof Monster || e instanceof Enemy || e.entityTags().stream().anyMatch(t -> t.startsWith("spawnsurvivors_")))
        );

        if (nearby.isEmpty()) return;

        // Sorting by squared distance to the block centre puts the nearest mob first; only that
        // one is aimed at.
        nearby.sort(Comparator.comparingDouble(e -> e.distanceToSqr(attackPos.x, attackPos.y, attackPos.z)));
        Mob target = nearby.get(0);

        // バニラのPrimedTntエンティティをクリエイト
        PrimedTnt tntEntity = EntityTypes.TNT.create(level, EntitySpawnReason.EVENT);
        if (tntEntity != null) {
            tntEntity.setFuse(16);

            // 台座の少し上、射出口から出現
            tntEntity.setPos(attackPos.x, attackPos.y + 0.8, attackPos.z);

            // ターゲットの胴体の高さを狙う
            Vec3 targetPos = target.position().add(0, target.getBbHeight() / 2.0, 0);
            Vec3 direction = targetPos.subtract(attackPos);

            double dist = direction.length();

            // 水平速度は距離を飛行時間で割って求め、放物線の高さは距離に応じて調整する
            double time = 14.0;
            // Dividing the offset by 14 gives the horizontal speed that covers it in 14 ticks.
            double vX = direction.x / time;
            // Example: at distance 3, 0.09 + 0.25 = 0.34; at distance 10, 0.55 is capped to 0.4,
            // so beyond about 5 blocks the launch height stays fixed.
            double vY = Math.min(0.4, dist * 0.03 + 0.25); // 遠いと山なりに、近いと低い軌道に変化
            double vZ = direction.z / time;

            tntEntity.setDeltaMovement(vX, vY, vZ);

            level.addFreshEntity(tntEntity);

            // 発射音
            level.playSound(null, attackPos.x, attackPos.y, attackPos.z, SoundEvents.TNT_PRIMED, SoundSource.BLOCKS, 1.0f, 1.2f);
            level.playSound(null, attackPos.x, attackPos.y, attackPos.z, SoundEvents.WITCH_THROW, SoundSource.BLOCKS, 0.8f, 0.9f);

            // 固定の基礎ダメージにダメージ倍率を掛ける
            float baseDamage = 35.0f * station.damageMultiplier();

            // 弾のエンティティはすぐに消し、ダメージは直接与える
            tntEntity.discard();

            // 着弾点の直上でエクスプロージョン演出
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, targetPos.x, targetPos.y + 0.5, targetPos.z, 2, 0.0, 0.0, 0.0, 0.0);
            level.sendParticles(ParticleTypes.FIREWORK, targetPos.x, targetPos.y + 0.5, targetPos.z, 25, 0.6, 0.6, 0.6, 0.15);
            level.playSound(null, targetPos.x, targetPos.y, targetPos.z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 1.5f, 1.0f);

            // 着弾時のダメージ判定
            List<Mob> blastTargets = level.getEntitiesOfClass(Mob.class, new AABB(
                    targetPos.x - 4.5, targetPos.y - 2.0, targetPos.z - 4.5,
                    targetPos.x + 4.5, targetPos.y + 4.0, targetPos.z + 4.5
            ), e -> e.isAlive() && (e instanceof Monster || e instanceof Enemy || e.entityTags().stream().anyMatch(t -> t.startsWith("spawnsurvivors_"))));

            // Every mob in the 9 by 6 by 9 box around the target's mid-height takes the full
            // damage with no falloff: 35 times the station's captured multiplier, e.g. 1.3 gives
            // 45.5.
            for (Mob enemy : blastTargets) {
                // The tag is added to every mob in the blast before its damage call.
                enemy.addTag("spawnsurvivors_trap_hit"); // トラップ命中タグを付与
                enemy.hurt(level.damageSources().explosion(tntEntity, null), baseDamage);
                // Knockback points away from the station, not from the impact point, and adds a
                // fixed 0.35 upward.
                Vec3 knockback = enemy.position().subtract(attackPos).normalize();
                enemy.setDeltaMovement(enemy.getDeltaMovement().add(knockback.x, 0.35, knockback.z));
            }
        }
    }



    /**
     * Removes blocks, labels and entries only in this level's dimension; stations in other
     * dimensions stay tracked.
     */
    public static void clearAllTntStations(ServerLevel level) {
        for (PlacedTntStation station : ACTIVE_TNT_STATIONS) {
            if (station.level().dimension().equals(level.dimension())) {
                if (level.getBlockState(station.blockPos()).is(Blocks.TNT)) {
                    level.setBlock(station.blockPos(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
                if (station.labelEntity() != null) {
                    station.labelEntity().discard();
                }
            }
        }
        // Removal is done with removeIf after the loop because the for-each loop cannot remove
        // from the list it walks; the predicate matches exactly the entries cleaned up above.
        ACTIVE_TNT_STATIONS.removeIf(station -> station.level().dimension().equals(level.dimension()));
    }
}
