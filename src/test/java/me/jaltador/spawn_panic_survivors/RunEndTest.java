package me.jaltador.spawn_panic_survivors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Jobs 13 and 15: bosses, victory, death and the results menu. */
class RunEndTest extends PlayTestBase {
    /** Garlic and spinach kill every monster of a wave before it comes close. */
    private String strongRun() {
        return startRun() + run("give spawnsurvivors:garlic_aura 64", "give spawnsurvivors:stat_spinach 64");
    }

    @Test
    void theMiniBossComesAtTick4800AfterOneAnnouncementPerWave() {
        strongRun();
        String out = run("/spawnsurvivors wave 4") + run(roam(20, 60)) + run("entities 10");
        assertEquals(1, count(out, "Wave 4: Nether"), out);
        assertEquals(1, count(out, "Wave 5: Nether"), out);
        assertEquals(1, count(out, "The Magma Behemoth has appeared!"), out);
        assertTrue(out.contains("minecraft:magma_cube") && out.contains("hp 36.0/36.0 tags [spawnsurvivors_miniboss] name \"Magma Behemoth\""), out);
    }

    @Test
    void theFinalBossComesAtTick10800AndKillingItWinsTheRun() {
        String out = strongRun() + run("summon evoker 3.5 64 0.5", "tick 25");
        assertTrue(out.contains("Kills:1") && !out.contains("Victory"), "a plain evoker does not win: " + out);

        out = run("/spawnsurvivors wave 9") + run(roam(20, 60)) + run("entities 10");
        assertEquals(1, count(out, "The Arch Illager has arrived! Defeat it to win!"), out);
        assertTrue(out.contains("hp 240.0/240.0 tags [spawnsurvivors_boss] name \"Arch Illager\""), out);
        assertFalse(out.contains("Victory"), out);

        out = run("tick 20", "inv", "select 0", "use");
        assertTrue(out.contains("Victory! The Arch Illager is defeated!"), out);
        assertTrue(out.contains("spawnsurvivors:xp_gem x10"), "ten gems from the boss: " + out);
        assertTrue(out.contains("Survival mode started!"), "the won run is over, so the orb starts a new one: " + out);
    }

    @Test
    void deathEndsTheRunAndRespawnShowsItsResults() {
        startRun();
        run("summon zombie 0.5 64 2.5", "/spawnsurvivors wave 3", "tick 90", "give spawnsurvivors:xp_gem 9", "tick 1", "close");
        String out = run("kill", "inv", "respawn", "menu");
        assertTrue(out.contains("Alex died") && !out.contains("magic_wand"), out);
        assertTrue(out.contains("menu opened: Results"), out);
        assertTrue(out.contains("slot 11: minecraft:golden_sword x1 \"Run Results\" [Kills: 1 | Wave: 3 | Level: 2 | Time: 2 min 4 s]"), out);
        assertTrue(out.contains("slot 13: minecraft:nether_star x1 \"Play Again\"") && out.contains("slot 15: minecraft:barrier"), out);

        out = run("click 15", "tick 40", "inv");
        assertTrue(out.contains("menu: closed"), out);
        assertFalse(out.contains("actionbar") || out.contains("magic_wand"), "Close starts nothing: " + out);
    }

    @Test
    void theLastRunnersDeathFailsTheMissionClearsTheRunAndPlayAgainStartsANewOne() {
        run("login Bob", "give spawnsurvivors:survival_orb", "use");
        startRun();
        run("/spawnsurvivors mission start hold_circle");
        String out = run("login Bob", "kill");
        assertTrue(out.contains("Bob died") && !out.contains("MISSION FAILED"), "Alex still runs: " + out);

        run("login Alex", "/spawnsurvivors rush", "tick 10", "give spawnsurvivors:dispenser_turret", "give spawnsurvivors:garlic_aura",
            "select 2", "use", "summon zombie 10.5 64 10.5", "select 1", "drop", "entities 30");
        out = run("kill", "inv", "entities 30", "block 0 64 2", "bossbars");
        assertTrue(out.contains("MISSION FAILED") && out.contains("The circle was not held long enough."), out);
        assertTrue(out.contains("Alex died") && out.contains("no boss bars"), out);
        assertTrue(out.contains("slot 0: spawnsurvivors:survival_orb") && !out.contains("garlic_aura"), out);
        assertFalse(out.contains("spawnsurvivors_horde") || out.contains("armor_stand") || out.contains("magic_wand"), out);
        assertTrue(out.contains("zombie (10.50, 64.00, 10.50)") && out.contains("block 0 64 2: minecraft:air"), out);

        out = run("respawn", "click 13", "tick 1");
        assertTrue(out.contains("menu opened: Results") && out.contains("menu: closed"), out);
        assertTrue(out.contains("Survival mode started!") && out.contains("You received a Magic Wand!"), out);
        assertTrue(out.contains("Wave 1: Undead"), "a new run ticks: " + out);
    }
}
