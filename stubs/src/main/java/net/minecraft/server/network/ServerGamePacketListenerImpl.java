// Stand-in for Minecraft's ServerGamePacketListenerImpl, written for this mod: a player's connection;
// titles and subtitles sent through it are printed.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Other packets are dropped here, not sent.
     */
    public void send(Packet packet) {
        if (packet instanceof ClientboundSetTitleTextPacket title) player.print("title", title.text().getString());
        if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) player.print("subtitle", subtitle.text().getString());
    }
}
