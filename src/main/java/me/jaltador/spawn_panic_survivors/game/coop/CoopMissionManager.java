/*
 * Keeps at most one co-op mission in a single static slot and drives it. startMission computes a
 * spawn point from the players' average position, starts the mission, then announces it. tick
 * forwards each server tick to the mission's update and empties the slot once the mission reports
 * it is completed. The forced and random triggers turn a type id into a mission through
 * CoopMissionType, falling back to the shrine mission. Block interactions and trap kills reach the
 * mission only while it is active. All callers share the one static slot.
 */
package me.jaltador.spawn_panic_survivors.game.coop;

import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;

public class CoopMissionManager {
    /**
     * Null when idle; set by startMission, and cleared by tick after completion, by
     * forceFinishMission or by clearMission.
     */
    private static CoopMission activeMission = null;

    public static CoopMission getActiveMission() {
        return activeMission;
    }

    public static boolean hasActiveMission() {
        // A mission that is set but not active does not block a new one.
        return activeMission != null && activeMission.isActive();
    }

    /**
     * Calculates the integer centroid of the given players.
     */
    public static BlockPos calculateCentroid(List<ServerPlayer> players, ServerLevel level) {
        // With no players, a fixed point at height 64 is used.
        if (players == null || players.isEmpty()) {
            return new BlockPos(0, 64, 0);
        }
        double sumX = 0.0;
        double sumZ = 0.0;
        double sumY = 0.0;

        for (ServerPlayer player : players) {
            sumX += player.getX();
            sumZ += player.getZ();
            sumY += player.getY();
        }

        // Each axis is the rounded mean; players at x 10.2 and 13.6 give 23.8 / 2 = 11.9, which
        // rounds to 12.
        int avgX = (int) Math.round(sumX / players.size());
        int avgZ = (int) Math.round(sumZ / players.size());
        int avgY = (int) Math.round(sumY / players.size());

        BlockPos target = new BlockPos(avgX, avgY, avgZ);
        // The first loop climbs until it reaches air, stopping 5 below max height; the second loop
        // then descends while the block beneath is air, stopping 5 above min height. The result is
        // normally an air block resting on ground.
        if (level != null) {
            // Find a safe spot
            BlockPos.MutableBlockPos mutable = target.mutable();
            // Move up out of solid blocks
            while (!level.getBlockState(mutable).isAir() && mutable.getY() < level.getMaxY() - 5) {
                mutable.move(0, 1, 0);
            }
            // Drop down onto solid ground
            while (level.getBlockState(mutable.below()).isAir() && mutable.getY() > level.getMinY() + 5) {
                mutable.move(0, -1, 0);
            }
            return mutable.immutable();
        }
        return target;
    }

    public static void startMission(CoopMission mission, List<ServerPlayer> players, ServerLevel level) {
        // A second request while a mission is active is ignored silently.
        if (hasActiveMission()) {
            return; // Prevent simultaneous missions
        }

        BlockPos centroid = calculateCentroid(players, level);
        // The slot is filled before start, and the announcement follows start, so both see the
        // mission already running.
        activeMission = mission;
        activeMission.start(players, level, centroid);

        broadcastAnnouncement(players, level, mission);
    }

    public static void tick(List<ServerPlayer> players, ServerLevel level) {
        if (activeMission != null && activeMission.isActive()) {
            activeMission.update(players, level);
            // update may have finished the mission through its tick or through the timeout;
            // freeing the slot lets the next mission start.
            if (activeMission.isCompleted()) {
                activeMission = null;
            }
        }
    }

    /**
     * Force activates a mission of the given type or name.
     */
    public static boolean forceTriggerMission(String typeName, List<ServerPlayer> players, ServerLevel level) {
        if (hasActiveMission()) {
            return false;
        }
        // Matches the id or the constant name, ignoring case; any unknown name falls back to the
        // shrine mission, so this returns true whenever no mission is active.
        CoopMissionType targetType = CoopMissionType.fromId(typeName);
        if (targetType == null) {
            targetType = CoopMissionType.PROTECT_SHRINE; // Default fallback
        }
        CoopMission mission = targetType.createMission();
        if (mission == null) {
            mission = new ProtectShrineMission();
        }
        startMission(mission, players, level);
        return true;
    }

