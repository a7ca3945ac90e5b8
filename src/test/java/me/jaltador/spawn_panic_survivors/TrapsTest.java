package me.jaltador.spawn_panic_survivors;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 10: the seven placed traps. */
class TrapsTest extends PlayTestBase {
    private static final String[] ALL = {"sticky_piston_trap", "auto_tnt_trap", "vortex_core_trap", "soul_chill_trap",
        "beacon_shrine_trap", "lightning_rod_trap", "dispenser_turret"};

    /** Places trap i in front of x = i * 100 (its block at i*100 64 2), then ends the run and leaves. */
    private String place(String... traps) {
        List<String> actions = new ArrayList<>();
        for (int i = 0; i < traps.length; i++) {
            actions.addAll(List.of("tp " + (i * 100 + 0.5) + " 64 0.5", "give spawnsurvivors:" + traps[i], "select 2", "use"));
        }
        actions.addAll(List.of("select 0", "use", "tp 0.5 64 -1000"));
        return startRun() + run(actions.toArray(String[]::new));
    }

    @Test
    void turretIsPlacedShootsTheNearestMobCountsDownAndGoesAfter30Seconds() {
        String out = startRun() + run("give spawnsurvivors:dispenser_turret 2", "select 2", "use", "inv", "block 0 64 2", "entities 5");
        assertTrue(out.contains("Placed a Dispenser Turret."), out);
        assertTrue(out.contains("slot 2*: spawnsurvivors:dispenser_turret x1"), out);
        assertTrue(out.contains("block 0 64 2: minecraft:dispenser"), out);
        assertTrue(out.contains("name \"Dispenser Turret: 30s\""), out);

        out = run("select 0", "use", "tp 0.5 64 60", "summon zombie 6.5 64 2.5", "summon zombie 12.5 64 2.5",
            "summon villager 3.5 64 2.5", "tick 20", "entities");
        assertTrue(out.contains("name \"Dispenser Turret: 29s\""), out);
        assertEquals(1, lines(out, "(6.50, 64.00, 2.50) hp 12.0/20.0", "spawnsurvivors_trap_hit").size(), out);
        assertTrue(out.contains("villager (3.50, 64.00, 2.50) hp 20.0/20.0 "), "the shot passes the villager by: " + out);
        assertTrue(out.contains("(12.50, 64.00, 2.50) hp 20.0/20.0"), out);

        out = run("tick 580", "block 0 64 2", "entities");
        assertTrue(out.contains("block 0 64 2: minecraft:air"), out);
        assertFalse(out.contains("armor_stand"), out);
    }

    @Test
    void aTrapFacingTakenBlocksPlacesNothingAndLeavesThemBe() {
        startRun(); // Alex's first-login chest stands at 0 64 -1, just north of him
        String out = run("look 180 0", "give spawnsurvivors:vortex_core_trap", "give spawnsurvivors:soul_chill_trap",
            "give spawnsurvivors:beacon_shrine_trap", "give spawnsurvivors:lightning_rod_trap",
            "select 2", "use", "select 3", "use", "select 4", "use", "select 5", "use", "block 0 64 -1", "inv");
        assertEquals(0, count(out, "Placed a "), out);
        assertTrue(out.contains("block 0 64 -1: minecraft:chest"), out);
        assertEquals(4, count(out, "_trap x1"), out);
    }

    @Test
    void eachTrapWorksItsOwnEffectOnNearbyMobs() {
        place("sticky_piston_trap", "auto_tnt_trap", "vortex_core_trap", "soul_chill_trap", "beacon_shrine_trap", "lightning_rod_trap");
        run("summon shulker 1.5 64 2.5", "summon ravager 105.5 64 2.5", "summon zombie 207.5 64 2.5", "summon zombie 302.5 64 2.5",
            "summon zombie 401.5 64 2.5", "summon zombie 505.5 64 2.5", "summon ravager 510.5 64 2.5");
        String out = run("tick 30", "entities");
        assertEquals(1, lines(out, "shulker (1.50, 64.00, 2.50) hp 18.0/30.0", "spawnsurvivors_piston_launched").size(), out);
        assertTrue(x(lines(out, "zombie (20").get(0)) < 207, "vortex pulls the zombie in: " + out);
        assertEquals(1, lines(out, "zombie (302.50, 64.00, 2.50) hp 17.0/20.0", "spawnsurvivors_trap_hit").size(), out);
        assertTrue(x(lines(out, "zombie (40").get(0)) > 402.5, "beacon pushes the zombie out: " + out);

        out = run("tick 30", "entities");
        assertTrue(out.contains("ravager (105.50, 64.00, 2.50) hp 65.0/100.0 tags [spawnsurvivors_trap_hit]"), "TNT station: " + out);
        assertTrue(out.contains("ravager (510.50, 64.00, 2.50) hp 84.0/100.0 tags [spawnsurvivors_trap_hit]"), "rod: " + out);
        assertTrue(out.contains("zombie (505.50, 64.00, 2.50) hp 20.0/20.0"), "the rod strikes the toughest: " + out);
        assertTrue(out.contains("minecraft:lightning_bolt (510.50"), out);

        out = run("tp 400.5 64 0.5", "tick 5", "status");
        assertTrue(out.contains("effect: regeneration 2") && out.contains("effect: resistance 2"), out);
    }

    @Test
    void everyTrapLabelCountsDownAndEveryTrapExpiresAfter30Seconds() {
        String out = place(ALL);
        assertEquals(7, count(out, "Placed a "), out);
        String labelsAt29 = run("tick 20", "entities");
        List<String> actions = new ArrayList<>(List.of("tick 580", "entities"));
        for (int i = 0; i < ALL.length; i++) actions.add("block " + i * 100 + " 64 2");
        String expired = run(actions.toArray(String[]::new));
        assertAll(() -> assertEquals(List.of("Sticky Piston Trap: 29s", "Auto TNT Trap: 29s", "Vortex Core Trap: 29s",
            "Soul Chill Trap: 29s", "Beacon Shrine Trap: 29s", "Lightning Rod Trap: 29s", "Dispenser Turret: 29s"), labels(labelsAt29)),
            () -> assertEquals(List.of(), labels(expired), expired),
            () -> assertEquals(7, count(expired, ": minecraft:air"), expired));
    }

    @Test
    void breakingATrapsBlockRemovesTheTrap() {
        place(ALL);
        List<String> actions = new ArrayList<>();
        for (int i = 0; i < ALL.length; i++) actions.add("break " + i * 100 + " 64 2");
        run(actions.toArray(String[]::new));
        String out = run("summon zombie 601.5 64 2.5", "tick 20", "entities");
        assertTrue(out.contains("zombie (601.50, 64.00, 2.50) hp 20.0/20.0"), "a broken turret does not shoot: " + out);
        assertEquals(List.of(), labels(out), "labels left after the blocks were broken: " + out);
    }

    private static List<String> labels(String out) {
        return lines(out, "armor_stand").stream().map(l -> last(l, "name \"([^\"]*)\"")).toList();
    }
}
