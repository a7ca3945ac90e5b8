package me.jaltador.spawn_panic_survivors.game.coop;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Mob;

/**
 * Base for timed cooperative missions. Lifecycle: start sets up the boss bar and calls onStart,
 * update advances one tick, and finish runs once and ends the mission.
 */
public abstract class CoopMission {
    protected final CoopMissionType type;
    protected final int durationTicks;
    protected int elapsedTicks;
    protected boolean active;
    protected boolean completed;
    protected boolean succeeded;

    protected BlockPos centroidPos;
    protected ServerBossEvent bossEvent;

    public CoopMission(CoopMissionType type) {
        this.type = type;
        // Duration is fixed per type and cannot be changed after construction.
        this.durationTicks = type.getDefaultDurationTicks();
        this.elapsedTicks = 0;
        this.active = false;
        this.completed = false;
        this.succeeded = false;
    }

    public CoopMissionType getType() { return type; }
    public int getDurationTicks() { return durationTicks; }
    public int getElapsedTicks() { return elapsedTicks; }
    public int getRemainingTicks() { return Math.max(0, durationTicks - elapsedTicks); }
    /**
     * Rounds ticks up to whole seconds at 20 ticks a second, so 1 tick left shows 1 and 21 ticks
     * show 2.
     */
    public int getRemainingSeconds() { return (getRemainingTicks() + 19) / 20; }
    public boolean isActive() { return active; }
    public boolean isCompleted() { return completed; }
    public boolean isSucceeded() { return succeeded; }
    public BlockPos getCentroidPos() { return centroidPos; }
    
    public void setCentroidPos(BlockPos centroidPos) {
        this.centroidPos = centroidPos;
    }

    /**
     * Child missions can override these to control boss bar rendering.
     * By default, it renders a standard, generic progress display.
     */
    public float getBossBarProgress() {
        // Guards division by zero when a type has no duration.
        if (durationTicks <= 0) return 0.0f;
        return Math.max(0.0f, Math.min(1.0f, (float) getRemainingTicks() / durationTicks));
    }

    public Component getBossBarName() {
        return Component.translatable("spawnsurvivors.mission.bossbar.generic", getTitle(), getRemainingSeconds());
    }

    public BossEvent.BossBarColor getBossBarColor() {
        return BossEvent.BossBarColor.YELLOW;
    }

    public BossEvent.BossBarOverlay getBossBarOverlay() {
        return BossEvent.BossBarOverlay.PROGRESS;
    }

    public void start(List<ServerPlayer> players, ServerLevel level, BlockPos centroid) {
        this.centroidPos = centroid;
        this.active = true;
        this.completed = false;
        this.succeeded = false;
        this.elapsedTicks = 0;

        // The bar is built before onStart runs, so overridden getters must not depend on state
        // that onStart sets.
        this.bossEvent = new ServerBossEvent(
                UUID.randomUUID(),
                getBossBarName(),
                getBossBarColor(),
                getBossBarOverlay()
        );

        if (players != null) {
            for (ServerPlayer player : players) {
                this.bossEvent.addPlayer(player);
            }
        }

        this.bossEvent.setProgress(getBossBarProgress());
        // centroidPos is already set here, so onStart may spawn at it.
        onStart(players, level);
    }

    public void update(List<ServerPlayer> players, ServerLevel level) {
        if (!active || completed) return;

        // Incremented before tick, so subclasses see 1 on the first update.
        elapsedTicks++;

        tick(players, level);

        // Update BossBar
        if (bossEvent != null) {
            bossEvent.setName(getBossBarName());
            bossEvent.setProgress(getBossBarProgress());
            bossEvent.setColor(getBossBarColor());
        }

        // Automatically check timeout status if the child hasn't completed itself
        if (elapsedTicks >= durationTicks && !completed) {
            finish(players, level, evaluateTimeExpiredSuccess());
        }
    }

    public void finish(List<ServerPlayer> players, ServerLevel level, boolean success) {
        // Guards against a second finish, such as tick finishing followed by the timeout check,
        // which would send titles and rewards twice.
        if (completed) return;

        this.active = false;
        this.completed = true;
        this.succeeded = success;

        if (bossEvent != null) {
            bossEvent.removeAllPlayers();
            bossEvent = null;
        }

        if (players != null) {
            Component mainTitle = success 
                ? Component.translatable("spawnsurvivors.mission.hud.complete").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD)
                : Component.translatable("spawnsurvivors.mission.hud.failed").withStyle(ChatFormatting.RED, ChatFormatting.BOLD);

            Component subTitle = getTitle().copy().withStyle(success ? ChatFormatting.AQUA : ChatFormatting.GRAY);

            for (ServerPlayer player : players) {
                // Send immediate HUD title feedback
                player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 60, 10));
                player.connection.send(new ClientboundSetTitleTextPacket(mainTitle));
                player.connection.send(new ClientboundSetSubtitleTextPacket(subTitle));
            }
        }

        // onFinish runs last, after state and HUD are final, so isSucceeded already holds the
        // outcome.
        onFinish(players, level, success);
    }

    // --- Event Hooks ---

    /**
     * Called when the mission starts.
     */
    public abstract void onStart(List<ServerPlayer> players, ServerLevel level);

    /**
     * Called on each update while the mission is active.
     * Children should call {@link #finish} with true/false when victory/failure conditions are met.
     */
    public abstract void tick(List<ServerPlayer> players, ServerLevel level);

    /**
     * Called when the mission is finished. Use this to give rewards or clean up entities.
     */
    public abstract void onFinish(List<ServerPlayer> players, ServerLevel level, boolean success);

    /**
     * Whether the mission defaults to success when timed out. Defaults to true.
     */
    protected boolean evaluateTimeExpiredSuccess() {
        return true;
    }

    /**
     * Whether the block at the given position is managed by this mission.
     */
    public boolean isMissionBlock(BlockPos pos) {
        // By default only the centroid block belongs to the mission.
        return centroidPos != null && centroidPos.equals(pos);
    }

    /**
     * Called when a player interacts with a mission-managed block.
     */
    public void onInteractBlock(ServerPlayer player, BlockPos pos) {
        // Child implementations override this
    }

    /**
     * Called when a mob is killed by a trap.
     */
    public void onTrapKill(Mob mob, List<ServerPlayer> players, ServerLevel level) {
        // Child implementations override this
    }

    /**
     * Returns the localized title of the mission.
     */
    public Component getTitle() {
        return Component.translatable(type.getTranslationKey() + ".title");
    }

    /**
     * Returns the localized instruction/description of the mission objective.
     */
    public Component getObjectiveDescription() {
        return Component.translatable(type.getTranslationKey() + ".desc", getRemainingSeconds());
    }
}
