// Stand-in for Minecraft's container click kinds, written for this mod.
package net.minecraft.world.inventory;

public enum ContainerInput {
    PICKUP, QUICK_MOVE
}
