/*
 * Plays scripted console lines through the play-test host and checks its text output for the
 * /spawnsurvivors commands. It covers jumping to a wave, the checks on sender, run state, wave
 * argument and permission level, the six mission-type suggestions, starting and ending missions
 * with their craft point pay, and the swarm rush. Assertions search the output with the substring,
 * regex count and line-filter helpers that the tests inherit.
 */
package me.jaltador.spawn_panic_survivors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Jobs 16 and 18: the /spawnsurvivors commands and the swarm rush. */
class CommandsTest extends PlayTestBase {

    @Test
    void waveJumpsTheRunToThatWave() {
        // A running session is needed, since the command fails for a player with no run.
        startRun();
        // One tick lets the jump reach both chat and the action bar.
        String out = run("/spawnsurvivors wave 3", "tick 1");
        assertTrue(out.contains("[Alex] command: Jumped to wave 3.") && out.contains("chat: Wave 3: Undead"), out);
        assertTrue(out.contains("actionbar: W:3 Lv:1"), out);
    }

    @Test
    void commandsRefuseTheConsoleRunlessPlayersLowWavesAndNonGamemasters() {
        // Logged in but with no run, the player fails both commands.
        String out = run("login Alex", "/spawnsurvivors rush", "/spawnsurvivors wave 2");
        assertEquals(2, count(out, "\\[Alex\\] command failed: You are not in survival mode\\."), out);
        // From the console all five subcommands fail on the sender check.
        out = run("server spawnsurvivors rush", "server spawnsurvivors wave 2", "server spawnsurvivors mission start hold_circle",
            "server spawnsurvivors mission", "server spawnsurvivors mission fail");
        assertEquals(5, count(out, "\\[Server\\] command failed: Only a player can run this command\\."), out);

        // Using the orb starts the run, so the remaining failure is the wave argument's lower
        // bound of 1.
        out = run("give spawnsurvivors:survival_orb", "use", "/spawnsurvivors wave 0");
        assertTrue(out.contains("command failed: Number too small: 0 (the lowest allowed is 1)"), out);
        // At permission level 1 all three subcommands fail to parse; level 2 lets the rush
        // through.
        out = run("op Alex 1", "/spawnsurvivors rush", "/spawnsurvivors wave 2", "/spawnsurvivors mission start");
        assertEquals(3, count(out, "command failed: Unknown or incorrect argument"), out);
        out = run("op Alex 2", "/spawnsurvivors rush");
        assertTrue(out.contains("command: Started a swarm rush."), out);
    }

    @Test
    void missionTypeSuggestionsCompleteTheSixIds() {
        run("login Alex");
        // One prefix per mission id; the suggestion lines, with their 12-character "suggestion: "
        // prefix stripped, must list all six ids in this order.
        String out = run("suggest /spawnsurvivors mission start b", "suggest /spawnsurvivors mission start h",
            "suggest /spawnsurvivors mission start o", "suggest /spawnsurvivors mission start p",
            "suggest /spawnsurvivors mission start s", "suggest /spawnsurvivors mission start t");
        assertEquals(List.of("bounty_hunt", "hold_circle", "orb_rally", "protect_shrine", "swarm_survival", "trap_surge"),
            out.lines().filter(l -> l.startsWith("suggestion: ")).map(l -> l.substring(12)).toList(), out);
    }

    @Test
    void missionCommandsStartAndFinishMissionsAndSuccessPaysCraftPoints() {
        startRun();
        // Success with none active fails, an unknown type starts the shrine mission, a second
        // start is refused while it runs, and complete ends it for 50 CP.
        String out = run("/spawnsurvivors mission success", "/spawnsurvivors mission start no_such_mission",
            "/spawnsurvivors mission bounty_hunt", "/spawnsurvivors mission complete");
        assertTrue(out.contains("command failed: There is no active co-op mission."), out);
        assertTrue(out.contains("Co-op mission started: Protect the Shrine"), "unknown types fall back to the shrine: " + out);
        assertTrue(out.contains("command failed: A co-op mission is already active."), out);
        assertTrue(out.contains("The shrine was protected! +50 CP") && out.contains("command: The co-op mission was completed."), out);

        // Five more wins pay 60 + 4 × 50 = 260, and with the earlier 50 the total is 310 CP.
        out = run("/spawnsurvivors mission bounty_hunt", "/spawnsurvivors mission success",
            "/spawnsurvivors mission start hold_circle", "/spawnsurvivors mission complete",
            "/spawnsurvivors mission start orb_rally", "/spawnsurvivors mission success",
            "/spawnsurvivors mission start TRAP_SURGE", "/spawnsurvivors mission success",
            "/spawnsurvivors mission swarm_survival", "/spawnsurvivors mission success", "tick 1");
        for (String won : new String[] {"Bounty claimed! +60 CP", "Circle held! +50 CP", "All orbs collected! +50 CP",
            "Trap surge cleared! +50 CP", "You survived the swarm! +50 CP"}) {
            assertTrue(out.contains(won), won + " in " + out);
        }
        assertTrue(out.contains("CP:310"), out);

        // The bare mission command starts a shrine mission that then fails, and a failed bounty
        // removes its target; the gems open the level-up menu, where CP must still read 310.
        out = run("/spawnsurvivors mission", "/spawnsurvivors mission fail", "/spawnsurvivors mission start bounty_hunt",
            "entities 5", "/spawnsurvivors mission failed", "entities 5", "give spawnsurvivors:xp_gem 10", "tick 1", "menu");
        assertTrue(out.contains("The shrine has fallen.") && out.contains("Bounty failed: the target got away."), out);
        assertEquals(2, count(out, "command: The co-op mission was failed\\."), out);
        assertEquals(1, count(out, "wither_skeleton"), "the target is removed when the bounty ends: " + out);
        assertTrue(out.contains("[You have 310 CP]"), "failures pay nothing: " + out);
    }

    @Test
    void aRushSpawnsAHalfHealthHordeEvery5TicksFor200Ticks() {
        startRun();
        // Forty ticks at one spawn per 5 ticks gives 8 horde mobs, each at 10.0 health.
        String out = run("/spawnsurvivors rush", "tick 40", "entities 30");
        assertTrue(out.contains("chat: A swarm is coming!") && out.contains("command: Started a swarm rush."), out);
        List<String> horde = lines(out, "tags [spawnsurvivors_horde]");
        assertEquals(8, horde.size(), out);
        assertTrue(horde.stream().allMatch(l -> l.contains("/10.0 ")) && !out.contains("Elite"), out);

        run(roam(4, 40));
        // Far from the horde, normal spawning is back after the rush has ended, giving one zombie
        // in 40 ticks.
        out = run("tp 5000.5 64 0.5", "tick 40", "entities 25");
        assertEquals(1, lines(out, "minecraft:zombie").size(), "one mob per 40 ticks again: " + out);
        assertFalse(out.contains("spawnsurvivors_horde"), out);
    }
}
