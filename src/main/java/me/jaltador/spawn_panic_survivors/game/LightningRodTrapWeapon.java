/*
 * Lightning rod traps are placed by active use: the trap sets a rod block just ahead of the
 * player, adds a floating armor-stand label with a countdown and records both in a static list
 * shared by all instances. tickActiveRods runs each rod in the given level's dimension: every call
 * takes 5 ticks off its life, the label is refreshed, and on ticks divisible by 60 it strikes the
 * healthiest nearby monster with splash damage and knockback. Rods that expire, or whose block is
 * gone, are removed along with their block and label. clearAllRods wipes every rod in one
 * dimension.
 */
package me.jaltador.spawn_panic_survivors.game;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class LightningRodTrapWeapon implements SurvivalWeapon {
    private final Supplier<Item> itemSupplier;
    /**
     * Static and shared across all dimensions: entries are added by triggerActiveUse, replaced
     * each tick by tickActiveRods, and removed there or by clearAllRods.
     */
    public static final List<PlacedRod> ACTIVE_RODS = new ArrayList<>();

    /**
     * Looks up the lightning rod by its id, and uses iron blocks if it is missing. Placement, tick
     * checks and cleanup all compare against this same result.
     */
    private static Block getLightningRodBlock() {
        return BuiltInRegistries.BLOCK.getOptional(Identifier.fromNamespaceAndPath("minecraft", "lightning_rod")).orElse(Blocks.IRON_BLOCK);
    }

    /**
     * An immutable entry, so each tick stores a new record with the lower remaining durationTicks.
     */
    public record PlacedRod(ServerLevel level, BlockPos blockPos, ArmorStand labelEntity, int durationTicks, float damageMultiplier) {}

    public LightningRodTrapWeapon(Supplier<Item> itemSupplier) {
        this.itemSupplier = itemSupplier;
    }

    @Override public Item getItem() { return itemSupplier.get(); }

    @Override public int getActiveCooldown(int levelOfWeapon) { return 0; }

    /**
     * This trap has no passive effect; everything happens through placement and tickActiveRods.
     */
    @Override
    public void tickAutoAttack(ServerPlayer player, ServerLevel level, int levelOfWeapon, int emptyTomeLv, float damageMultiplier, int tick) { }

    @Override
    public boolean triggerActiveUse(ServerPlayer player, ServerLevel level, ItemStack stack, int levelOfWeapon, float damageMultiplier) {
        Vec3 look = player.getLookAngle();
        // The rod goes 1.5 blocks ahead along the horizontal look direction, at half a block above
        // the player's feet.
        BlockPos targetPos = BlockPos.containing(player.getX() + look.x * 1.5, player.getY() + 0.5, player.getZ() + look.z * 1.5);

        if (!level.isEmptyBlock(targetPos)) {
            // If that spot is occupied, the block adjacent in the facing direction is used, unless
            // it is occupied too; then nothing is placed.
            targetPos = player.blockPosition().relative(player.getDirection());
            if (!level.isEmptyBlock(targetPos)) return false;
        }

        Block rodBlock = getLightningRodBlock();
        level.setBlockAndUpdate(targetPos, rodBlock.defaultBlockState());
        // An invisible, gravity-free armor stand carries the countdown name. It may be null, which
        // is why every later use checks for it.
        ArmorStand label = EntityTypes.ARMOR_STAND.create(level, EntitySpawnReason.EVENT);
        if (label != null) {
            label.setPos(targetPos.getX() + 0.5, targetPos.getY() + 1.15, targetPos.getZ() + 0.5);
            // The 30 shown at first matches the 600-tick lifetime divided by 20.
            label.setCustomName(Component.translatable("spawnsurvivors.hologram.lightning_rod_trap", Component.translatable(getItem().getDescriptionId()), 30));
            label.setCustomNameVisible(true);
            label.setInvisible(true);
            label.setNoGravity(true);
            level.addFreshEntity(label);
        }

        // 600 ticks, or 30 seconds at 20 ticks per second.
        ACTIVE_RODS.add(new PlacedRod(level, targetPos, label, 600, damageMultiplier));

        level.playSound(null, targetPos.getX() + 0.5, targetPos.getY() + 0.5, targetPos.getZ() + 0.5, SoundEvents.COPPER_BREAK, SoundSource.BLOCKS, 1.5f, 1.2f);

        // Placement uses up one item, and returning true reports the use as done.
        stack.shrink(1);
        player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.trap_placed", Component.translatable(getItem().getDescriptionId())));
        return true;
    }

    public static void tickActiveRods(ServerLevel level, int globalTick) {
        if (ACTIVE_RODS.isEmpty()) return;
        List<PlacedRod> toRemove = new ArrayList<>();
        Block rodBlock = getLightningRodBlock();

        for (int i = 0; i < ACTIVE_RODS.size(); i++) {
            PlacedRod rod = ACTIVE_RODS.get(i);
            // Only rods in the given level's dimension are advanced, so each dimension's level
            // must call this for its own rods.
            if (!rod.level().dimension().equals(level.dimension())) continue;

            BlockPos pos = rod.blockPos();
            int remaining = rod.durationTicks() - 5;
            Vec3 center = Vec3.atCenterOf(pos);

            // A rod ends when its time runs out or when its block has been broken or replaced.
            if (remaining <= 0 || level.getBlockState(pos).getBlock() != rodBlock) {
                toRemove.add(rod);
                continue;
            }

            // Replacing by index is fine during the loop; removal is deferred to toRemove.
            ACTIVE_RODS.set(i, new PlacedRod(level, pos, rod.labelEntity(), remaining, rod.damageMultiplier()));
            // Remaining drops by 5 from 600, so it hits a multiple of 20 every fourth call. For
            // example, 580 shows 29.
            if (remaining % 20 == 0 && rod.labelEntity() != null) {
                rod.labelEntity().setCustomName(Component.translatable("spawnsurvivors.hologram.lightning_rod_trap",
                        Component.translatable("item.spawnsurvivors.lightning_rod_trap"), remaining / 20));
            }
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, center.x, center.y + 0.5, center.z, 3, 0.3, 0.3, 0.3, 0.05);

            // The strike runs off the global tick, so all rods in the dimension fire on the same
            // call, and only when a call lands on a multiple of 60.
            if (globalTick % 60 == 0) {
                List<Monster> mobs = level.getEntitiesOfClass(Monster.class, new AABB(pos).inflate(15.0), e -> e.isAlive());
                if (!mobs.isEmpty()) {
                    // The target is the living monster with the most health within 15 blocks of
                    // the rod.
                    Monster target = mobs.stream().max(Comparator.comparingDouble(LivingEntity::getHealth)).orElse(mobs.get(0));
                    LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
                    if (bolt != null) {
                        bolt.setPos(target.getX(), target.getY(), target.getZ());
                        // The bolt is only visual; the damage is applied by hand below.
                        bolt.setVisualOnly(true);
                        level.addFreshEntity(bolt);
                    }
                    
                    level.playSound(null, target.getX(), target.getY(), target.getZ(), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 0.8f, 1.2f);

                    // The splash area is 3.5 blocks around the target's box, and it includes the
                    // target itself.
                    List<Monster> splashMobs = level.getEntitiesOfClass(Monster.class, target.getBoundingBox().inflate(3.5), e -> e.isAlive());
                    // For example, a multiplier of 1.5 gives 16 × 1.5 = 24 damage.
                    float dmg = 16.0f * rod.damageMultiplier();
                    for (Monster m : splashMobs) {
                        m.addTag("spawnsurvivors_trap_hit");
                        m.hurt(level.damageSources().lightningBolt(), dmg);
                        // Each mob is pushed 0.4 away from the target. The target sits at zero
                        // offset, and Vec3.normalize returns zero for such a tiny vector, so the
                        // target gets no push.
                        Vec3 kb = m.position().subtract(target.position()).normalize();
                        m.setDeltaMovement(m.getDeltaMovement().add(kb.scale(0.4)));
                    }
                }
            }
        }

        // Expired rods are handled after the loop so the list isn't shrunk while it is indexed.
        // The block is cleared only if it is still the rod.
        for (PlacedRod expired : toRemove) {
            ACTIVE_RODS.remove(expired);
            if (level.getBlockState(expired.blockPos()).getBlock() == rodBlock) {
                level.setBlockAndUpdate(expired.blockPos(), Blocks.AIR.defaultBlockState());
            }
            if (expired.labelEntity() != null && expired.labelEntity().isAlive()) expired.labelEntity().discard();
        }
    }

    /**
     * Removes blocks, labels and entries only in this level's dimension; rods in other dimensions
     * stay tracked.
     */
    public static void clearAllRods(ServerLevel level) {
        Block rodBlock = getLightningRodBlock();
        // The loop iterates a copy, then drops the dimension's entries in one pass at the end.
        for (PlacedRod rod : new ArrayList<>(ACTIVE_RODS)) {
            if (rod.level().dimension().equals(level.dimension())) {
                if (level.getBlockState(rod.blockPos()).getBlock() == rodBlock) {
                    level.setBlockAndUpdate(rod.blockPos(), Blocks.AIR.defaultBlockState());
                }
                if (rod.labelEntity() != null && rod.labelEntity().isAlive()) rod.labelEntity().discard();
            }
        }
        ACTIVE_RODS.removeIf(rod -> rod.level().dimension().equals(level.dimension()));
    }
}
