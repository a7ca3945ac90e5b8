// Stand-in for Minecraft's EntityType, written for this mod: how to make an entity, its size and base stats.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

/**
 * Base health, speed and attack damage are held on the type itself; Minecraft keeps them as
 * attributes instead.
 */
public class EntityType<T extends Entity> implements Registry.Registered {
    private final Factory<T> factory;
    private final float width, height;
    private final double maxHealth, speed, attackDamage;
    private Identifier id;

    public EntityType(Factory<T> factory, float width, float height, double maxHealth, double speed, double attackDamage) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
        this.speed = speed;
        this.attackDamage = attackDamage;
    }

    @Override
    public void onRegistered(Identifier id) { this.id = id; }

    /**
     * The spawn reason is ignored; the factory always builds the entity.
     */
    public T create(Level level, EntitySpawnReason reason) { return factory.create(this, level); }

    public Component getDescription() { return Component.translatable("entity." + id.getNamespace() + "." + id.getPath()); }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public double getMaxHealth() { return maxHealth; }
    public double getSpeed() { return speed; }
    public double getAttackDamage() { return attackDamage; }

    @Override
    public String toString() { return String.valueOf(id); }

    public interface Factory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
