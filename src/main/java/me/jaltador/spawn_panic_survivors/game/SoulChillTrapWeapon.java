/*
 * Lets the player place a timed soul sand trap that slows, tags and periodically freezes nearby
 * monsters. triggerActiveUse places the block and a floating name label, adds an entry to the
 * static ACTIVE_CHILLS list and consumes one item. The static tickActiveChills then counts each
 * entry down, draws its particles and applies effects, and it removes the block and label when the
 * entry expires. clearAllChills removes all of one dimension's traps at once. Entries are shared
 * by every instance of the weapon.
 */
package me.jaltador.spawn_panic_survivors.game;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SoulChillTrapWeapon implements SurvivalWeapon {
    private final Supplier<Item> itemSupplier;
    /**
     * Entries are matched to a level by dimension key, so each tick or clear call touches only
     * traps in its own dimension.
     */
    public static final List<PlacedChill> ACTIVE_CHILLS = new ArrayList<>();

    /**
     * The record is immutable, so the countdown advances by replacing the entry at the same index.
     * durationTicks is the time remaining.
     */
    public record PlacedChill(ServerLevel level, BlockPos blockPos, ArmorStand labelEntity, int durationTicks) {}

    public SoulChillTrapWeapon(Supplier<Item> itemSupplier) {
        this.itemSupplier = itemSupplier;
    }

    @Override
    public Item getItem() {
        return itemSupplier.get();
    }

    @Override
    public int getActiveCooldown(int levelOfWeapon) {
        return 0; // No cooldown; the item is consumed on use
    }

    @Override
    public void tickAutoAttack(ServerPlayer player, ServerLevel level, int levelOfWeapon, int emptyTomeLv, float damageMultiplier, int tick) {
        // Static ticks managed in tickActiveChills
    }

    @Override
    public boolean triggerActiveUse(ServerPlayer player, ServerLevel level, ItemStack stack, int levelOfWeapon, float damageMultiplier) {
        Vec3 look = player.getLookAngle();
        // The target is 1.5 blocks ahead along the horizontal look direction, in the block
        // containing the point half a block above the feet.
        BlockPos targetPos = BlockPos.containing(player.getX() + look.x * 1.5, player.getY() + 0.5, player.getZ() + look.z * 1.5);

        // Fall back to the block in front of the player if the target is occupied
        if (!level.isEmptyBlock(targetPos)) {
            // A taken fallback block is left alone and nothing is placed.
            targetPos = player.blockPosition().relative(player.getDirection());
            // Returning false here leaves the item stack untouched.
            if (!level.isEmptyBlock(targetPos)) return false;
        }

        level.setBlockAndUpdate(targetPos, Blocks.SOUL_SAND.defaultBlockState());

        // Spawn Hologram Label on Soul Sand
        ArmorStand label = EntityTypes.ARMOR_STAND.create(level, EntitySpawnReason.EVENT);
        if (label != null) {
            label.setPos(targetPos.getX() + 0.5, targetPos.getY() + 1.15, targetPos.getZ() + 0.5);
            // The 30 shown at placement matches 600 ticks at 20 per second.
            label.setCustomName(Component.translatable("spawnsurvivors.hologram.soul_chill_trap", Component.translatable(getItem().getDescriptionId()), 30));
            label.setCustomNameVisible(true);
            label.setInvisible(true);
            label.setNoGravity(true);
            level.addFreshEntity(label);
        }

        ACTIVE_CHILLS.add(new PlacedChill(level, targetPos, label, 600));

        level.playSound(null, targetPos.getX() + 0.5, targetPos.getY() + 0.5, targetPos.getZ() + 0.5, SoundEvents.GLASS_BREAK, SoundSource.BLOCKS, 1.5F, 0.6F);
        // One item is used per placement, whether or not the label entity could be created.
        stack.shrink(1);
        player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.trap_placed", Component.translatable(getItem().getDescriptionId())));
        return true;
    }

    public static void tickActiveChills(ServerLevel level, int globalTick) {
        if (ACTIVE_CHILLS.isEmpty()) return;
        List<PlacedChill> toRemove = new ArrayList<>();

        for (int i = 0; i < ACTIVE_CHILLS.size(); i++) {
            PlacedChill chill = ACTIVE_CHILLS.get(i);
            // Traps in other dimensions are skipped, and their countdown does not advance on this
            // call.
            if (!chill.level().dimension().equals(level.dimension())) continue;
            
            BlockPos pos = chill.blockPos();
            // Each call removes 5 ticks. Starting from 600, an entry stays active for 119 calls;
            // the 120th call computes 0 and expires it.
            int remaining = chill.durationTicks() - 5;

            // An entry also expires early once its block is no longer soul sand.
            Vec3 center = Vec3.atCenterOf(pos);
            // Chill space visualization
            if (remaining > 0 && level.getBlockState(pos).getBlock() == Blocks.SOUL_SAND) {
                // Update timer
                ACTIVE_CHILLS.set(i, new PlacedChill(level, pos, chill.labelEntity(), remaining));
                // remaining runs 595, 590, ..., so the label text changes on every fourth call and
                // shows whole seconds.
                if (remaining % 20 == 0 && chill.labelEntity() != null) {
                    chill.labelEntity().setCustomName(Component.translatable("spawnsurvivors.hologram.soul_chill_trap",
                            Component.translatable("item.spawnsurvivors.soul_chill_trap"), remaining / 20));
                }

                // Shimmer frost mist sparkle
                level.sendParticles(ParticleTypes.SNOWFLAKE, center.x, center.y + 0.2, center.z, 8, 2.0, 0.2, 2.0, 0.02);
                level.sendParticles(ParticleTypes.SOUL, center.x, center.y + 0.2, center.z, 2, 1.5, 0.2, 1.5, 0.01);

                // Apply affected freeze slowdown
                if (globalTick % 5 == 0) {
                    // The area is the trap block grown 4.5 blocks sideways and 2 vertically, a 10
                    // by 5 by 10 box.
                    List<Monster> mobs = level.getEntitiesOfClass(Monster.class, new AABB(pos).inflate(4.5, 2, 4.5), Monster::isAlive);
                    for (Monster mob : mobs) {
                        mob.addTag("spawnsurvivors_trap_hit");
                        // 40 ticks of slowness renewed every 5 global ticks keeps monsters slowed
                        // while they stay inside.
                        mob.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 2, false, true)); // Slowness III
                        // Within the 5-tick pass, damage applies only when globalTick is also a
                        // multiple of 20, which means 3 freeze damage once per 20 ticks.
                        if (globalTick % 20 == 0) {
                            mob.hurt(level.damageSources().freeze(), 3.0F);
                        }
                    }
                }
            } else {
                // Expire
                toRemove.add(chill);
            }
        }

        // Removal waits until after the indexed loop, so the list is not changed while it is being
        // walked by index.
        for (PlacedChill expired : toRemove) {
            ACTIVE_CHILLS.remove(expired);
            // The block is cleared only if it is still soul sand, so any block placed there in the
            // meantime is left alone.
            if (level.getBlockState(expired.blockPos()).getBlock() == Blocks.SOUL_SAND) {
                level.setBlockAndUpdate(expired.blockPos(), Blocks.AIR.defaultBlockState());
            }
            if (expired.labelEntity() != null && expired.labelEntity().isAlive()) {
                expired.labelEntity().discard();
            }
        }
    }

    public static void clearAllChills(ServerLevel level) {
        // The loop iterates over a copy, and the list itself is cleared in one pass afterwards.
        for (PlacedChill chill : new ArrayList<>(ACTIVE_CHILLS)) {
            if (chill.level().dimension().equals(level.dimension())) {
                if (level.getBlockState(chill.blockPos()).getBlock() == Blocks.SOUL_SAND) {
                    level.setBlockAndUpdate(chill.blockPos(), Blocks.AIR.defaultBlockState());
                }
                if (chill.labelEntity() != null && chill.labelEntity().isAlive()) {
                    chill.labelEntity().discard();
                }
            }
        }
        // Only this level's entries are dropped; other dimensions keep theirs.
        ACTIVE_CHILLS.removeIf(chill -> chill.level().dimension().equals(level.dimension()));
    }
}
