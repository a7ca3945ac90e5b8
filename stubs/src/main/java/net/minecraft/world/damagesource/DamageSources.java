// Stand-in for Minecraft's DamageSources, written for this mod: the damage kinds the mod and the host deal.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Each call makes a new source typed by a plain string, where Minecraft uses registered damage
 * types.
 */
public class DamageSources {
    public DamageSource magic() { return new DamageSource("magic", null, null); }
    public DamageSource inFire() { return new DamageSource("in_fire", null, null); }
    public DamageSource onFire() { return new DamageSource("on_fire", null, null); }
    public DamageSource lightningBolt() { return new DamageSource("lightning_bolt", null, null); }
    public DamageSource flyIntoWall() { return new DamageSource("fly_into_wall", null, null); }
    public DamageSource freeze() { return new DamageSource("freeze", null, null); }
    public DamageSource playerAttack(Player player) { return new DamageSource("player_attack", player, player); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob_attack", mob, mob); }
    public DamageSource thorns(Entity source) { return new DamageSource("thorns", source, source); }
    public DamageSource arrow(Entity arrow, Entity owner) { return new DamageSource("arrow", arrow, owner); }
    public DamageSource explosion(Entity direct, Entity causing) { return new DamageSource("explosion", direct, causing); }
}
