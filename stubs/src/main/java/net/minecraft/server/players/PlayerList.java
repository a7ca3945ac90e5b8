// Stand-in for Minecraft's PlayerList, written for this mod: the players on the server, in login order.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        // Case-sensitive here; Minecraft matches names ignoring case.
        return players.stream().filter(p -> p.getScoreboardName().equals(name)).findFirst().orElse(null);
    }

    /** Takes a player who logs out off the list and out of its level; removed, they are no target. */
    public void remove(ServerPlayer player) {
        players.remove(player);
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        player.level().removeEntity(player);
    }

    /** Adds the player to the list and to its level. */
    public void placeNewPlayer(ServerPlayer player) {
        player.unsetRemoved();
        players.add(player);
        player.level().addFreshEntity(player);
    }
}
