// Stand-in for Minecraft's Shulker, written for this mod: a hostile mob that is not a Monster, never
// moves, and whose hit makes its victim levitate for 10 seconds.
package net.minecraft.world.entity.monster;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Shulker extends Mob implements Enemy {
    public Shulker(EntityType<? extends Shulker> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean doHurtTarget(LivingEntity victim) {
        boolean hit = super.doHurtTarget(victim);
        // Here the hit itself levitates the victim. In Minecraft, the shulker's bullet does.
        if (hit) victim.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 200));
        return hit;
    }
}
