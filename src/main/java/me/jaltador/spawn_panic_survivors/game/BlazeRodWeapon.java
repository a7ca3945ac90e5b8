/*
 * Gives a weapon two fire attacks: a timed auto-attack that samples a line along the player's
 * gaze, stops at the first living monster it finds and explodes there, and an active firestorm
 * that burns living monsters around the player. Both read the player's echo shard count through
 * SurvivalWeaponRegistry and turn it into an area multiplier with AutoAttackCalculator, which
 * stretches reach and radii. AutoAttackCalculator also supplies the damage and the auto-attack
 * interval. Apart from the item supplier the class keeps no state, so its methods may be called in
 * any order.
 */
package me.jaltador.spawn_panic_survivors.game;

import java.util.List;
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class BlazeRodWeapon implements SurvivalWeapon {
    /**
     * Resolved on each getItem call rather than stored as an Item.
     */
    private final Supplier<Item> itemSupplier;

    public BlazeRodWeapon(Supplier<Item> itemSupplier) {
        this.itemSupplier = itemSupplier;
    }

    @Override
    public Item getItem() {
        return itemSupplier.get();
    }

    @Override
    public void tickAutoAttack(ServerPlayer player, ServerLevel level, int levelOfWeapon, int emptyTomeLv, float damageMultiplier, int tick) {
        int cooldown = AutoAttackCalculator.getBlazeRodCooldown(levelOfWeapon, emptyTomeLv);
        // The attack fires only on ticks that are exact multiples of the cooldown, so a cooldown
        // of 20 fires at ticks 0, 20, 40 and so on; the caller's tick counter is the only timer.
        if (tick % cooldown == 0) {
            triggerAutoAttack(player, level, levelOfWeapon, damageMultiplier);
        }
    }

    @Override
    public boolean triggerActiveUse(ServerPlayer player, ServerLevel level, ItemStack stack, int levelOfWeapon, float damageMultiplier) {
        // Firestorm AOE blast around the player
        int echoShardLv = SurvivalWeaponRegistry.getItemCount(player, SurvivalWeaponRegistry.getEchoShardItem());
        float areaMultiplier = AutoAttackCalculator.getAreaMultiplier(echoShardLv);
        // With an area multiplier of 1.5 the blast reaches 5.25 blocks, and the particle ring
        // below is drawn at that same distance.
        double radius = 3.5 * areaMultiplier;

        // inflate yields a box, so the distance check below trims it to a sphere and skips
        // monsters in the box corners that lie farther than the radius.
        List<Monster> monsters = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(radius), LivingEntity::isAlive);
        // The firestorm hits for 1.8 times the auto-attack damage, so a base of 5 becomes 9.
        float damage = AutoAttackCalculator.getBlazeRodDamage(levelOfWeapon, damageMultiplier) * 1.8F;
        for (Monster m : monsters) {
            if (player.distanceTo(m) <= radius) {
                m.hurt(level.damageSources().inFire(), damage);
                m.igniteForTicks(100); // 5 seconds burn
            }
        }

        // Particle ring of fire at the blast radius
        int points = 24;
        for (int i = 0; i < points; i++) {
            double angle = 2 * Math.PI * i / points;
            double x = player.getX() + Math.cos(angle) * radius;
            double z = player.getZ() + Math.sin(angle) * radius;
            level.sendParticles(ParticleTypes.FLAME, x, player.getY() + 0.2, z, 2, 0, 0.1, 0, 0.02);
            level.sendParticles(ParticleTypes.LAVA, x, player.getY() + 0.5, z, 1, 0, 0, 0, 0);
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1.0f, 0.8f);
        
        return true; // Cooldown timer triggered
    }

    @Override
    public int getActiveCooldown(int levelOfWeapon) {
        // Fixed at 160 ticks whatever the weapon level.
        return 160; // 8 seconds
    }

    private void triggerAutoAttack(ServerPlayer player, ServerLevel level, int lv, float dmgMult) {
        int echoShardLv = SurvivalWeaponRegistry.getItemCount(player, SurvivalWeaponRegistry.getEchoShardItem());
        float areaMultiplier = AutoAttackCalculator.getAreaMultiplier(echoShardLv);

        // Find the first monster along the player's facing direction
        Vec3 look = player.getLookAngle();
        Vec3 start = player.getEyePosition();
        double range = 10.0 * areaMultiplier;
        Vec3 targetPos = start.add(look.scale(range));
        Monster hitTarget = null;

        // Ray-trace forward
        int steps = 15;
        // Each of the 15 samples advances range/15, so with a multiplier of 1 they sit about 0.67
        // blocks apart and the last lands at 10 blocks.
        for (int i = 1; i <= steps; i++) {
            double progress = (double) i / steps;
            Vec3 pos = start.add(look.scale(range * progress));
            level.sendParticles(ParticleTypes.SMALL_FLAME, pos.x, pos.y, pos.z, 2, 0.05, 0.05, 0.05, 0.01);
            
            // A 2-block cube around each sample is searched for entities only, so blocks along the
            // line do not stop the shot.
            AABB box = new AABB(pos.x - 1, pos.y - 1, pos.z - 1, pos.x + 1, pos.y + 1, pos.z + 1);
            List<Monster> monsters = level.getEntitiesOfClass(Monster.class, box, LivingEntity::isAlive);
            if (!monsters.isEmpty()) {
                hitTarget = monsters.get(0);
                // If no sample finds a monster, targetPos keeps the full-range end point, so the
                // explosion still goes off at the end of the line.
                targetPos = pos;
                break;
            }
        }

        // Apply explosion AOE damage at impact location (level AOE radius: 2 * multiplier)
        double blastRadius = 2.0 * areaMultiplier;
        AABB explosionBox = new AABB(targetPos.x - blastRadius, targetPos.y - blastRadius, targetPos.z - blastRadius,
                                     targetPos.x + blastRadius, targetPos.y + blastRadius, targetPos.z + blastRadius);
        // The blast is a cube with no distance check, so every living monster inside it, the
        // struck one included, takes full damage and burns for 40 ticks.
        List<Monster> hitMonsters = level.getEntitiesOfClass(Monster.class, explosionBox, LivingEntity::isAlive);
        float damage = AutoAttackCalculator.getBlazeRodDamage(lv, dmgMult);
        for (Monster m : hitMonsters) {
            m.hurt(level.damageSources().inFire(), damage);
            m.igniteForTicks(40);
        }

        level.sendParticles(ParticleTypes.EXPLOSION, targetPos.x, targetPos.y, targetPos.z, 1, 0, 0, 0, 0);
        level.playSound(null, targetPos.x, targetPos.y, targetPos.z,
                SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 0.5f, 1.5f);
    }
}
