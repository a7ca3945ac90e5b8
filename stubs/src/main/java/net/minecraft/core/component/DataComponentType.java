// Stand-in for Minecraft's DataComponentType, written for this mod: a typed key for item stack data.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
