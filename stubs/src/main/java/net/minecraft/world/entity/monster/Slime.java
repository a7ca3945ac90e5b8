// Stand-in for Minecraft's Slime, written for this mod: a hostile mob (not a Monster) whose size sets
// its box and its max health (size squared).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Slime extends Mob implements Enemy {
    private int size = 2;

    public Slime(EntityType<? extends Slime> type, Level level) {
        super(type, level);
    }

    public void setSize(int size, boolean resetHealth) {
        this.size = size;
        // Minecraft's setSize also sets speed and attack damage, but here only health changes.
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(size * size);
        if (resetHealth) setHealth(getMaxHealth());
    }

    @Override public float getBbWidth() { return getType().getWidth() * size / 2; }
    @Override public float getBbHeight() { return getType().getHeight() * size / 2; }
}