    /**
     * Picks and triggers a completely randomized mission.
     */
    public static boolean triggerRandomMission(List<ServerPlayer> players, ServerLevel level) {
        if (hasActiveMission() || level == null) {
            return false;
        }

        // Keeps only types whose factory yields a mission; each check builds a throwaway mission
        // instance.
        CoopMissionType[] availableTypes = Arrays.stream(CoopMissionType.values())
                .filter(t -> t.createMission() != null)
                .toArray(CoopMissionType[]::new);

        if (availableTypes.length == 0) {
            return false;
        }

        // Uniform pick among the usable types, using the level's random source.
        CoopMissionType selected = availableTypes[level.getRandom().nextInt(availableTypes.length)];
        // Goes through the id so forceTriggerMission applies its own active check and fallback.
        return forceTriggerMission(selected.getId(), players, level);
    }

    /**
     * Checks if the given BlockPos is managed by any active mission.
     */
    public static boolean isMissionBlock(BlockPos pos) {
        if (pos == null) return false;
        // The mission decides which blocks it owns; by default only its centroid block.
        return activeMission != null && activeMission.isActive() && activeMission.isMissionBlock(pos);
    }

    /**
     * Delegates a block interaction to the active mission.
     */
    public static void onInteractMissionBlock(ServerPlayer player, BlockPos pos) {
        if (player == null || pos == null) return;
        if (activeMission != null && activeMission.isActive()) {
            activeMission.onInteractBlock(player, pos);
        }
    }

    /**
     * Clears the active instance of the mission.
     */
    public static void clearMission() {
        // Only drops the reference; finish is not called, so no titles, rewards or entity cleanup
        // happen. forceFinishMission does those.
        if (activeMission != null) {
            activeMission = null;
        }
    }

    /**
     * Called when a mob is killed by a trap.
     */
    public static void onTrapKill(Mob mob, List<ServerPlayer> players, ServerLevel level) {
        if (activeMission != null && activeMission.isActive()) {
            activeMission.onTrapKill(mob, players, level);
        }
    }

    /**
     * Force-finishes the active mission with the given result.
     */
    public static boolean forceFinishMission(boolean success, List<ServerPlayer> players, ServerLevel level) {
        if (!hasActiveMission()) {
            return false;
        }
        CoopMission mission = activeMission;
        // The slot is emptied before finish, so it stays free even if finish throws, and
        // hasActiveMission is false during onFinish.
        activeMission = null;
        mission.finish(players, level, success);
        return true;
    }

    private static void broadcastAnnouncement(List<ServerPlayer> players, ServerLevel level, CoopMission mission) {
        if (players == null) return;

        Component titleMsg = Component.translatable("spawnsurvivors.chat.mission_start_announce", mission.getTitle());
        Component descMsg = mission.getObjectiveDescription();

        Component mainTitle = Component.translatable("spawnsurvivors.mission.hud.start").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
        Component subTitle = mission.getTitle().copy().withStyle(ChatFormatting.YELLOW);

        // Titles fade in over 10 ticks, stay for 60 and fade out over 10; each player also gets
        // chat lines and two sounds at their position.
        for (ServerPlayer player : players) {
            // Send immediate HUD title feedback
            player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 60, 10));
            player.connection.send(new ClientboundSetTitleTextPacket(mainTitle));
            player.connection.send(new ClientboundSetSubtitleTextPacket(subTitle));

            player.sendSystemMessage(titleMsg);
            player.sendSystemMessage(descMsg);

            if (level != null) {
                level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.RAID_HORN.value(), SoundSource.PLAYERS, 1.0F, 1.0F);
                level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.END_PORTAL_SPAWN, SoundSource.PLAYERS, 0.6F, 1.2F);
            }
        }
    }
}
