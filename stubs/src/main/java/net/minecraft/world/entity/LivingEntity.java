// Stand-in for Minecraft's LivingEntity, written for this mod: attributes, health, effects and equipment.
// hurt() is ignored by invulnerable players, lowers health, posts LivingDamageEvent.Post, and at zero
// posts LivingDeathEvent and, unless it is cancelled, dies.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes.put(Attributes.MAX_HEALTH, new AttributeInstance(Attributes.MAX_HEALTH, type.getMaxHealth()));
        attributes.put(Attributes.MOVEMENT_SPEED, new AttributeInstance(Attributes.MOVEMENT_SPEED, type.getSpeed()));
        attributes.put(Attributes.ARMOR, new AttributeInstance(Attributes.ARMOR, 0));
        attributes.put(Attributes.ATTACK_DAMAGE, new AttributeInstance(Attributes.ATTACK_DAMAGE, type.getAttackDamage()));
        health = getMaxHealth();
    }

    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }
    public double getAttributeValue(Attribute attribute) { return attributes.get(attribute).getValue(); }
    public Map<Attribute, AttributeInstance> getAttributes() { return attributes; }

    public float getHealth() { return health; }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, getMaxHealth())); }

    public void heal(float amount) {
        if (isAlive()) setHealth(health + amount);
    }

    @Override
    public boolean isAlive() { return super.isAlive() && health > 0; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (!isAlive() || (this instanceof Player && isInvulnerable())) return false;
        // The full amount comes off health in this stub, whereas Minecraft first reduces it by
        // armour and effects and ignores hits during invulnerability ticks.
        setHealth(health - amount);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount));
        if (health <= 0) die();
        return true;
    }

    /** Dies at once, whatever the invulnerability (the console's kill). */
    public void kill() {
        if (!isAlive()) return;
        health = 0;
        die();
    }

    protected void die() {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this)).isCanceled()) return;
        onDeath();
    }

    /** A mob is removed as killed; a player stays dead until respawn. */
    protected void onDeath() {
        remove(RemovalReason.KILLED);
    }

    /** A higher amplifier replaces the effect there, the same amplifier only lengthens it, else it stays. */
    public boolean addEffect(MobEffectInstance effect) {
        // A weaker effect is simply refused in this stub, whereas Minecraft keeps it hidden under
        // the stronger one and resumes it when that ends.
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old != null && (effect.getAmplifier() < old.getAmplifier()
                || effect.getAmplifier() == old.getAmplifier() && effect.getDuration() <= old.getDuration())) {
            return false;
        }
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean removeEffect(MobEffect effect) { return effects.remove(effect) != null; }

    public boolean hasEffect(MobEffect effect) { return effects.containsKey(effect); }
    public MobEffectInstance getEffect(MobEffect effect) { return effects.get(effect); }
    public Map<MobEffect, MobEffectInstance> getActiveEffects() { return effects; }

    public void tickEffects() {
        effects.values().removeIf(effect -> !effect.tick());
    }

    /** True when no solid block stands on the line between the two entities' eyes. */
    public boolean hasLineOfSight(Entity other) {
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        int steps = (int) Math.ceil(from.distanceTo(to) * 4);
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.add(to.subtract(from).scale((double) i / steps));
            if (!level().isEmptyBlock(BlockPos.containing(p.x, p.y, p.z))) return false;
        }
        return true;
    }

    /**
     * Equipping only stores the stack in this stub and changes no attribute, unlike Minecraft,
     * where modifiers from the gear, such as armour, apply.
     */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
}
