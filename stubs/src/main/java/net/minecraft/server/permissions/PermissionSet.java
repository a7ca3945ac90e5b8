// Stand-in for Minecraft's PermissionSet, written for this mod.
package net.minecraft.server.permissions;

public interface PermissionSet {
    boolean hasPermission(Permission permission);
}
