package me.jaltador.spawn_panic_survivors.game;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Consumable trap that places a timed dispenser block. Every 20 ticks it shoots the nearest
 * hostile mob within 18 blocks.
 */
public class DispenserTurretWeapon implements SurvivalWeapon {
    private final Supplier<Item> itemSupplier;

    public record PlacedTurret(
            ServerLevel level,
            BlockPos blockPos,
            ArmorStand labelEntity,
            int durationTicks, // remaining ticks
            int levelOfWeapon,
            float damageMultiplier
    ) {}

    /**
     * A shared static list across all players and dimensions. It is changed only from
     * tickActiveTurrets and clearAllTurrets, which are assumed to run on the server thread.
     */
    public static final List<PlacedTurret> ACTIVE_TURRETS = new ArrayList<>();

    public DispenserTurretWeapon(Supplier<Item> itemSupplier) {
        this.itemSupplier = itemSupplier;
    }

    @Override
    public Item getItem() {
        return itemSupplier.get();
    }

    @Override
    public void tickAutoAttack(ServerPlayer player, ServerLevel level, int levelOfWeapon, int emptyTomeLv, float damageMultiplier, int tick) {
        // Active trap items do not have an auto-attack loop
    }

    @Override
    public boolean triggerActiveUse(ServerPlayer player, ServerLevel level, ItemStack stack, int levelOfWeapon, float damageMultiplier) {
        // Find a valid spot to place the block (1.5 meters forward of the player)
        Vec3 look = player.getLookAngle();
        // The spot is 1.5 blocks along the look vector, raised 0.5 blocks so a level gaze lands at
        // body height rather than in the floor.
        BlockPos targetPos = BlockPos.containing(player.getX() + look.x * 1.5, player.getY() + look.y * 1.5 + 0.5, player.getZ() + look.z * 1.5);
        
        // Ensure target position is empty
        if (!level.isEmptyBlock(targetPos)) {
            // Fallbacks are tried in order: the block in front of the player's horizontal facing,
            // then the player's own block. If that is occupied as well, nothing is placed.
            targetPos = player.blockPosition().relative(player.getDirection());
            if (!level.isEmptyBlock(targetPos)) {
                targetPos = player.blockPosition();
                if (!level.isEmptyBlock(targetPos)) return false;
            }
        }

        // Place Dispenser Block facing the player's direction
        Direction facing = player.getDirection();
        // UPDATE_ALL updates neighbours and sends the change to clients.
        level.setBlock(targetPos, Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, facing), Block.UPDATE_ALL);

        // Spawn hologram label above it
        ArmorStand label = EntityTypes.ARMOR_STAND.create(level, EntitySpawnReason.EVENT);
        if (label != null) {
            label.setPos(targetPos.getX() + 0.5, targetPos.getY() + 1.15, targetPos.getZ() + 0.5);
            label.setInvisible(true);
            label.setNoGravity(true);
            // The starting countdown of 30 seconds matches the 600-tick duration registered below.
            label.setCustomName(Component.translatable("spawnsurvivors.hologram.dispenser_turret", 
                    Component.translatable(getItem().getDescriptionId()), 30));
            label.setCustomNameVisible(true);
            level.addFreshEntity(label);
        }

        // Consume 1 item from the stack
        stack.shrink(1);

        // Placement particles
        Vec3 effectPos = Vec3.atCenterOf(targetPos);
        level.sendParticles(ParticleTypes.DUST_PLUME, effectPos.x, effectPos.y, effectPos.z, 15, 0.3, 0.3, 0.3, 0.05);
        level.sendParticles(ParticleTypes.CRIT, effectPos.x, effectPos.y + 0.5, effectPos.z, 10, 0.2, 0.2, 0.2, 0.05);
        level.playSound(null, effectPos.x, effectPos.y, effectPos.z, SoundEvents.STONE_PLACE, SoundSource.BLOCKS, 1.0f, 0.8f);
        level.playSound(null, effectPos.x, effectPos.y, effectPos.z, SoundEvents.DISPENSER_DISPENSE, SoundSource.BLOCKS, 1.0f, 1.2f);

