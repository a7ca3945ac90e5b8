// Stand-in for Minecraft's MobEffect, written for this mod: a named effect.
package net.minecraft.world.effect;

public record MobEffect(String name) {
}
