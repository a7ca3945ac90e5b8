// Stand-in for Minecraft's Entity, written for this mod: id, position, look, box, tags, name and flags.
// Each tick its delta movement is added to its position and then damped; there is no gravity.
package net.minecraft.world.entity;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId = 1;

    private final EntityType<?> type;
    private final Level level;
    private final int id = nextId++;
    private final UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    /** Set when a push should be sent to clients. */
    public boolean hurtMarked;
    private final Set<String> tags = new LinkedHashSet<>();
    private Component customName;
    private boolean customNameVisible, invisible, noGravity, glowing, invulnerable;
    private int remainingFireTicks;
    private RemovalReason removalReason;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public void tick() {
        if (remainingFireTicks > 0) remainingFireTicks--;
        if (deltaMovement.lengthSqr() < 1.0E-6) {
            deltaMovement = Vec3.ZERO;
            return;
        }
        setPos(x + deltaMovement.x, y + deltaMovement.y, z + deltaMovement.z);
        deltaMovement = deltaMovement.scale(0.6);
    }

    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public DamageSources damageSources() { return level.damageSources(); }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
    /**
     * Empty because no fall distance is kept here; Minecraft's version sets it to zero.
     */
    public void resetFallDistance() { }

    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }

    /** The unit vector of the look angle: yaw 0 looks south (+z), pitch 90 looks straight down. */
    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Direction getDirection() { return Direction.fromYRot(yRot); }
    public float getEyeHeight() { return getBbHeight() * 0.85F; }
    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double dx, double dy, double dz) { this.deltaMovement = new Vec3(dx, dy, dz); }

    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    public boolean addTag(String tag) { return tags.add(tag); }
    public Set<String> entityTags() { return tags; }

    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { this.customName = name; }
    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }

    /**
     * These flags are only stored and nothing here reads them, so unlike Minecraft, no-gravity
     * changes no motion and glowing or invisibility shows nowhere.
     */
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public void setGlowingTag(boolean glowing) { this.glowing = glowing; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    /** Only records the fire ticks; nothing burns. */
    public void igniteForTicks(int ticks) { remainingFireTicks = Math.max(remainingFireTicks, ticks); }

    /** Entities other than living ones take no damage. */
    public boolean hurt(DamageSource source, float amount) { return false; }

    public boolean isAlive() { return removalReason == null; }
    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }
    public void remove(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void unsetRemoved() { removalReason = null; }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_WITH_PLAYER
    }
}
