/*
 * Orbiting Blades: on each tick, up to six sweep particles circle the player, and on every fifth
 * tick each blade position hurts the living monsters in a small box around it. The ring radius and
 * the hitbox size both scale with the echo shard area multiplier. The rotation angle comes from
 * the tick counter, so no rotation state is stored. Active use grants short Speed and Resistance,
 * hits and pushes away monsters within a radius and draws a golden ring, with a 120-tick cooldown.
 */
package me.jaltador.spawn_panic_survivors.game;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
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
import net.minecraft.world.phys.AABB;

public class OrbitingBladesWeapon implements SurvivalWeapon {
    private final Supplier<Item> itemSupplier;

    public OrbitingBladesWeapon(Supplier<Item> itemSupplier) {
        this.itemSupplier = itemSupplier;
    }

    @Override
    public Item getItem() {
        return itemSupplier.get();
    }

    @Override
    public void tickAutoAttack(ServerPlayer player, ServerLevel level, int levelOfWeapon, int emptyTomeLv, float damageMultiplier, int tick) {
        // There is no cooldown check here: the blades are drawn on each tick, and the damage
        // timing is handled inside using the tick counter.
        triggerOrbitingBlades(player, level, levelOfWeapon, damageMultiplier, tick);
    }

    @Override
    public boolean triggerActiveUse(ServerPlayer player, ServerLevel level, ItemStack stack, int levelOfWeapon, float damageMultiplier) {
        // Active use: Speed burst
        player.addEffect(new MobEffectInstance(MobEffects.SPEED, 100, 0));
        // Both effects last 100 ticks at amplifier 0, which is the first level.
        player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 100, 0));
        
        // Area wipe effect
        int echoShardLv = SurvivalWeaponRegistry.getItemCount(player, SurvivalWeaponRegistry.getEchoShardItem());
        float areaMultiplier = AutoAttackCalculator.getAreaMultiplier(echoShardLv);
        double radius = 4.0 * areaMultiplier;

        // The box query is filtered again by true distance below, so only monsters within a sphere
        // of this radius are hit.
        List<Monster> monsters = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(radius), LivingEntity::isAlive);
        // Deals half again the damage of a normal blade hit.
        float damage = AutoAttackCalculator.getOrbitingBladesDamage(levelOfWeapon, damageMultiplier) * 1.5f;
        for (Monster m : monsters) {
            double dist = player.distanceTo(m);
            if (dist <= radius) {
                m.hurt(level.damageSources().playerAttack(player), damage);
                // Knock them away
                double dx = m.getX() - player.getX(), dz = m.getZ() - player.getZ();
                double len = Math.sqrt(dx*dx + dz*dz);
                // Skips the push for monsters almost directly above or below the player, where the
                // horizontal direction is too short to normalize reliably; those monsters are
                // still damaged.
                if (len > 0.1) {
                    dx /= len; dz /= len;
                    // The velocity is replaced, not added to: 1.2 outward plus 0.3 upward, and
                    // hurtMarked sends it to clients.
                    m.setDeltaMovement(dx * 1.2, 0.3, dz * 1.2);
                    m.hurtMarked = true;
                }
            }
        }
        
        // Golden particle ring
        int points = 24;
        // The 24 points are spaced 15 degrees apart, one block above the player's feet, at 2.5
        // blocks times the area multiplier.
        double particleRadius = 2.5 * areaMultiplier;
        SimpleParticleType particle = SurvivalWeaponRegistry.getGoldenSweepParticle();
        for (int i = 0; i < points; i++) {
            double angle = 2 * Math.PI * i / points;
            double x = player.getX() + Math.cos(angle) * particleRadius;
            double z = player.getZ() + Math.sin(angle) * particleRadius;
            level.sendParticles(particle, x, player.getY() + 1.0, z, 1, 0, 0, 0, 0);
        }

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS,
                1.0f, 1.0f);
        
        return true;
    }

    @Override
    public int getActiveCooldown(int levelOfWeapon) {
        return 120;
    }

    private void triggerOrbitingBlades(ServerPlayer player, ServerLevel level, int lv, float dmgMult, int tick) {
        int echoShardLv = SurvivalWeaponRegistry.getItemCount(player, SurvivalWeaponRegistry.getEchoShardItem());
        float areaMultiplier = AutoAttackCalculator.getAreaMultiplier(echoShardLv);
        double radius = 2.5 * areaMultiplier;
        // One blade per weapon level plus one, capped at six: level 0 has 1 blade, and level 5 and
        // above have 6.
        int bladeCount = Math.min(lv + 1, 6);

        for (int i = 0; i < bladeCount; i++) {
            // The ring turns 15 degrees per tick, a full turn every 24 ticks, with the blades
            // evenly spaced: 3 blades at tick 2 sit at 30, 150 and 270 degrees.
            double angle = Math.toRadians((tick * 15 + (360.0 / bladeCount) * i) % 360);
            double x = player.getX() + Math.cos(angle) * radius;
            double z = player.getZ() + Math.sin(angle) * radius;
            double y = player.getY() + 1.0;

            level.sendParticles(ParticleTypes.SWEEP_ATTACK, x, y, z, 1, 0, 0, 0, 0);

            // Damage is applied only on every fifth tick, while the particles show on every tick.
            if (tick % 5 == 0) {
                double hitboxSize = 1.0 * areaMultiplier;
                // The box reaches hitboxSize blocks sideways and one block up and down from the
                // blade. Each blade queries on its own, so a monster inside two boxes is hurt by
                // both.
                AABB hitBox = new AABB(x - hitboxSize, y - 1.0, z - hitboxSize, x + hitboxSize, y + 1.0, z + hitboxSize);
                List<Monster> monsters = level.getEntitiesOfClass(Monster.class, hitBox, LivingEntity::isAlive);
                float damage = AutoAttackCalculator.getOrbitingBladesDamage(lv, dmgMult);
                for (Monster m : monsters) {
                    m.hurt(level.damageSources().playerAttack(player), damage);
                }
            }
        }
        // The sweep sound plays on every tenth tick, half as often as the damage.
        if (tick % 10 == 0) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS,
                    0.5f, 1.2f);
        }
    }
}
