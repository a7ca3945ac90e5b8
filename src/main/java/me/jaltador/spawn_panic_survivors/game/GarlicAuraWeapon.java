/*
 * Hurts living monsters near the player with magic damage on a cooldown from AutoAttackCalculator,
 * and every 4 ticks redraws a ring of particles around them; it has no active use. Both the damage
 * pass and the ring compute the radius as (3 + 0.5 × level) × area multiplier, with the multiplier
 * taken from the player's echo shard count, so the ring marks the damage reach.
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

public class GarlicAuraWeapon implements SurvivalWeapon {
    private final Supplier<Item> itemSupplier;

    public GarlicAuraWeapon(Supplier<Item> itemSupplier) {
        this.itemSupplier = itemSupplier;
    }

    @Override
    public Item getItem() {
        return itemSupplier.get();
    }

    @Override
    public void tickAutoAttack(ServerPlayer player, ServerLevel level, int levelOfWeapon, int emptyTomeLv, float damageMultiplier, int tick) {
        // The cooldown ignores the weapon and empty tome levels; the pulse fires on ticks that are
        // multiples of it.
        int cooldown = AutoAttackCalculator.getGarlicAuraCooldown();
        if (tick % cooldown == 0) {
            triggerGarlicAura(player, level, levelOfWeapon, damageMultiplier);
        }
        // Constant garlic aura visual particles
        if (tick % 4 == 0) {
            // The ring is redrawn every 4 ticks, independent of the damage timer.
            spawnGarlicParticles(player, level, levelOfWeapon);
        }
    }

    @Override
    public boolean triggerActiveUse(ServerPlayer player, ServerLevel level, ItemStack stack, int levelOfWeapon, float damageMultiplier) {
        // Garlic is an aura, does not respond to right-click
        return false;
    }

    @Override
    public int getActiveCooldown(int levelOfWeapon) {
        return 0;
    }

    private void triggerGarlicAura(ServerPlayer player, ServerLevel level, int lv, float dmgMult) {
        int echoShardLv = SurvivalWeaponRegistry.getItemCount(player, SurvivalWeaponRegistry.getEchoShardItem());
        float areaMultiplier = AutoAttackCalculator.getAreaMultiplier(echoShardLv);
        // Level 4 with a multiplier of 1 gives a radius of 5 blocks.
        double radius = (3.0 + lv * 0.5) * areaMultiplier;

        List<Monster> monsters = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(radius), LivingEntity::isAlive);
        float damage = AutoAttackCalculator.getGarlicAuraDamage(lv, dmgMult);
        for (Monster m : monsters) {
            // The distanceTo filter trims the box query to a sphere measured between entity
            // positions, so monsters in the box corners are not hit.
            if (player.distanceTo(m) <= radius) {
                m.hurt(level.damageSources().magic(), damage);
            }
        }
        // The chime plays on every pulse, even when no monster was hurt.
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.6f, 0.8f);
    }

    private void spawnGarlicParticles(ServerPlayer player, ServerLevel level, int lv) {
        int echoShardLv = SurvivalWeaponRegistry.getItemCount(player, SurvivalWeaponRegistry.getEchoShardItem());
        float areaMultiplier = AutoAttackCalculator.getAreaMultiplier(echoShardLv);
        double radius = (3.0 + lv * 0.5) * areaMultiplier;

        // The 16 points sit 22.5 degrees apart, 0.2 above the player's feet, with one particle
        // each.
        int points = 16;
        for (int i = 0; i < points; i++) {
            double angle = 2 * Math.PI * i / points;
            double x = player.getX() + Math.cos(angle) * radius;
            double z = player.getZ() + Math.sin(angle) * radius;
            level.sendParticles(ParticleTypes.ENCHANTED_HIT, x, player.getY() + 0.2, z, 1, 0, 0, 0, 0);
        }
    }
}
