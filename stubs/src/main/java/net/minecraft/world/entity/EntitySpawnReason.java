// Stand-in for Minecraft's EntitySpawnReason, written for this mod.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    EVENT, COMMAND
}
