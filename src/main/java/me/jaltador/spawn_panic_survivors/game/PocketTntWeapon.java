/*
 * Pocket TNT: the auto attack drops a tagged primed TNT at the player's position, on a cooldown
 * derived from weapon and empty tome levels. Active use finds those tagged TNTs within 40 blocks
 * and detonates each at once as a custom blast that hurts only monsters. Each detonated TNT is
 * then removed, so it never explodes on its own. The tag is the only link between the two paths.
 */
package me.jaltador.spawn_panic_survivors.game;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public class PocketTntWeapon implements SurvivalWeapon {
    private final Supplier<Item> itemSupplier;

    public PocketTntWeapon(Supplier<Item> itemSupplier) {
        this.itemSupplier = itemSupplier;
    }

    @Override
    public Item getItem() {
        return itemSupplier.get();
    }

    @Override
    public void tickAutoAttack(ServerPlayer player, ServerLevel level, int levelOfWeapon, int emptyTomeLv, float damageMultiplier, int tick) {
        int cooldown = AutoAttackCalculator.getPocketTntCooldown(levelOfWeapon, emptyTomeLv);
        if (tick % cooldown == 0) {
            // The weapon level and damage multiplier are not passed on, because placed TNT carries
            // no damage value; damage is computed only when active use detonates it.
            triggerAutoAttack(player, level);
        }
    }

    @Override
    public boolean triggerActiveUse(ServerPlayer player, ServerLevel level, ItemStack stack, int levelOfWeapon, float damageMultiplier) {
        // Detonate existing TNTs
        int echoShardLv = SurvivalWeaponRegistry.getItemCount(player, SurvivalWeaponRegistry.getEchoShardItem());
        float areaMultiplier = AutoAttackCalculator.getAreaMultiplier(echoShardLv);

        List<PrimedTnt> tnts = level.getEntitiesOfClass(PrimedTnt.class,
                player.getBoundingBox().inflate(40), t -> t.entityTags().contains("spawnsurvivors_tnt"));

        if (tnts.isEmpty()) {
            return false;
        }

        float damage = AutoAttackCalculator.getPocketTntDamage(levelOfWeapon, damageMultiplier) * 1.5f;
        // Uses 4 blocks times the area multiplier, applied as a cube around each TNT: with a
        // multiplier of 1 this is an 8-block box, whose corners reach about 6.9 blocks from the
        // TNT.
        double radius = 4.0 * areaMultiplier;
        for (PrimedTnt tnt : tnts) {
            double tx = tnt.getX(), ty = tnt.getY(), tz = tnt.getZ();
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, tx, ty + 0.5, tz, 1, 0, 0, 0, 0);
            level.playSound(null, tx, ty, tz, SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 1.0f, 1.0f);

            // Damage nearby
            AABB explosionBox = new AABB(tx - radius, ty - radius, tz - radius,
                    tx + radius, ty + radius, tz + radius);
            List<Monster> monsters = level.getEntitiesOfClass(Monster.class, explosionBox, LivingEntity::isAlive);

            for (Monster m : monsters) {
                // Explosion damage, with the TNT as the direct source and the player as the cause.
                m.hurt(level.damageSources().explosion(tnt, player), damage);
                
                // Fling up
                double dx = m.getX() - tx, dz = m.getZ() - tz;
                double len = Math.sqrt(dx*dx + dz*dz);
                // Uses the same near-zero guard as the blades: monsters almost straight above or
                // below the TNT are hurt but not flung.
                if (len > 0.1) {
                    dx /= len; dz /= len;
                    m.setDeltaMovement(dx * 1.5, 0.4, dz * 1.5);
                    m.hurtMarked = true;
                }
            }
            // Removing the entity ends its fuse, so this TNT cannot also explode as ordinary TNT
            // later.
            tnt.discard();
        }

        return true;
    }

    @Override
    public int getActiveCooldown(int levelOfWeapon) {
        return 200;
    }

    private void triggerAutoAttack(ServerPlayer player, ServerLevel level) {
        // Any exception while creating or spawning is swallowed, so that tick simply places no
        // TNT.
        try {
            PrimedTnt tnt = EntityTypes.TNT.create(level, EntitySpawnReason.EVENT);
            if (tnt != null) {
                tnt.setPos(player.getX(), player.getY() + 0.5, player.getZ());
                // 200 ticks is ten seconds at the normal 20 ticks per second. If no active use
                // detonates it first, it explodes as ordinary TNT.
                tnt.setFuse(200);
                // triggerActiveUse uses this tag to find TNT placed by this weapon.
                tnt.addTag("spawnsurvivors_tnt");
                level.addFreshEntity(tnt);
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.TNT_PRIMED, SoundSource.PLAYERS,
                        0.8f, 1.2f);
            }
        } catch (Throwable e) {
        }
    }
}
