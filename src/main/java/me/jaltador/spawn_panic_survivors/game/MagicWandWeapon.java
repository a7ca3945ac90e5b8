/*
 * On each server tick the wand fires when the tick counter is a multiple of its cooldown. Each
 * shot hits only the nearest living monster within range with magic damage, traces a line of
 * enchant particles from the player's eyes to the target and plays a sound. Range scales with the
 * echo shards held; cooldown and damage come from AutoAttackCalculator using the weapon level,
 * empty tome count and damage multiplier. Active use does nothing and reports false.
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

/**
 * The starter weapon: fires a magic bolt at the nearest monster on a cooldown; it has no active use.
 */
public class MagicWandWeapon implements SurvivalWeapon {
    /**
     * The item comes from this supplier on each getItem call.
     */
    private final Supplier<Item> itemSupplier;

    public MagicWandWeapon(Supplier<Item> itemSupplier) {
        this.itemSupplier = itemSupplier;
    }

    @Override
    public Item getItem() {
        return itemSupplier.get();
    }

    @Override
    public void tickAutoAttack(ServerPlayer player, ServerLevel level, int levelOfWeapon, int emptyTomeLv, float damageMultiplier, int tick) {
        int cooldown = AutoAttackCalculator.getMagicWandCooldown(levelOfWeapon, emptyTomeLv);
        // The cooldown must be positive, since a zero divisor throws; a cooldown of 20 fires at
        // ticks 0, 20, 40 and so on.
        if (tick % cooldown == 0) {
            fireMagicBolt(player, level, levelOfWeapon, damageMultiplier);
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

    private void fireMagicBolt(ServerPlayer player, ServerLevel level, int lv, float dmgMult) {
        int echoShardLv = SurvivalWeaponRegistry.getItemCount(player, SurvivalWeaponRegistry.getEchoShardItem());
        float areaMultiplier = AutoAttackCalculator.getAreaMultiplier(echoShardLv);
        // The base range is 16 blocks; an area multiplier of 1.5 gives 24.
        double range = 16.0 * areaMultiplier;

        // Only the single nearest monster within range is hit.
        List<Monster> monsters = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(range),
                m -> m.isAlive() && player.distanceTo(m) <= range);
        // Squared distance orders the same as distance; on a tie the stream keeps the first
        // monster it meets.
        Monster target = monsters.stream().min(Comparator.comparingDouble(player::distanceToSqr)).orElse(null);
        // With no monster in range the shot does nothing at all: no damage, particles or sound.
        if (target == null) return;

        target.hurt(level.damageSources().magic(), AutoAttackCalculator.getMagicWandDamage(lv, dmgMult));

        // Particle trail from the player's eyes to the middle of the target.
        Vec3 start = player.getEyePosition();
        // Aims at half the target's bounding-box height above its feet.
        Vec3 dir = target.position().add(0, target.getBbHeight() / 2.0, 0).subtract(start);
        // Eleven points at steps of a tenth, so both the eyes and the target get a particle.
        for (int s = 0; s <= 10; s++) {
            Vec3 pos = start.add(dir.scale(s / 10.0));
            level.sendParticles(ParticleTypes.ENCHANTED_HIT, pos.x, pos.y, pos.z, 1, 0, 0, 0, 0);
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 0.6f, 1.4f);
    }
}
