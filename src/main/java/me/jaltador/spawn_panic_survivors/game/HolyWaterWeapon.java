/*
 * Holy water is a passive weapon: on every tick whose count is a multiple of the holy-water
 * interval, it picks one random living monster near the player, burns it with fire damage and
 * plays a flame burst and sound at its position. The search range and the particle spread grow
 * with the player's echo shard count through the area multiplier. The weapon has no active use.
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

public class HolyWaterWeapon implements SurvivalWeapon {
    private final Supplier<Item> itemSupplier;
    /**
     * One generator shared by every instance; it only picks which monster in range gets hit.
     */
    private static final Random RANDOM = new Random();

    public HolyWaterWeapon(Supplier<Item> itemSupplier) {
        this.itemSupplier = itemSupplier;
    }

    @Override public Item getItem() { return itemSupplier.get(); }

    @Override
    public void tickAutoAttack(ServerPlayer player, ServerLevel level, int levelOfWeapon, int emptyTomeLv, float damageMultiplier, int tick) {
        // The attack fires once every cooldown ticks. The interval must be nonzero, because tick %
        // 0 throws ArithmeticException.
        int cooldown = AutoAttackCalculator.getHolyWaterInterval();
        if (tick % cooldown == 0) {
            triggerHolyWater(player, level, levelOfWeapon, damageMultiplier);
        }
    }

    /**
     * Returns false because there is no right-click effect, and the cooldown below is 0 for the
     * same reason.
     */
    @Override public boolean triggerActiveUse(ServerPlayer player, ServerLevel level, ItemStack stack, int levelOfWeapon, float damageMultiplier) { return false; }

    @Override public int getActiveCooldown(int levelOfWeapon) { return 0; }

    private void triggerHolyWater(ServerPlayer player, ServerLevel level, int lv, float dmgMult) {
        int echoShardLv = SurvivalWeaponRegistry.getItemCount(player, SurvivalWeaponRegistry.getEchoShardItem());
        float areaMultiplier = AutoAttackCalculator.getAreaMultiplier(echoShardLv);
        // The base radius of 12 blocks is scaled by the area multiplier; for example, a multiplier
        // of 1.5 gives 18 blocks.
        double range = 12.0 * areaMultiplier;

        // inflate grows the player's box by range on every side, so the search area is a box
        // rather than a sphere.
        List<Monster> monsters = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(range), LivingEntity::isAlive);
        // Nothing happens when no monster is in range; no particles or sound are produced.
        if (monsters.isEmpty()) return;

        // One target is chosen uniformly at random, not the nearest.
        Monster target = monsters.get(RANDOM.nextInt(monsters.size()));
        double x = target.getX(), y = target.getY(), z = target.getZ();

        // 20 flame particles spread horizontally by 1 block times the area multiplier, so the
        // visual footprint tracks the range bonus.
        level.sendParticles(ParticleTypes.FLAME, x, y + 0.5, z, 20, 1.0 * areaMultiplier, 0.2, 1.0 * areaMultiplier, 0.05);

        target.hurt(level.damageSources().inFire(), AutoAttackCalculator.getHolyWaterDamage(lv, dmgMult));
        level.playSound(null, x, y, z, SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.8F, 1.0F);
    }
}
