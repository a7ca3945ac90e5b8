/*
 * Musket hitscan weapon: it picks the nearest living monster in line of sight within a cone ahead
 * of the player's view and hits it instantly, pushing it along the look direction and drawing a
 * particle trail from the muzzle. The auto attack fires on a cooldown that shortens with weapon
 * level and empty tome level. Active use fires a stronger shot and throws the player backward.
 * Both paths share fireMusket, which returns whether a target was hit.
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
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class MusketWeapon implements SurvivalWeapon {
    private final Supplier<Item> itemSupplier;

    public MusketWeapon(Supplier<Item> itemSupplier) {
        this.itemSupplier = itemSupplier;
    }

    @Override
    public Item getItem() {
        return itemSupplier.get();
    }

    @Override
    public void tickAutoAttack(ServerPlayer player, ServerLevel level, int levelOfWeapon, int emptyTomeLv, float damageMultiplier, int tick) {
        // Starts at 60 ticks, minus 4 per weapon level and 2 per empty tome level, with a floor of
        // 25: level 3 with empty tome level 2 gives 60 - 12 - 4 = 44, while level 10 gives 20 and
        // is raised to 25.
        int cooldown = Math.max(25, 60 - (levelOfWeapon * 4) - (emptyTomeLv * 2));
        if (tick % cooldown == 0) {
            fireMusket(player, level, levelOfWeapon, damageMultiplier, false);
        }
    }

    @Override
    public boolean triggerActiveUse(ServerPlayer player, ServerLevel level, ItemStack stack, int levelOfWeapon, float damageMultiplier) {
        fireMusket(player, level, levelOfWeapon, damageMultiplier, true);
        // Knockback to player
        Vec3 look = player.getLookAngle();
        // Recoil points opposite the horizontal look direction at 1.2 blocks per tick, plus 0.4
        // upward, and it replaces the current velocity rather than adding to it.
        Vec3 recoil = new Vec3(-look.x, 0, -look.z).normalize().scale(1.2D).add(0, 0.4D, 0);
        player.setDeltaMovement(recoil);
        // Player motion is handled by the client, so this flag is needed for the new velocity to
        // be sent to it.
        player.hurtMarked = true;
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 0.7f, 1.4f);
        return true;
    }

    @Override
    public int getActiveCooldown(int levelOfWeapon) {
        return 100;
    }

    private boolean fireMusket(ServerPlayer player, ServerLevel level, int lv, float dmgMult, boolean isActiveBurst) {
        int echoShardLv = SurvivalWeaponRegistry.getItemCount(player, SurvivalWeaponRegistry.getEchoShardItem());
        float areaMultiplier = AutoAttackCalculator.getAreaMultiplier(echoShardLv);
        double range = 20.0 * areaMultiplier;

        // Only monsters the player can see are kept, so walls block both auto and active shots.
        List<Monster> monsters = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(range), m -> m.isAlive() && player.hasLineOfSight(m));
        if (monsters.isEmpty()) {
            if (isActiveBurst) spawnMuzzleFlash(player, level);
            return false;
        }

        Vec3 look = player.getLookAngle();
        Vec3 eyePos = player.getEyePosition();
        
        monsters.removeIf(m -> {
            // The dot product of two unit vectors is the cosine of the angle between them, and
            // 0.86 is about cos 30.7°, so the cone is roughly 61 degrees wide and is aimed at each
            // monster's mid-height.
            Vec3 dirToMob = m.position().add(0, m.getBbHeight() / 2, 0).subtract(eyePos).normalize();
            double dot = look.dot(dirToMob);
            return dot < 0.86D; // ~30 degree arc
        });

        if (monsters.isEmpty()) {
            if (isActiveBurst) spawnMuzzleFlash(player, level);
            return false;
        }

        // Sorts nearest first; squared distance gives the same order without a square root.
        monsters.sort(Comparator.comparingDouble(player::distanceToSqr));
        Monster target = monsters.get(0);

        // Level 2 with a multiplier of 1.0 gives 8 + 5 = 13 damage, and 19.5 for the active shot.
        float baseDamage = 8.0f + (lv * 2.5f);
        float damage = baseDamage * dmgMult;
        if (isActiveBurst) damage *= 1.5f;

        target.hurt(level.damageSources().arrow(null, null), damage);
        Vec3 kb = new Vec3(look.x, 0, look.z).normalize().scale(1.5D);
        // Knockback is added to the monster's existing motion: 1.5 horizontally along the look
        // direction plus 0.25 upward.
        target.setDeltaMovement(target.getDeltaMovement().add(kb.x, 0.25D, kb.z));

        spawnMuzzleFlash(player, level);
        // The trail starts at the muzzle flash point, 0.8 blocks ahead of the eyes, and ends at
        // the target's mid-height.
        Vec3 start = eyePos.add(look.scale(0.8D));
        Vec3 end = target.position().add(0, target.getBbHeight() / 2, 0);
        drawBulletTrail(level, start, end);

        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.DISPENSER_DISPENSE, SoundSource.PLAYERS, 1.2f, 0.6f);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 0.3f, 1.8f);
        return true;
    }

    private void spawnMuzzleFlash(ServerPlayer player, ServerLevel level) {
        Vec3 look = player.getLookAngle();
        Vec3 muzzle = player.getEyePosition().add(look.scale(0.8D));
        level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, muzzle.x, muzzle.y, muzzle.z, 8, 0.1, 0.1, 0.1, 0.02);
        level.sendParticles(ParticleTypes.FLAME, muzzle.x, muzzle.y, muzzle.z, 3, 0.05, 0.05, 0.05, 0.02);
    }

    private void drawBulletTrail(ServerLevel level, Vec3 start, Vec3 end) {
        Vec3 dir = end.subtract(start);
        double dist = dir.length();
        // About 1.5 particles per block, and at least the two ends on a very short trail.
        int steps = Math.max(1, (int) (dist * 1.5D));
        // The loop includes both ends, so a 10-block trail gives 15 steps and 16 particles, at
        // fractions 0, 1/15 and so on up to 1.
        for (int i = 0; i <= steps; i++) {
            double p = (double) i / steps;
            Vec3 pos = start.add(dir.scale(p));
            level.sendParticles(ParticleTypes.CRIT, pos.x, pos.y, pos.z, 1, 0, 0, 0, 0);
        }
    }
}
