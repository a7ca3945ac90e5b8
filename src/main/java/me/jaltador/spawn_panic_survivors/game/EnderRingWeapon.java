/*
 * On each server tick the ring fires when the tick counter is a multiple of its cooldown. Each
 * pulse hurts every living monster within a radius of the player with magic damage, draws a ring
 * of portal particles at that radius and plays a teleport sound. AutoAttackCalculator gives the
 * cooldown from the weapon level and empty tome count, the damage from the level and multiplier,
 * and an area factor from the echo shards held. Active use does nothing and reports false.
 */
package me.jaltador.spawn_panic_survivors.game;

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

/**
 * The space-distortion ring: a pulse around the player hurts every monster inside its radius on a
 * cooldown; it has no active use.
 */
public class EnderRingWeapon implements SurvivalWeapon {
    /**
     * The item comes from this supplier on each getItem call.
     */
    private final Supplier<Item> itemSupplier;

    public EnderRingWeapon(Supplier<Item> itemSupplier) {
        this.itemSupplier = itemSupplier;
    }

    @Override
    public Item getItem() {
        return itemSupplier.get();
    }

    @Override
    public void tickAutoAttack(ServerPlayer player, ServerLevel level, int levelOfWeapon, int emptyTomeLv, float damageMultiplier, int tick) {
        int cooldown = AutoAttackCalculator.getEnderRingCooldown(levelOfWeapon, emptyTomeLv);
        // The calculator's cooldown must be positive, since a zero divisor throws; a cooldown of
        // 40 fires at ticks 0, 40, 80 and so on.
        if (tick % cooldown == 0) {
            triggerRingPulse(player, level, levelOfWeapon, damageMultiplier);
        }
    }

    @Override
    public boolean triggerActiveUse(ServerPlayer player, ServerLevel level, ItemStack stack, int levelOfWeapon, float damageMultiplier) {
        // False tells the caller that no active use took place.
        return false;
    }

    @Override
    public int getActiveCooldown(int levelOfWeapon) {
        // With no active use there is no active cooldown either.
        return 0;
    }

    private void triggerRingPulse(ServerPlayer player, ServerLevel level, int lv, float dmgMult) {
        // The number of echo shards held sets the area multiplier that widens the pulse.
        int echoShardLv = SurvivalWeaponRegistry.getItemCount(player, SurvivalWeaponRegistry.getEchoShardItem());
        float areaMultiplier = AutoAttackCalculator.getAreaMultiplier(echoShardLv);
        // Level 2 with multiplier 1.0 gives a 5-block pulse; the distance check trims the box query
        // to a sphere.
        double radius = (4.0 + lv * 0.5) * areaMultiplier;

        // The box reaches radius blocks out from the player's bounding box on every side, so it
        // takes in monsters past the radius at its corners.
        List<Monster> monsters = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(radius), LivingEntity::isAlive);
        float damage = AutoAttackCalculator.getEnderRingDamage(lv, dmgMult);
        for (Monster m : monsters) {
            // Monsters in the box but beyond the radius are not hurt.
            if (player.distanceTo(m) <= radius) {
                m.hurt(level.damageSources().magic(), damage);
            }
        }

        // Twenty points, 18 degrees apart, mark the pulse's edge half a block above the player's
        // feet.
        int points = 20;
        for (int i = 0; i < points; i++) {
            double angle = 2 * Math.PI * i / points;
            double x = player.getX() + Math.cos(angle) * radius;
            double z = player.getZ() + Math.sin(angle) * radius;
            level.sendParticles(ParticleTypes.PORTAL, x, player.getY() + 0.5, z, 2, 0, 0.2, 0, 0.1);
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.6f, 0.8f);
    }
}
