// Stand-in for Minecraft's DamageSource, written for this mod: a damage type and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String type, Entity directEntity, Entity causingEntity) {
    /** The entity to credit (a mob for its own hit, a player for its attack). */
    public Entity getEntity() { return causingEntity; }
}
