// Stand-in for Minecraft's Enemy, written for this mod: marks hostile mobs.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
