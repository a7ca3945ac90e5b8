// Stand-in for Minecraft's Mob, written for this mod. Each tick a mob steps toward its destination,
// else its target, at its speed; a Monster or Enemy with no target takes the nearest living player
// within 16 blocks; within 1.5 blocks of its target it hits it once every 20 ticks.
package net.minecraft.world.entity;

import java.util.Comparator;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation();
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;
    private boolean persistenceRequired;
    private int attackCooldown;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public PathNavigation getNavigation() { return navigation; }
    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    public void setPersistenceRequired() { persistenceRequired = true; }

    @Override
    public void tick() {
        super.tick();
        if (!isAlive()) return;
        if (target != null && (!target.isAlive() || target.level() != level())) target = null;
        if (target == null && this instanceof Enemy) {
            // Every Enemy looks for a target here. In Minecraft, targeting comes from each mob's
            // goals.
            target = level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(16.0), p -> p.isAlive() && distanceTo(p) <= 16.0)
                    .stream().min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
        }
        double speed = getAttributeValue(Attributes.MOVEMENT_SPEED);
        Vec3 destination = navigation.getDestination();
        if (destination != null) {
            if (stepToward(destination, speed * navigation.getSpeedModifier(), 0.5)) navigation.stop();
        } else if (target != null) {
            stepToward(target.position(), speed, 1.0);
        }
        if (attackCooldown > 0) attackCooldown--;
        if (target != null && getAttributeValue(Attributes.ATTACK_DAMAGE) > 0 && attackCooldown == 0 && distanceTo(target) <= 1.5) {
            doHurtTarget(target);
            attackCooldown = 20;
        }
    }

    /** One hit with this mob's attack damage. */
    public boolean doHurtTarget(LivingEntity victim) {
        return victim.hurt(damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    /** Steps up to speed blocks toward the point, stopping short by the given distance; true once there. */
    private boolean stepToward(Vec3 point, double speed, double stopAt) {
        Vec3 diff = point.subtract(position());
        double dist = diff.length();
        if (dist <= stopAt) return true;
        Vec3 step = diff.scale(Math.min(speed, dist - stopAt) / dist);
        // The position is set directly, passing through blocks and without gravity, unlike
        // Minecraft's pathfinding movement.
        setPos(getX() + step.x, getY() + step.y, getZ() + step.z);
        return false;
    }
}