        // Register active turret (lasts 30 seconds = 600 ticks)
        ACTIVE_TURRETS.add(new PlacedTurret(level, targetPos, label, 600, levelOfWeapon, damageMultiplier));
        
        player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.trap_placed", 
                Component.translatable(getItem().getDescriptionId())));

        return true; // Cooldown timer for placing traps
    }

    @Override
    public int getActiveCooldown(int levelOfWeapon) {
        // The cooldown is only 5 ticks, so limits on placement come from the stack count consumed
        // above.
        return 5; // 0.25 seconds cooldown between trap placements
    }

    public static void tickActiveTurrets(ServerLevel level, int currentTick) {
        List<PlacedTurret> toRemove = new ArrayList<>();
        // An indexed loop is used so set(i, ...) can replace the record in place. Removals are
        // collected and applied after the loop to avoid index shifting.
        for (int i = 0; i < ACTIVE_TURRETS.size(); i++) {
            PlacedTurret turret = ACTIVE_TURRETS.get(i);
            
            // Only handle turrets belonging to this world
            if (!turret.level().dimension().equals(level.dimension())) continue;

            // This assumes the method is called once every 5 ticks. Starting from 600 gives 595,
            // 590, ..., and remaining % 20 == 0 hits at 580, 560, and so on, which is once per
            // second. Calling it at another rate breaks both the timer and the fire rate.
            int remaining = turret.durationTicks() - 5; // Tick called every 5 ticks
            if (remaining <= 0 || !level.getBlockState(turret.blockPos()).is(Blocks.DISPENSER)) {
                toRemove.add(turret);
                
                // Break dispenser block
                if (level.getBlockState(turret.blockPos()).is(Blocks.DISPENSER)) {
                    // The block is removed only if it is still a dispenser, so a block placed
                    // there later by someone else is left alone.
                    level.setBlock(turret.blockPos(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
                // Remove hologram
                if (turret.labelEntity() != null) {
                    turret.labelEntity().discard();
                }
                
                Vec3 p = Vec3.atCenterOf(turret.blockPos());
                level.sendParticles(ParticleTypes.LARGE_SMOKE, p.x, p.y, p.z, 15, 0.3, 0.3, 0.3, 0.05);
                level.playSound(null, p.x, p.y, p.z, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.8f, 1.2f);
            } else {
                // Update hologram text every second
                if (remaining % 20 == 0 && turret.labelEntity() != null) {
                    int sec = remaining / 20;
                    turret.labelEntity().setCustomName(Component.translatable("spawnsurvivors.hologram.dispenser_turret", 
                            Component.translatable("item.spawnsurvivors.dispenser_turret"), sec));
                }

                // Update duration in registry
                ACTIVE_TURRETS.set(i, new PlacedTurret(level, turret.blockPos(), turret.labelEntity(), remaining, turret.levelOfWeapon(), turret.damageMultiplier()));
                
                // Fire at enemies every second (20 ticks)
                if (remaining % 20 == 0) {
                    // fireTurretAtEnemies receives the old record. Only its blockPos and
                    // damageMultiplier are used, which do not change.
                    fireTurretAtEnemies(level, turret);
                }
            }
        }
        ACTIVE_TURRETS.removeAll(toRemove);
    }

    private static void fireTurretAtEnemies(ServerLevel level, PlacedTurret turret) {
        // A broken dispenser never fires; the turret is removed on its next tick.
        if (!level.getBlockState(turret.blockPos()).is(Blocks.DISPENSER)) return; // Block was destroyed

        double range = 18.0;
        Vec3 pos = Vec3.atCenterOf(turret.blockPos());
        AABB area = new AABB(pos.x - range, pos.y - range, pos.z - range, pos.x + range, pos.y + range, pos.z + range);
        
        // Find vanilla mobs, custom survival enemies, or anything tagged with spawnsurvivors_
        List<Mob> targets = level.getEntitiesOfClass(Mob.class, area, mob -> {
            if (!mob.isAlive()) return false;
            if (mob instanceof Monster || mob instanceof Enemy) return true;
            // Check if it's tagged as a survival mob
            return mob.entityTags().stream().anyMatch(t -> t.startsWith("spawnsurvivors_"));
        });

        if (targets.isEmpty()) {
            // Idle particles if no targets
            level.sendParticles(ParticleTypes.ANGRY_VILLAGER, pos.x, pos.y + 0.8, pos.z, 1, 0.0, 0.0, 0.0, 0.0);
            return;
        }

        // Target closest mob
        targets.sort(Comparator.comparingDouble(mob -> mob.distanceToSqr(pos.x, pos.y, pos.z)));
        Mob target = targets.get(0);
        Vec3 targetPos = target.position().add(0, target.getBbHeight() / 2.0, 0);
        Vec3 dir = targetPos.subtract(pos).normalize();

        // High damage (8.0 * multiplier)
        float damage = 8.0F * turret.damageMultiplier();

        // Visual effects of the firing turret
        level.sendParticles(ParticleTypes.FLAME, pos.x + dir.x * 0.6, pos.y + dir.y * 0.6, pos.z + dir.z * 0.6, 8, 0.1, 0.1, 0.1, 0.05);
        level.sendParticles(ParticleTypes.SMOKE, pos.x + dir.x * 0.6, pos.y + dir.y * 0.6, pos.z + dir.z * 0.6, 5, 0.05, 0.05, 0.05, 0.02);

        // Drawing line-laser projectile
        int steps = 20;
        for (int i = 1; i <= steps; i++) {
            double progress = (double) i / steps;
            // The shot is sampled in 20 steps of 0.9 blocks over the full 18-block range, aimed at
            // the target's mid-height. Non-hostile mobs in its way are passed by.
            Vec3 pPos = pos.add(dir.scale(range * progress));
            level.sendParticles(ParticleTypes.CRIT, pPos.x, pPos.y, pPos.z, 2, 0.03, 0.03, 0.03, 0.01);
            level.sendParticles(ParticleTypes.FIREWORK, pPos.x, pPos.y, pPos.z, 1, 0.01, 0.01, 0.01, 0.01);

            List<Mob> hit = level.getEntitiesOfClass(Mob.class, new AABB(pPos.x - 0.8, pPos.y - 0.8, pPos.z - 0.8, pPos.x + 0.8, pPos.y + 0.8, pPos.z + 0.8), targets::contains);
            if (!hit.isEmpty()) {
                for (Mob m : hit) {
                    // The tag marks mobs hit by a trap.
                    m.addTag("spawnsurvivors_trap_hit");
                    // Deal arrow damage
                    m.hurt(level.damageSources().arrow(null, null), damage);
                    
                    // Push back slightly
                    Vec3 kb = dir.scale(0.4);
                    m.setDeltaMovement(m.getDeltaMovement().add(kb.x, 0.15, kb.z));
                }
                break; // Stop at the first step that hits
            }
        }

        // Sound of shooter dispensing
        level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.DISPENSER_DISPENSE, SoundSource.BLOCKS, 1.0f, 1.4f);
        level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.ARROW_SHOOT, SoundSource.BLOCKS, 0.8f, 1.2f);
    }

    /**
     * Removes the blocks, labels and entries only in this level's dimension. Turrets in other
     * dimensions stay tracked.
     */
    public static void clearAllTurrets(ServerLevel level) {
        for (PlacedTurret turret : ACTIVE_TURRETS) {
            if (turret.level().dimension().equals(level.dimension())) {
                if (level.getBlockState(turret.blockPos()).is(Blocks.DISPENSER)) {
                    level.setBlock(turret.blockPos(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
                if (turret.labelEntity() != null) {
                    turret.labelEntity().discard();
                }
            }
        }
        ACTIVE_TURRETS.removeIf(turret -> turret.level().dimension().equals(level.dimension()));
    }
}
