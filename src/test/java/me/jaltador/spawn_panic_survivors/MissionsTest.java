package me.jaltador.spawn_panic_survivors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 17: each co-op mission's own rule. */
class MissionsTest extends PlayTestBase {

    @Test
    void standingInTheCircleWinsHoldTheCircle() {
        String out = run("login Alex", "/spawnsurvivors mission start hold_circle", "bossbars");
        assertTrue(out.contains("title: MISSION START") && out.contains("subtitle: Hold the Circle"), out);
        assertTrue(out.contains("chat: Stand inside the circle for 20 seconds within 40 seconds."), out);
        assertTrue(out.contains("bossbar: Hold the Circle - held 0/20s - 40s left | progress 0.00 | RED | PROGRESS | players [Alex]"), out);
        out = run("tick 400", "bossbars");
        assertTrue(out.contains("title: MISSION COMPLETE") && out.contains("chat: Circle held! +50 CP"), out);
        assertTrue(out.contains("no boss bars"), out);
    }

    @Test
    void timeOutsideTheCircleKeepsTheProgressAndTooLittleTimeFails() {
        run("login Alex", "/spawnsurvivors mission start hold_circle", "tick 200", "tp 5.5 64 0.5", "tick 100");
        String out = run("bossbars", "tp 0.5 64 0.5", "tick 199");
        assertTrue(out.contains("held 10/20s - 25s left") && !out.contains("Circle held"), out);
        assertTrue(run("tick 1").contains("Circle held! +50 CP"));

        out = run("/spawnsurvivors mission start hold_circle", "tp 5.5 64 0.5", "tick 800");
        assertTrue(out.contains("MISSION FAILED") && out.contains("The circle was not held long enough."), out);
    }

    @Test
    void theShrineStandsUntouchedAndFallsToTheMonstersItLures() {
        String out = run("login Alex", "/spawnsurvivors mission start protect_shrine", "block 1 64 1", "tick 499");
        assertTrue(out.contains("block 1 64 1: minecraft:beacon") && !out.contains("shrine was protected"), out);
        out = run("tick 1", "block 1 64 1");
        assertTrue(out.contains("The shrine was protected! +50 CP") && out.contains("block 1 64 1: minecraft:air"), out);

        run("/spawnsurvivors mission start protect_shrine", "tp 0.5 64 100", "summon zombie 11.5 64 1.5", "summon zombie 1.5 64 12.5",
            "summon zombie -9.5 64 1.5", "summon zombie 1.5 64 -9.5", "summon zombie 1.5 64 -40.5");
        out = run("tick 60", "useon 1 64 1", "entities");
        assertTrue(out.contains("actionbar: Shrine HP: 80/100"), out);
        assertEquals(4, lines(out, "zombie (").stream().map(l -> pos(l).split(" "))
            .filter(p -> Math.hypot(Double.parseDouble(p[0]) - 1.5, Double.parseDouble(p[2]) - 1.5) <= 1).count(), out);
        assertTrue(out.contains("zombie (1.50, 64.00, -40.50)"), "only monsters within 25 blocks are lured: " + out);
        out = run("tick 100");
        assertTrue(out.contains("MISSION FAILED") && out.contains("The shrine has fallen."), out);
    }

    @Test
    void theBountyIsClaimedByKillingTheTargetAndLostOnTimeout() {
        startRun();
        String out = run("give spawnsurvivors:garlic_aura 64", "give spawnsurvivors:stat_spinach 64",
            "/spawnsurvivors mission start bounty_hunt", "entities 5");
        assertTrue(out.contains("wither_skeleton (1.50, 65.00, 1.50) hp 200.0/200.0 name \"Bounty Target\""), out);
        out = run("tick 25");
        assertTrue(out.contains("MISSION COMPLETE") && out.contains("Bounty claimed! +60 CP"), out);
        assertEquals(1, count(out, "CP:6[01]\\R"), "60 CP plus at most 1 for the kill: " + out);

        out = run("select 0", "use", "/spawnsurvivors mission start bounty_hunt", "tp 0.5 64 100", "tick 799");
        assertFalse(out.contains("Bounty failed"), out);
        out = run("tick 1", "entities");
        assertTrue(out.contains("MISSION FAILED") && out.contains("Bounty failed: the target got away."), out);
        assertFalse(out.contains("wither_skeleton"), out);
    }

    @Test
    void touchingAllFiveOrbsWinsTheRallyAndFourAreNotEnough() {
        List<String> orbs = lines(run("login Alex", "/spawnsurvivors mission start orb_rally", "entities"), "item minecraft:nether_star");
        assertEquals(5, orbs.size(), orbs.toString());
        for (int i = 0; i < 4; i++) run("tp " + pos(orbs.get(i)), "tick 1");
        String out = run("bossbars", "tp " + pos(orbs.get(4)), "tick 1", "entities");
        assertTrue(out.contains("Orb Rally - orbs 4/5") && out.contains("All orbs collected! +50 CP"), out);
        assertFalse(out.contains("nether_star"), out);

        orbs = lines(run("/spawnsurvivors mission start orb_rally", "entities"), "item minecraft:nether_star");
        for (int i = 0; i < 4; i++) run("tp " + pos(orbs.get(i)), "tick 1");
        out = run("tick 600");
        assertTrue(out.contains("MISSION FAILED") && out.contains("Not every orb was collected in time."), out);
    }

    @Test
    void trapSurgeIsWonBy25TrapKills() {
        startRun();
        run("give spawnsurvivors:auto_tnt_trap", "select 2", "use", "select 0", "use");
        run("tp 0.5 64 200", "/spawnsurvivors mission start trap_surge", "tp 0.5 64 400");
        String out = run(repeat(25, "summon zombie 4.5 64 2.5")) + run("tick 60");
        assertTrue(out.contains("MISSION COMPLETE") && out.contains("Trap surge cleared! +50 CP"), out);

        run("tp 0.5 64 200", "/spawnsurvivors mission start trap_surge", "tp 0.5 64 400");
        out = run(repeat(24, "summon zombie 4.5 64 2.5")) + run("tick 61", "bossbars");
        assertTrue(out.contains("Trap Surge - trap kills 24/25") && !out.contains("Trap surge cleared"), out);
        out = run("tick 839");
        assertTrue(out.contains("MISSION FAILED") && out.contains("Not enough trap kills in time."), out);
    }

    @Test
    void theSwarmIsSurvivedByLastingItsTime() {
        String out = run("login Alex", "/spawnsurvivors mission start swarm_survival", "tp 0.5 64 1000", "tick 20", "entities");
        assertEquals(3, lines(out, "minecraft:zombie", "tags [spawnsurvivors_parent, spawnsurvivors_horde]").size(), out);
        out = run("tick 579");
        assertFalse(out.contains("MISSION"), out);
        out = run("tick 1");
        assertTrue(out.contains("MISSION COMPLETE") && out.contains("You survived the swarm! +50 CP"), out);
    }
}
