// Stand-in for Minecraft's CommandSourceStack, written for this mod: who runs a command (a player or
// the server console), with their permission level; replies are printed.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionSet;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;
    private final String name;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel, String name) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.name = name;
    }

    /** The player running the command, or null for the console. */
    public ServerPlayer getPlayer() { return player; }
    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return player != null ? player.level() : server.overworld(); }

    public PermissionSet permissions() {
        return permission -> permission instanceof Permission.HasCommandLevel level && permissionLevel >= level.level().id();
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored; Minecraft also tells other operators when it is true.
        System.out.println("[" + name + "] command: " + message.get().getString());
    }

    public void sendFailure(Component message) {
        System.out.println("[" + name + "] command failed: " + message.getString());
    }
}
