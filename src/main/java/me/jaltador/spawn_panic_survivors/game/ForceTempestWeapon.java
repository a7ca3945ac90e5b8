/*
 * Runs two timed passive attacks and offers no active use: triggerActiveUse returns false and
 * getActiveCooldown returns 0. On ticks that are multiples of the missile cooldown,
 * fireHomingMissiles hits the nearest monsters with magic damage and draws a particle line to
 * each. Every 20 ticks, triggerVortex hurts every monster in a box around the player and flings it
 * outward. Range and radius scale with the area multiplier derived from the player's echo shard
 * count.
 */
package me.jaltador.spawn_panic_survivors.game;

import java.util.Comparator;
import java.util.List;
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
import net.minecraft.world.phys.Vec3;

public class ForceTempestWeapon implements SurvivalWeapon {
    private final Supplier<Item> itemSupplier;

    public ForceTempestWeapon(Supplier<Item> itemSupplier) {
        this.itemSupplier = itemSupplier;
    }

    @Override
    public Item getItem() {
        return itemSupplier.get();
    }

    @Override
    public void tickAutoAttack(ServerPlayer player, ServerLevel level, int levelOfWeapon, int emptyTomeLv, float damageMultiplier, int tick) {
        // Each empty tome level takes 2 ticks off 30, with a floor of 10: level 3 gives 24, and
        // level 10 or more gives 10.
        int cooldown = Math.max(10, 30 - (emptyTomeLv * 2));
        if (tick % cooldown == 0) {
            fireHomingMissiles(player, level, levelOfWeapon, damageMultiplier);
        }

        // Push-back vortex every 20 ticks
        if (tick % 20 == 0) {
            // This timer is independent of the missile timer, so on a tick divisible by both, such
            // as tick 120 with a cooldown of 24, both attacks fire.
            triggerVortex(player, level, levelOfWeapon, damageMultiplier);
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

    private void fireHomingMissiles(ServerPlayer player, ServerLevel level, int lv, float dmgMult) {
        int echoShardLv = SurvivalWeaponRegistry.getItemCount(player, SurvivalWeaponRegistry.getEchoShardItem());
        float areaMultiplier = AutoAttackCalculator.getAreaMultiplier(echoShardLv);
        double range = 20.0 * areaMultiplier;

        List<Monster> monsters = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(range), LivingEntity::isAlive);
        if (monsters.isEmpty()) return;

        // Sorting by squared distance puts the closest monsters first, so the first N entries are
        // the N nearest.
        monsters.sort(Comparator.comparingDouble(player::distanceToSqr));
        // One target plus one per two weapon levels, capped by the number of monsters found: level
        // 3 hits 2 monsters and level 4 hits 3.
        int targets = Math.min(1 + lv / 2, monsters.size());

        // At level 2 with a multiplier of 1, each missile deals 3 + 3 = 6.
        float damage = (3.0f + lv * 1.5f) * dmgMult;
        for (int i = 0; i < targets; i++) {
            Monster target = monsters.get(i);
            target.hurt(level.damageSources().magic(), damage);

            // Draw a quick visual trace line
            Vec3 start = player.getEyePosition();
            Vec3 end = target.position().add(0, target.getBbHeight() / 2.0, 0);
            Vec3 dir = end.subtract(start);
            // Draws 13 particles for s = 0 to 12, so both the eye position and the target's
            // mid-height get one.
            for (int s = 0; s <= 12; s++) {
                double p = s / 12.0;
                Vec3 pos = start.add(dir.scale(p));
                level.sendParticles(ParticleTypes.WITCH, pos.x, pos.y, pos.z, 1, 0, 0, 0, 0);
            }
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 0.7f, 1.6f);
    }

    private void triggerVortex(ServerPlayer player, ServerLevel level, int lv, float dmgMult) {
        int echoShardLv = SurvivalWeaponRegistry.getItemCount(player, SurvivalWeaponRegistry.getEchoShardItem());
        float areaMultiplier = AutoAttackCalculator.getAreaMultiplier(echoShardLv);
        // At level 2 with a multiplier of 1, the radius is 4 blocks.
        double radius = (3.0 + lv * 0.5) * areaMultiplier;

        // No distance filter follows, so monsters anywhere in the inflated box, corners included,
        // are hit.
        List<Monster> nearby = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(radius), LivingEntity::isAlive);
        float aoeHit = (1.0f + lv * 0.5f) * dmgMult;
        for (Monster m : nearby) {
            m.hurt(level.damageSources().magic(), aoeHit);
            // The player-to-monster direction is scaled to length 0.8, but only its x and z are
            // used; a fixed upward 0.3 is added, and both are added to the monster's current
            // motion.
            Vec3 dir = m.position().subtract(player.position()).normalize().scale(0.8);
            m.setDeltaMovement(m.getDeltaMovement().add(dir.x, 0.3, dir.z));
        }

        // Ring visual
        int particleCount = 16;
        for (int i = 0; i < particleCount; i++) {
            double angle = 2 * Math.PI * i / particleCount;
            double px = player.getX() + radius * Math.cos(angle);
            double pz = player.getZ() + radius * Math.sin(angle);
            level.sendParticles(ParticleTypes.ENCHANTED_HIT, px, player.getY() + 1.0, pz, 2, 0, 0.1, 0, 0);
        }
    }
}
