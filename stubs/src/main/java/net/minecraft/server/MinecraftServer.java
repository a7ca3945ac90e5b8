// Stand-in for Minecraft's MinecraftServer, written for this mod: one level, the player list, the
// command dispatcher and the tick loop (tick count + 1, the level ticks, then ServerTickEvent.Post).
package net.minecraft.server;

import java.util.List;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private int tickCount;

    public PlayerList getPlayerList() { return playerList; }
    public int getTickCount() { return tickCount; }
    public ServerLevel overworld() { return overworld; }
    /**
     * Only the overworld here; the real server also holds the Nether and the End.
     */
    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }
    public CommandDispatcher<CommandSourceStack> getCommandDispatcher() { return dispatcher; }

    /** The server console: no player, permission level 4. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4, "Server");
    }

    public void tick() {
        tickCount++;
        overworld.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
