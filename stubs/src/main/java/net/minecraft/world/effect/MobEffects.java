// Stand-in for Minecraft's MobEffects, written for this mod: the effects the mod gives.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect SPEED = new MobEffect("speed");
    public static final MobEffect SLOWNESS = new MobEffect("slowness");
    public static final MobEffect RESISTANCE = new MobEffect("resistance");
    public static final MobEffect REGENERATION = new MobEffect("regeneration");
    public static final MobEffect BLINDNESS = new MobEffect("blindness");
    public static final MobEffect LEVITATION = new MobEffect("levitation");
}
