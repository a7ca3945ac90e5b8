/*
 * Runs an automatic area attack and has no active use: triggerActiveUse always returns false and
 * the cooldown is 0. tickAutoAttack fires on a tick interval shortened by the Empty Tome level.
 * triggerSupernova then picks a random living monster within range of the player, scaled by the
 * echo shard area multiplier, and computes damage from the weapon level. detonateAt hurts and
 * knocks back every monster in a cube around that point, then calls spawnFirePillar along ±x and
 * ±z at half damage. Targets and victims are re-queried at each stage, so the same monster can
 * take blast and pillar damage.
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 隕星の爆砲 (Supernova Meteor)
 * 
 * 定期的に範囲内のモンスターからランダムに一体を選び、その位置で広範囲のマグマ爆発を引き起こす広域兵器。
 * 爆発の100%の威力を中心に与え、そこから十字方向に半減の威力の炎柱を放つ。
 */
public class SupernovaWeapon implements SurvivalWeapon {

    private final Supplier<Item> itemSupplier;
    /**
     * Shared by all instances; used only to pick the random target.
     */
    private static final Random RANDOM = new Random();

    public SupernovaWeapon(Supplier<Item> itemSupplier) {
        this.itemSupplier = itemSupplier;
    }

    @Override
    public Item getItem() {
        return itemSupplier.get();
    }

    @Override
    public void tickAutoAttack(ServerPlayer player, ServerLevel level, int levelOfWeapon, int emptyTomeLv, float damageMultiplier, int tick) {
        // The interval is 60 ticks at tome level 0, 40 at level 5 and 28 at level 8, and it is
        // floored at 25 from level 9 up (60 - 36 = 24 becomes 25).
        int cooldown = Math.max(25, 60 - (emptyTomeLv * 4));
        // This checks the global tick against the current interval, so changing the tome level
        // shifts which ticks fire rather than restarting a countdown.
        if (tick % cooldown == 0) {
            triggerSupernova(player, level, levelOfWeapon, damageMultiplier);
        }
    }

    @Override
    public boolean triggerActiveUse(ServerPlayer player, ServerLevel level, ItemStack stack, int levelOfWeapon, float damageMultiplier) {
        return false;
    }

    @Override
    public int getActiveCooldown(int levelOfWeapon) {
        return 0;
    }

    private void triggerSupernova(ServerPlayer player, ServerLevel level, int lv, float dmgMult) {
        int echoShardLv = SurvivalWeaponRegistry.getItemCount(player, SurvivalWeaponRegistry.getEchoShardItem());
        float areaMultiplier = AutoAttackCalculator.getAreaMultiplier(echoShardLv);
        // Base search distance is 22 blocks. It is inflated around the player's bounding box, so
        // the reach is measured from the box edges.
        double range = 22.0 * areaMultiplier;

        List<Monster> monsters = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(range), LivingEntity::isAlive);

        if (monsters.isEmpty()) return;

        // ランダムに一体のモンスターを狙う
        Monster target = monsters.get(RANDOM.nextInt(monsters.size()));
        // The blast centres on the target's feet position, not its eye height.
        Vec3 pos = target.position();

        // 基礎威力: Lv1で13 ~ Lv10で40
        float damage = (10.0f + (lv * 3.0f)) * dmgMult;
        
        // 炎柱の威力は本体の50%
        detonateAt(level, player, pos, damage, lv, areaMultiplier);

        // 演出
        level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1.0f, 0.6f);
    }

    private void detonateAt(ServerLevel level, ServerPlayer player, Vec3 pos, float damage, int lv, float areaMultiplier) {
        // 本体の即時爆発との範囲判定
        double blastRadius = (3.5 + (lv * 0.5)) * areaMultiplier;
        
        AABB blastBox = new AABB(pos.x - blastRadius, pos.y - blastRadius, pos.z - blastRadius, 
                                 pos.x + blastRadius, pos.y + blastRadius, pos.z + blastRadius);
        
        List<Monster> victims = level.getEntitiesOfClass(Monster.class, blastBox, LivingEntity::isAlive);
        for (Monster m : victims) {
            // 本体ヒット
            m.hurt(level.damageSources().explosion(null, player), damage);
            
            // ノックバック
            Vec3 kb = m.position().subtract(pos).normalize().scale(1.8);
            m.setDeltaMovement(m.getDeltaMovement().add(kb.x, 0.5, kb.z));
        }

        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, pos.x, pos.y + 0.5, pos.z, 4, 0.3, 0.3, 0.3, 0.0);
        level.sendParticles(ParticleTypes.LAVA, pos.x, pos.y + 1.0, pos.z, 20, 1.0, 0.5, 1.0, 0.1);

        // 十字方向に炎柱を発動
        float pillarDamage = damage * 0.5f;
        spawnFirePillar(level, player, pos, new Vec3(1, 0, 0), pillarDamage, lv, areaMultiplier);
        spawnFirePillar(level, player, pos, new Vec3(-1, 0, 0), pillarDamage, lv, areaMultiplier);
        spawnFirePillar(level, player, pos, new Vec3(0, 0, 1), pillarDamage, lv, areaMultiplier);
        spawnFirePillar(level, player, pos, new Vec3(0, 0, -1), pillarDamage, lv, areaMultiplier);

        level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 1.2f, 0.7f);
    }

    private void spawnFirePillar(ServerLevel level, ServerPlayer player, Vec3 origin, Vec3 dir, float damage, int lv, float areaMultiplier) {
        // Length is truncated to whole steps: level 1 gives 5.5, which becomes 5 steps. Level 4
        // gives exactly 7.0, which stays 7.
        double pillarLength = (5.0 + (lv * 0.5)) * areaMultiplier;
        int steps = (int) pillarLength;
        
        for (int step = 1; step <= steps; step++) {
            // Steps start at 1, so the blast centre itself is left to detonateAt and pillars begin
            // one block out.
            Vec3 pos = origin.add(dir.scale(step));
            
            // 炎と粒子
            level.sendParticles(ParticleTypes.FLAME, pos.x, pos.y + 0.5, pos.z, 4, 0.2, 0.5, 0.2, 0.05);
            level.sendParticles(ParticleTypes.LAVA, pos.x, pos.y + 0.5, pos.z, 1, 0.2, 0.2, 0.2, 0.0);

            // ダメージ判定
            AABB stepBox = new AABB(pos.x - 1.0, pos.y - 1.0, pos.z - 1.0, pos.x + 1.0, pos.y + 2.0, pos.z + 1.0);
            List<Monster> hit = level.getEntitiesOfClass(Monster.class, stepBox, LivingEntity::isAlive);
            for (Monster m : hit) {
                m.hurt(level.damageSources().onFire(), damage);
                // Fire lasts 60 ticks, applied again on every step that finds the monster.
                m.igniteForTicks(60);
            }
        }
    }
}
