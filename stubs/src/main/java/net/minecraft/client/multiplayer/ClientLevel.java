// Stand-in for Minecraft's ClientLevel, written for this mod: the client's view of the level (holds nothing here).
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
