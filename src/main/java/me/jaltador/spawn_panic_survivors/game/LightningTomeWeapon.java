/*
 * Lightning Tome auto attack: on each tick where the tick counter is a multiple of the level-based
 * cooldown, it finds living monsters near the player and strikes a few of them at random with
 * purely visual lightning, applying the damage directly. The search radius grows with the player's
 * echo shard count through the area multiplier. Active use does nothing, returns false and has no
 * cooldown.
 */
package me.jaltador.spawn_panic_survivors.game;

import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class LightningTomeWeapon implements SurvivalWeapon {
    private final Supplier<Item> itemSupplier;
    /**
     * Shared by all instances, and targets are drawn from it with replacement.
     */
    private static final Random RANDOM = new Random();

    public LightningTomeWeapon(Supplier<Item> itemSupplier) {
        this.itemSupplier = itemSupplier;
    }

    @Override
    public Item getItem() {
        return itemSupplier.get();
    }

    @Override
    public void tickAutoAttack(ServerPlayer player, ServerLevel level, int levelOfWeapon, int emptyTomeLv, float damageMultiplier, int tick) {
        int cooldown = AutoAttackCalculator.getLightningTomeCooldown(levelOfWeapon);
        if (tick % cooldown == 0) {
            triggerLightningTome(player, level, levelOfWeapon, damageMultiplier);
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

    private void triggerLightningTome(ServerPlayer player, ServerLevel level, int lv, float dmgMult) {
        int echoShardLv = SurvivalWeaponRegistry.getItemCount(player, SurvivalWeaponRegistry.getEchoShardItem());
        float areaMultiplier = AutoAttackCalculator.getAreaMultiplier(echoShardLv);
        // The base radius is 20 blocks, scaled by the area multiplier, and the bounding box is
        // inflated by this on every side, so the search area is a box, not a sphere.
        double range = 20.0 * areaMultiplier;

        List<Monster> monsters = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(range), LivingEntity::isAlive);
        if (monsters.isEmpty()) return;

        // One bolt plus one per two weapon levels, using integer division, capped at the number of
        // monsters found: level 3 gives 1 + 1 = 2 bolts, and level 0 gives 1.
        int targets = Math.min(1 + lv / 2, monsters.size());
        for (int i = 0; i < targets; i++) {
            // Each pick is independent, so one monster can be struck more than once in a volley
            // while others are missed.
            Monster target = monsters.get(RANDOM.nextInt(monsters.size()));
            try {
                LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
                if (bolt != null) {
                    bolt.setPos(target.getX(), target.getY(), target.getZ());
                    // Visual-only bolts neither hurt entities nor start fires, so the hurt call
                    // below is the only damage.
                    bolt.setVisualOnly(true);
                    level.addFreshEntity(bolt);
                    target.hurt(level.damageSources().lightningBolt(), AutoAttackCalculator.getLightningTomeDamage(lv, dmgMult));
                }
            } catch (Throwable t) {
                // If creating or adding the bolt throws, the target still takes the same amount of
                // damage, as magic instead of lightning.
                target.hurt(level.damageSources().magic(), AutoAttackCalculator.getLightningTomeDamage(lv, dmgMult));
            }
        }
    }
}
