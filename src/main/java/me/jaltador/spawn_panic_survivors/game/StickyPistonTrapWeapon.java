/*
 * Places a temporary upward-facing sticky piston trap on active use, then counts it down and
 * periodically launches nearby hostile mobs, using a static list shared by every instance.
 * triggerActiveUse picks an empty block near the player. It places the piston and an invisible
 * armor-stand name label, consumes one item and records a PlacedPiston with 600 ticks. Each call
 * to tickActivePistons for a level subtracts 5 ticks from that dimension's traps, refreshes the
 * label countdown, calls launchEnemies on multiples of 30 and removes expired or missing pistons.
 * clearAllPistons tears down every trap in one dimension at once.
 */
package me.jaltador.spawn_panic_survivors.game;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class StickyPistonTrapWeapon implements SurvivalWeapon {

    private final Supplier<Item> itemSupplier;

    public record PlacedPiston(ServerLevel level, BlockPos blockPos, ArmorStand labelEntity, int durationTicks, int levelOfWeapon, float damageMultiplier) {}
    /**
     * Static and mutable, so every weapon instance and every dimension shares one list. Each call
     * filters entries by comparing dimension keys.
     */
    public static final List<PlacedPiston> ACTIVE_PISTONS = new ArrayList<>();

    public StickyPistonTrapWeapon(Supplier<Item> itemSupplier) {
        this.itemSupplier = itemSupplier;
    }

    @Override
    public Item getItem() {
        return itemSupplier.get();
    }

    @Override
    public void tickAutoAttack(ServerPlayer player, ServerLevel level, int levelOfWeapon, int emptyTomeLv, float damageMultiplier, int tick) {
        // Piston trap is only placed on active use, no automatic attack.
    }

    @Override
    public boolean triggerActiveUse(ServerPlayer player, ServerLevel level, ItemStack stack, int levelOfWeapon, float damageMultiplier) {
        Vec3 look = player.getLookAngle();
        // Aims 1.5 blocks along the look vector, raised half a block, so a player looking straight
        // ahead targets roughly the block in front at chest height.
        BlockPos targetPos = BlockPos.containing(player.getX() + look.x * 1.5, player.getY() + look.y * 1.5 + 0.5, player.getZ() + look.z * 1.5);
        
        // Falls back to the block in front of the player, then to the player's own block; if that
        // last spot is not empty either, nothing is placed.
        if (!level.isEmptyBlock(targetPos)) {
            targetPos = player.blockPosition().relative(player.getDirection());
            if (!level.isEmptyBlock(targetPos)) {
                targetPos = player.blockPosition();
                if (!level.isEmptyBlock(targetPos)) return false;
            }
        }

        // The piston is forced to face up so its head points at the mobs that launchEnemies throws
        // upward.
        level.setBlock(targetPos, Blocks.STICKY_PISTON.defaultBlockState().setValue(PistonBaseBlock.FACING, Direction.UP), Block.UPDATE_ALL);
        
        // If creation returns null, the trap still goes down with a null label. The tick and clear
        // code both check for that null before discarding the label.
        ArmorStand label = EntityTypes.ARMOR_STAND.create(level, EntitySpawnReason.EVENT);
        if (label != null) {
            label.setPos(targetPos.getX() + 0.5, targetPos.getY() + 1.15, targetPos.getZ() + 0.5);
            label.setInvisible(true);
            label.setNoGravity(true);
            // The 30 is the starting seconds shown on the label and matches the 600-tick duration
            // stored below (600 / 20).
            label.setCustomName(Component.translatable("spawnsurvivors.hologram.sticky_piston_trap", Component.translatable(getItem().getDescriptionId()), 30));
            label.setCustomNameVisible(true);
            level.addFreshEntity(label);
        }

        // Only one item is consumed, and only after a spot was found; the early return false above
        // leaves the stack untouched.
        stack.shrink(1);
        
        Vec3 effectPos = Vec3.atCenterOf(targetPos);
        level.sendParticles(ParticleTypes.CLOUD, effectPos.x, effectPos.y + 0.5, effectPos.z, 15, 0.3, 0.3, 0.3, 0.1);
        level.playSound(null, effectPos.x, effectPos.y, effectPos.z, SoundEvents.PISTON_EXTEND, SoundSource.BLOCKS, 1.0f, 0.9f);
        level.playSound(null, effectPos.x, effectPos.y, effectPos.z, SoundEvents.SLIME_SQUISH, SoundSource.BLOCKS, 1.0f, 1.2f);

        // The record stores the label reference so later ticks can rename or discard that exact
        // entity.
        ACTIVE_PISTONS.add(new PlacedPiston(level, targetPos, label, 600, levelOfWeapon, damageMultiplier));
        player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.trap_placed", Component.translatable(getItem().getDescriptionId())));
        return true;
    }

    @Override
    public int getActiveCooldown(int levelOfWeapon) {
        // Fixed at 5 regardless of weapon level.
        return 5;
    }

    public static void tickActivePistons(ServerLevel level, int currentTick) {
        List<PlacedPiston> toRemove = new ArrayList<>();
        for (int i = 0; i < ACTIVE_PISTONS.size(); i++) {
            PlacedPiston piston = ACTIVE_PISTONS.get(i);
            if (piston.level().dimension().equals(level.dimension())) {
                // Each call burns 5 ticks. A fresh trap therefore expires after 120 calls (600 /
                // 5), and the first call yields 595.
                int remaining = piston.durationTicks() - 5;
                // A trap is dropped either when its time runs out or when its block is no longer a
                // sticky piston, for example after being mined. The block is only cleared if it is
                // still the piston, so a replacement block is left alone.
                if (remaining <= 0 || !level.getBlockState(piston.blockPos()).is(Blocks.STICKY_PISTON)) {
                    toRemove.add(piston);
                    if (level.getBlockState(piston.blockPos()).is(Blocks.STICKY_PISTON)) {
                        level.setBlock(piston.blockPos(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    }
                    if (piston.labelEntity() != null) {
                        piston.labelEntity().discard();
                    }
                    Vec3 p = Vec3.atCenterOf(piston.blockPos());
                    level.sendParticles(ParticleTypes.LARGE_SMOKE, p.x, p.y, p.z, 15, 0.3, 0.3, 0.3, 0.05);
                    level.playSound(null, p.x, p.y, p.z, SoundEvents.PISTON_CONTRACT, SoundSource.BLOCKS, 0.8f, 1.2f);
                } else {
                    // Remaining values step by 5 from 595. The label therefore changes at 580, 560
                    // and so on, showing 29, 28 and so on down to 1 at 20.
                    if (remaining % 20 == 0 && piston.labelEntity() != null) {
                        int sec = remaining / 20;
                        piston.labelEntity().setCustomName(Component.translatable("spawnsurvivors.hologram.sticky_piston_trap", Component.translatable("item.spawnsurvivors.sticky_piston_trap"), sec));
                    }
                    // Records are immutable, so the countdown is stored by replacing the entry at
                    // index i. The list is not structurally changed during the loop.
                    ACTIVE_PISTONS.set(i, new PlacedPiston(level, piston.blockPos(), piston.labelEntity(), remaining, piston.levelOfWeapon(), piston.damageMultiplier()));
                    // Launches happen at 570, 540 … 30, which gives 19 launches over a trap's
                    // life. At 0 the removal branch runs instead.
                    if (remaining % 30 == 0) {
                        launchEnemies(level, piston);
                    }
                }
            }
        }
        // Removal is deferred until after the index loop so that removing entries cannot shift
        // indices under it.
        ACTIVE_PISTONS.removeAll(toRemove);
    }

    private static void launchEnemies(ServerLevel level, PlacedPiston piston) {
        // A piston that was broken or replaced never launches; its entry is removed on its next tick.
        if (!level.getBlockState(piston.blockPos()).is(Blocks.STICKY_PISTON)) return;
        
        double radius = 4.5;
        Vec3 pos = Vec3.atCenterOf(piston.blockPos());
        // The box is 9 blocks wide on x and z, but vertically it spans only from 1 below to 3
        // above the piston centre.
        AABB area = new AABB(pos.x - radius, pos.y - 1.0, pos.z - radius, pos.x + radius, pos.y + 3.0, pos.z + radius);
        // Besides monsters, any mob carrying a tag that starts with "spawnsurvivors_" qualifies.
        // The tags added below therefore keep already-launched mobs eligible for later launches.
        List<Mob> targets = level.getEntitiesOfClass(Mob.class, area, m -> m.isAlive() && (m instanceof Monster || m instanceof Enemy || m.entityTags().stream().anyMatch(t -> t.startsWith("spawnsurvivors_"))));
        
        if (targets.isEmpty()) return;

        level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.PISTON_EXTEND, SoundSource.BLOCKS, 1.2f, 1.4f);
        level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.SLIME_BLOCK_PLACE, SoundSource.BLOCKS, 1.0f, 0.8f);
        
        level.sendParticles(ParticleTypes.CLOUD, pos.x, pos.y + 0.8, pos.z, 20, 0.8, 0.2, 0.8, 0.25);
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.SLIME_BLOCK.defaultBlockState()), pos.x, pos.y + 0.8, pos.z, 15, 0.5, 0.2, 0.5, 0.15);

        float baseDamage = 12.0f * piston.damageMultiplier();

        for (Mob mob : targets) {
            Vec3 currentVel = mob.getDeltaMovement();
            // Horizontal speed is cut to 20% and the vertical speed is set outright to 1.35.
            // Earlier upward or downward motion is discarded, so each launch gives the same lift.
            mob.setDeltaMovement(currentVel.x * 0.2, 1.35, currentVel.z * 0.2);
            // Damage is 12 times the multiplier stored when the trap was placed, e.g. 12 × 1.5 =
            // 18. Later changes to the player's multiplier do not affect an existing trap.
            mob.hurt(level.damageSources().flyIntoWall(), baseDamage);
            mob.addTag("spawnsurvivors_piston_launched");
            mob.addTag("spawnsurvivors_trap_hit");
        }
    }

    /**
     * Removes this level's pistons and labels; entries from other dimensions stay in the list.
     */
    public static void clearAllPistons(ServerLevel level) {
        for (PlacedPiston piston : ACTIVE_PISTONS) {
            if (piston.level().dimension().equals(level.dimension())) {
                if (level.getBlockState(piston.blockPos()).is(Blocks.STICKY_PISTON)) {
                    level.setBlock(piston.blockPos(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
                if (piston.labelEntity() != null) {
                    piston.labelEntity().discard();
                }
            }
        }
        // Entries are removed only after the for-each. Removing inside it would throw
        // ConcurrentModificationException.
        ACTIVE_PISTONS.removeIf(piston -> piston.level().dimension().equals(level.dimension()));
    }
}
