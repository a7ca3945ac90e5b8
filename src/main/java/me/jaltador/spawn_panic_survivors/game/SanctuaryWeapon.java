/*
 * Runs a passive aura around the player on the shared tick counter: a heal every 40 ticks, a
 * damaging, blinding push against monsters every 20 ticks, and particles every 10 ticks. The aura
 * and the particle ring use the same radius formula, scaled by the echo shard area multiplier, so
 * the visible ring marks where the aura reaches. The active-use hooks do nothing.
 */
package me.jaltador.spawn_panic_survivors.game;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class SanctuaryWeapon implements SurvivalWeapon {
    private final Supplier<Item> itemSupplier;

    public SanctuaryWeapon(Supplier<Item> itemSupplier) {
        this.itemSupplier = itemSupplier;
    }

    @Override
    public Item getItem() {
        return itemSupplier.get();
    }

    @Override
    public void tickAutoAttack(ServerPlayer player, ServerLevel level, int levelOfWeapon, int emptyTomeLv, float damageMultiplier, int tick) {
        if (tick % 40 == 0) {
            // Example: weapon level 3 heals 0.5 + 1.5 = 2.0 health every 40 ticks. Nothing happens
            // at full health.
            float healAmount = 0.5F + (levelOfWeapon * 0.5F);
            if (player.getHealth() < player.getMaxHealth()) {
                player.heal(healAmount);
            }
        }

        if (tick % 20 == 0) {
            triggerSanctuaryAura(player, level, levelOfWeapon, damageMultiplier);
        }

        if (tick % 10 == 0) {
            spawnRainParticles(player, level, levelOfWeapon);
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

    private void triggerSanctuaryAura(ServerPlayer player, ServerLevel level, int lv, float dmgMult) {
        int echoShardLv = SurvivalWeaponRegistry.getItemCount(player, SurvivalWeaponRegistry.getEchoShardItem());
        float areaMultiplier = AutoAttackCalculator.getAreaMultiplier(echoShardLv);

        double radius = (8.0 + (lv * 1.0)) * areaMultiplier;
        // The query box is a cube around the player's bounding box. The distance check below trims
        // its corners down to a sphere of the radius.
        List<Monster> monsters = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(radius), LivingEntity::isAlive);
        // Example: level 4 at multiplier 1.0 gives a radius of 12 blocks times the area multiplier
        // and 6 damage per pulse.
        float damage = (2.0F + (lv * 1.0F)) * dmgMult;

        for (Monster m : monsters) {
            if (player.distanceToSqr(m) <= radius * radius) {
                m.hurt(level.damageSources().magic(), damage);
                // Blindness lasts 40 ticks while the aura repeats every 20, so monsters that stay
                // in range keep it.
                m.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 40, 0));
                // The push points away from the player's feet, with a small upward lift.
                Vec3 dir = m.position().subtract(player.position()).normalize().scale(0.5);
                m.setDeltaMovement(m.getDeltaMovement().add(dir.x, 0.2, dir.z));
            }
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.5F, 0.8F);
    }

    private void spawnRainParticles(ServerPlayer player, ServerLevel level, int lv) {
        int echoShardLv = SurvivalWeaponRegistry.getItemCount(player, SurvivalWeaponRegistry.getEchoShardItem());
        float areaMultiplier = AutoAttackCalculator.getAreaMultiplier(echoShardLv);

        double radius = (8.0 + (lv * 1.0)) * areaMultiplier;
        for (int i = 0; i < 6; i++) {
            double angle = Math.random() * 2 * Math.PI;
            // The distance is uniform along the radius, so rain drops gather toward the centre
            // rather than spreading evenly over the disc.
            double dist = Math.random() * radius;
            double px = player.getX() + dist * Math.cos(angle);
            double pz = player.getZ() + dist * Math.sin(angle);
            level.sendParticles(ParticleTypes.FALLING_WATER, px, player.getY() + 4.0, pz, 1, 0, -0.5, 0, 0.1);
        }

        for (int i = 0; i < 12; i++) {
            // Twelve points at 30-degree steps trace the aura's edge.
            double angle = 2 * Math.PI * i / 12.0;
            double px = player.getX() + radius * Math.cos(angle);
            double pz = player.getZ() + radius * Math.sin(angle);
            level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, px, player.getY() + 0.5, pz, 1, 0, 0.05, 0, 0);
        }
    }
}
