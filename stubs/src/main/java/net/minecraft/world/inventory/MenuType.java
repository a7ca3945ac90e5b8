// Stand-in for Minecraft's MenuType, written for this mod: the chest view sizes.
package net.minecraft.world.inventory;

public record MenuType(int rows) {
    public static final MenuType GENERIC_9x3 = new MenuType(3);
}
