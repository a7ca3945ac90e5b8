/*
 * Drives an automatic blink attack: on a fixed tick cadence the player is teleported beside a
 * random living monster, lightning is spawned at both ends, and monsters near the arrival point
 * take lightning damage. The number of echo shards the player carries widens the search through
 * AutoAttackCalculator's area multiplier. There is no button use, so triggerActiveUse returns
 * false and the active cooldown is zero.
 */
package me.jaltador.spawn_panic_survivors.game;

import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class ThunderRiftWeapon implements SurvivalWeapon {
    private final Supplier<Item> itemSupplier;
    private static final Random RANDOM = new Random();

    public ThunderRiftWeapon(Supplier<Item> itemSupplier) {
        this.itemSupplier = itemSupplier;
    }

    @Override
    public Item getItem() {
        return itemSupplier.get();
    }

    @Override
    public void tickAutoAttack(ServerPlayer player, ServerLevel level, int lv, int tomeLv, float dmgMult, int tick) {
        // ランダムなターゲットへ短距離自動テレポート＋落雷ダメージ
        int cooldown = Math.max(40, 80 - tomeLv * 5); // 80ティック周期、最短40ティック
        // Each tome level cuts 5 ticks: tomeLv 0 gives 80, tomeLv 4 gives 60, and from tomeLv 8
        // upward the 40 floor holds. The strike fires only on ticks that are exact multiples of
        // this value.
        if (tick % cooldown != 0) return;

        triggerBlinkStrike(player, level, lv, dmgMult);
    }

    @Override
    public boolean triggerActiveUse(ServerPlayer player, ServerLevel level, ItemStack stack, int lv, float dmgMult) {
        // ボタン即時発動は無し（オートアタックのみ）
        return false;
    }

    @Override
    public int getActiveCooldown(int lv) {
        return 0;
    }

    private void triggerBlinkStrike(ServerPlayer player, ServerLevel level, int lv, float dmgMult) {
        // エコーシャードの所持数に応じて索敵範囲を拡大
        int echoShardLv = SurvivalWeaponRegistry.getItemCount(player, SurvivalWeaponRegistry.getEchoShardItem());
        float areaMultiplier = AutoAttackCalculator.getAreaMultiplier(echoShardLv);

        double searchRange = 24.0 * areaMultiplier; // 最大索敵距離を拡大
        List<Monster> monsters = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(searchRange), LivingEntity::isAlive);
        // With no living monster in range nothing happens at all: no teleport, particles,
        // lightning or sound.
        if (monsters.isEmpty()) return;

        Monster target = monsters.get(RANDOM.nextInt(monsters.size()));
        
        Vec3 from = player.position();
        // Lands within one block of the target on x and z, at the target's own height.
        Vec3 to = target.position().add((RANDOM.nextDouble() - 0.5) * 2.0, 0, (RANDOM.nextDouble() - 0.5) * 2.0);

        // 元の場所にパーティクル (紫の渦)
        level.sendParticles(ParticleTypes.PORTAL, from.x, from.y + 1.0, from.z, 40, 0.4, 0.5, 0.4, 0.2);

        // テレポート実行
        player.teleportTo(to.x, to.y, to.z);
        player.resetFallDistance(); // 落下ダメージ防止

        // 新しい場所にパーティクル (紫の渦 / BLINK)
        level.sendParticles(ParticleTypes.PORTAL, to.x, to.y + 1.0, to.z, 40, 0.4, 0.5, 0.4, 0.2);

        // 落雷ダメージ
        float damage = (5.0F + lv * 2.0F) * dmgMult;
        
        // 元の位置に通常の落雷、新しい位置に演出のみの落雷（Visual Only）を生成
        spawnLightningAt(level, from, false);
        // The full bolt goes to the departure point, and the visual-only one to the arrival point,
        // where the player now stands.
        spawnLightningAt(level, to, true);

        // 半径 3 + レベル×0.5 ブロック以内の敵に落雷ダメージ
        double blastRadius = 3.0 + lv * 0.5;
        // The box is built from the player's bounding box after the teleport, so it surrounds the
        // arrival point; lv 2 inflates it by 4 blocks on each side.
        List<Monster> nearby = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(blastRadius), LivingEntity::isAlive);
        for (Monster m : nearby) {
            m.hurt(level.damageSources().lightningBolt(), damage);
        }

        level.playSound(null, to.x, to.y, to.z, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.PLAYERS, 1.0F, 1.0F);
        level.playSound(null, from.x, from.y, from.z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    private void spawnLightningAt(ServerLevel level, Vec3 pos, boolean visualOnly) {
        // Any exception from creating or adding the bolt is swallowed, so a failed spawn leaves
        // the damage and sounds of the strike unaffected.
        try {
            LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
            if (bolt != null) {
                bolt.setPos(pos.x, pos.y, pos.z);
                bolt.setVisualOnly(visualOnly); // trueなら演出のみ
                level.addFreshEntity(bolt);
            }
        } catch (Throwable ignored) {}
    }
}
