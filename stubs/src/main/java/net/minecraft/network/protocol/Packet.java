// Stand-in for Minecraft's Packet, written for this mod: something the server sends a client.
package net.minecraft.network.protocol;

public interface Packet {
}
