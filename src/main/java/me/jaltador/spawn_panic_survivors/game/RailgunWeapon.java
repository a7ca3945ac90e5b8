/*
 * Fires a periodic hitscan beam from the player's eyes along the look direction, hurting every
 * living Monster near that segment. It then drops a visual-only lightning bolt and a
 * lightning-damage splash at the furthest hit point. tickAutoAttack gates each shot on the shared
 * tick counter, and fireRailgun reads the echo shard count to widen the range, hit width and
 * splash. Each shot ends with beam particles and sounds. The active-use hooks do nothing for this
 * weapon.
 */
package me.jaltador.spawn_panic_survivors.game;

import java.util.ArrayList;
import java.util.List;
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class RailgunWeapon implements SurvivalWeapon {
    private final Supplier<Item> itemSupplier;

    public RailgunWeapon(Supplier<Item> itemSupplier) {
        this.itemSupplier = itemSupplier;
    }

    @Override
    public Item getItem() {
        return itemSupplier.get();
    }

    @Override
    public void tickAutoAttack(ServerPlayer player, ServerLevel level, int levelOfWeapon, int emptyTomeLv, float damageMultiplier, int tick) {
        // Example: emptyTomeLv 5 gives 40 - 15 = 25 ticks between shots. From level 9 up (40 - 27
        // = 13), the floor of 15 applies.
        int cooldown = Math.max(15, 40 - (emptyTomeLv * 3)); // エンプティ・トームで発射間隔を短縮
        if (tick % cooldown == 0) {
            fireRailgun(player, level, levelOfWeapon, damageMultiplier);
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

    private void fireRailgun(ServerPlayer player, ServerLevel level, int lv, float dmgMult) {
        int echoShardLv = SurvivalWeaponRegistry.getItemCount(player, SurvivalWeaponRegistry.getEchoShardItem());
        float areaMultiplier = AutoAttackCalculator.getAreaMultiplier(echoShardLv);

        double range = 30.0 * areaMultiplier;
        Vec3 start = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 end = start.add(look.scale(range));

        // Example: weapon level 4 at multiplier 1.0 gives 14 + 10 = 24 beam damage and 8 + 6 = 14
        // splash damage.
        float laserDamage = (14.0F + (lv * 2.5F)) * dmgMult;
        float lightningDamage = (8.0F + (lv * 1.5F)) * dmgMult;

        // 射線上のモンスターをバウンディングボックスで検出
        AABB box = new AABB(start, end).inflate(1.5 * areaMultiplier);
        // The box around the whole segment is only a coarse filter. The exact distance test below
        // decides which monsters are hit.
        List<Monster> candidates = level.getEntitiesOfClass(Monster.class, box, LivingEntity::isAlive);

        List<Monster> hitMonsters = new ArrayList<>();
        double maxDistSqr = 0;
        // If nothing is hit, the lightning and splash land at the beam's full-range end point.
        Vec3 furthestHitPos = end;

        // 線分とエンティティの距離
        Vec3 v = end.subtract(start);
        double vLenSqr = v.lengthSqr();
        for (Monster m : candidates) {
            Vec3 p = m.position().add(0, m.getBbHeight() / 2, 0);
            Vec3 w = p.subtract(start);
            double c1 = w.dot(v);
            // t is the monster's place along the beam as a fraction of its length. Clamping it to
            // 0..1 measures distance to the nearest end for monsters behind the player or past the
            // range.
            double t = vLenSqr == 0 ? 0 : c1 / vLenSqr;
            if (t < 0) t = 0;
            if (t > 1) t = 1;
            Vec3 projection = start.add(v.scale(t));
            double distance = p.distanceTo(projection);
            // Hit width scales with the area multiplier like the range and the query box.
            if (distance < 1.5 * areaMultiplier) {
                hitMonsters.add(m);
                // The furthest hit is chosen by distance from the player's position, but the point
                // stored is the monster's mid-height point.
                double dSqr = player.distanceToSqr(m);
                if (dSqr > maxDistSqr) {
                    maxDistSqr = dSqr;
                    furthestHitPos = p;
                }
            }
        }

        // ダメージ処理
        for (Monster m : hitMonsters) {
            m.hurt(level.damageSources().lightningBolt(), laserDamage);
            // Knockback uses only the horizontal part of the look direction plus a small upward
            // lift, whatever the player's pitch.
            Vec3 kb = new Vec3(look.x, 0, look.z).normalize().scale(0.8);
            m.setDeltaMovement(m.getDeltaMovement().add(kb.x, 0.2, kb.z));
        }

        spawnLightningAt(level, furthestHitPos);

        double splashRadius = 4.0 * areaMultiplier;
        // The splash area is a box, not a sphere: splashRadius in each horizontal direction, 2
        // blocks below and 4 above the impact point. Beam-hit monsters inside it take both hits.
        AABB splashBox = new AABB(furthestHitPos.x - splashRadius, furthestHitPos.y - 2, furthestHitPos.z - splashRadius,
                furthestHitPos.x + splashRadius, furthestHitPos.y + 4, furthestHitPos.z + splashRadius);
        List<Monster> splashVictims = level.getEntitiesOfClass(Monster.class, splashBox, LivingEntity::isAlive);
        for (Monster m : splashVictims) {
            m.hurt(level.damageSources().lightningBolt(), lightningDamage);
            // Splash knockback points away from the impact point rather than along the beam.
            Vec3 kbDir = m.position().subtract(furthestHitPos).normalize().scale(0.5);
            m.setDeltaMovement(m.getDeltaMovement().add(kbDir.x, 0.2, kbDir.z));
        }

        drawRailgunBeam(level, start, furthestHitPos);

        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.PISTON_EXTEND, SoundSource.PLAYERS, 1.2F, 1.6F);
        level.playSound(null, furthestHitPos.x, furthestHitPos.y, furthestHitPos.z, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 0.8F, 1.3F);
    }

    private void spawnLightningAt(ServerLevel level, Vec3 pos) {
        try {
            // The bolt is visual only, so all damage comes from the hurt calls above. Any
            // throwable from spawning is swallowed, which leaves the rest of the shot unaffected.
            LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
            if (bolt != null) {
                bolt.setPos(pos.x, pos.y, pos.z);
                bolt.setVisualOnly(true);
                level.addFreshEntity(bolt);
            }
        } catch (Throwable e) { }
    }

    private void drawRailgunBeam(ServerLevel level, Vec3 start, Vec3 end) {
        Vec3 dir = end.subtract(start);
        double dist = dir.length();
        // Example: a 10-block beam gives 20 steps, so 21 spark points, with sonic booms at i = 0,
        // 3, ..., 18.
        int steps = Math.max(1, (int) (dist * 2));
        for (int i = 0; i <= steps; i++) {
            // Two points per block of distance, and at least the two ends.
            double p = (double) i / steps;
            Vec3 pos = start.add(dir.scale(p));
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, pos.x, pos.y, pos.z, 2, 0.05, 0.05, 0.05, 0.02);
            if (i % 3 == 0) {
                level.sendParticles(ParticleTypes.SONIC_BOOM, pos.x, pos.y, pos.z, 1, 0, 0, 0, 0);
            }
        }
    }
}
