/*
 * Lists each mission kind with its lookup id, translation-key prefix, default length in ticks and
 * a constructor reference. CoopMission reads the length when constructed and builds its ".title"
 * and ".desc" keys from the prefix. The manager uses fromId to resolve names and createMission to
 * build instances.
 */
package me.jaltador.spawn_panic_survivors.game.coop;

import java.util.function.Supplier;

public enum CoopMissionType {
    /**
     * Durations are seconds times 20 game ticks; 25 * 20 = 500 ticks.
     */
    PROTECT_SHRINE(
            "protect_shrine",
            "spawnsurvivors.mission.protect_shrine",
            25 * 20, // 25 seconds default
            ProtectShrineMission::new
    ),
    BOUNTY_HUNT(
            "bounty_hunt",
            "spawnsurvivors.mission.bounty_hunt",
            40 * 20, // 40 seconds default
            BountyHuntMission::new
    ),
    HOLD_CIRCLE(
            "hold_circle",
            "spawnsurvivors.mission.hold_circle",
            40 * 20, // 40 seconds default
            HoldCircleMission::new
    ),
    ORB_RALLY(
            "orb_rally",
            "spawnsurvivors.mission.orb_rally",
            30 * 20, // 30 seconds default
            OrbRallyMission::new
    ),
    TRAP_SURGE(
            "trap_surge",
            "spawnsurvivors.mission.trap_surge",
            45 * 20, // 45 seconds default
            TrapSurgeMission::new
    ),
    SWARM_SURVIVAL(
            "swarm_survival",
            "spawnsurvivors.mission.swarm_survival",
            30 * 20, // 30 seconds default
            SwarmSurvivalMission::new
    );

    private final String id;
    private final String translationKey;
    private final int defaultDurationTicks;
    /**
     * Builds a fresh mission on each createMission call.
     */
    private final Supplier<CoopMission> factory;

    CoopMissionType(String id, String translationKey, int defaultDurationTicks, Supplier<CoopMission> factory) {
        this.id = id;
        this.translationKey = translationKey;
        this.defaultDurationTicks = defaultDurationTicks;
        this.factory = factory;
    }

    public String getId() {
        return id;
    }

    public String getTranslationKey() {
        return translationKey;
    }

    public int getDefaultDurationTicks() {
        return defaultDurationTicks;
    }

    public CoopMission createMission() {
        // A null factory yields null, which the manager treats as unavailable.
        return factory != null ? factory.get() : null;
    }

    public static CoopMissionType fromId(String id) {
        if (id == null) return null;
        for (CoopMissionType type : values()) {
            // Either form matches, such as "bounty_hunt" or "BOUNTY_HUNT"; the first match in
            // declaration order wins, and null is returned when none matches.
            if (type.id.equalsIgnoreCase(id) || type.name().equalsIgnoreCase(id)) {
                return type;
            }
        }
        return null;
    }
}
