// Stand-in for Minecraft's ServerBossEvent, written for this mod: a boss bar shown to players; printed
// when shown and when removed. Bars with players are listed by the console.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    /**
     * Only this stub keeps this list; a bar leaves it only through removeAllPlayers.
     */
    private static final List<ServerBossEvent> SHOWN = new ArrayList<>();
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay); // the id only names the bar to clients, which this host has none of
    }

    public static List<ServerBossEvent> shown() { return SHOWN; }
    public Set<ServerPlayer> getPlayers() { return players; }

    public void addPlayer(ServerPlayer player) {
        if (players.add(player)) player.print("bossbar shown", name.getString());
        if (!SHOWN.contains(this)) SHOWN.add(this);
    }

    public void removeAllPlayers() {
        for (ServerPlayer player : players) player.print("bossbar removed", name.getString());
        players.clear();
        SHOWN.remove(this);
    }
}
