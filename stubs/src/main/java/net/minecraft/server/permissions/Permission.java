// Stand-in for Minecraft's Permission, written for this mod: something a command source may hold.
package net.minecraft.server.permissions;

public interface Permission {
    /** Held by a source whose permission level is at least this one. */
    record HasCommandLevel(PermissionLevel level) implements Permission {
    }
}
