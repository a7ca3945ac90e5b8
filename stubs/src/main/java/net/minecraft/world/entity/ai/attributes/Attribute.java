// Stand-in for Minecraft's Attribute, written for this mod: a named numeric stat.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name) {
}
