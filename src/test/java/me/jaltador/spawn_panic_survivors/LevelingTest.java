/*
 * Checks kills, XP gems, levels and the level-up menu through scripted play. A kill counts only
 * within 30 blocks of the player, and a slime without the parent tag drops no gem. Gems heal and
 * level the player: each level needs 5 more XP than the last, starting at 10 and capped at 30. An
 * open menu pauses the run and makes the player invulnerable. Picking an option gives the item and
 * resumes the run. Traps in the bottom row are bought with craft points, and the row shrinks to
 * what the player can still afford.
 */
package me.jaltador.spawn_panic_survivors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Jobs 11 and 12: kills, XP gems, levels and the level-up menu. */
class LevelingTest extends PlayTestBase {

    @Test
    void aMobKilledBesideThePlayerCountsAKillAndItsGemBecomesXp() {
        // A zombie three blocks away dies to the starting weapons within 90 ticks, and its gem
        // adds 1 XP.
        startRun();
        String out = run("summon zombie 0.5 64 3.5", "tick 90");
        // The regex accepts a CP of 0 or 1 at the end of the line.
        assertEquals(1, count(out, "actionbar: W:1 Lv:1 XP:1/10 Kills:1 CP:[01]\\R"), out);
    }

    @Test
    void onlyKillsWithin30BlocksCountAndASlimeWithoutTheParentTagDropsNoGem() {
        startRun();
        // Two turrets: one beside the player, one 60 blocks away; the open level-up menu then holds the run still.
        run("give spawnsurvivors:dispenser_turret 2", "select 2", "use", "tp 0.5 64 60.5", "tick 5", "use", "tp 0.5 64 0.5",
            "give spawnsurvivors:xp_gem 10", "tick 1");
        // Both mobs die to the turrets, but only the slime beside the player counts as a kill;
        // with no parent tag it drops no gem.
        String out = run("summon slime 1.5 64 3.5", "summon zombie 1.5 64 63.5", "tick 70", "entities", "close", "tick 1");
        assertFalse(out.contains("minecraft:slime (") || out.contains("minecraft:zombie ("), "both were shot dead: " + out);
        assertFalse(out.contains("xp_gem"), out);
        // The earlier 10 gems made level 2, which needs 15 XP.
        assertTrue(out.contains("actionbar: W:1 Lv:2 XP:0/15 Kills:1 CP:0"), out);
    }

    @Test
    void gemsHealAndLevelByTheXpRuleWhileTheMenuPausesTheRun() {
        String out = startRun() + run("summon zombie 0.5 64 -40.5");
        // Captures the zombie's entity number for the attack commands.
        String zombie = last(out, "zombie #(\\d+)");
        run(repeat(5, "attack " + zombie));
        // From level 1, 25 XP gives 10 for level 2 and 15 for level 3, leaving 0/20, with a single
        // level-up message.
        out = run("give spawnsurvivors:xp_gem 25", "tick 1", "status");
        assertEquals(1, count(out, "Level up!"), out);
        assertTrue(out.contains("Level up! You are now level 3.") && out.contains("Lv:3 XP:0/20"), out);
        assertTrue(out.contains("health 17.5/20.0") && out.contains("invulnerable"), out);

        // During 100 paused ticks no HUD is sent and no wave mob spawns, so the entity list stays
        // at two.
        out = run("tick 100", "entities");
        assertFalse(out.contains("actionbar"), "the paused run sends no HUD: " + out);
        assertEquals(2, count(out, "#\\d+ minecraft:"), "no wave mob while paused: " + out);
        assertFalse(run("close", "status").contains("invulnerable"));

        // From level 3, 45 XP gives 20 for level 4 and 25 for level 5.
        out = run("give spawnsurvivors:xp_gem 45", "tick 1", "close");
        assertTrue(out.contains("You are now level 5.") && out.contains("Lv:5 XP:0/30"), out);
        // 59 XP gives 30 for level 6 and leaves 29 of the next 30.
        out = run("give spawnsurvivors:xp_gem 59", "tick 1");
        assertTrue(out.contains("Lv:6 XP:29/30"), "from level 5 on a level needs 30 XP: " + out);
    }

    @Test
    void pickingAnOptionGivesThatItemClosesTheMenuAndTheRunResumes() {
        startRun();
        String out = run("give spawnsurvivors:xp_gem 10", "tick 1", "menu", "status");
        assertTrue(out.contains("menu opened: Level Up! Choose an upgrade") && out.contains("invulnerable"), out);
        Map<Integer, String[]> options = options(out);
        // Three options sit at slots 10, 13 and 16, each a different item.
        assertEquals(List.of(10, 13, 16), List.copyOf(options.keySet()), out);
        assertEquals(3, options.values().stream().map(o -> o[0]).distinct().count(), out);

        // Clicking slot 13 picks the middle option; 30 ticks later no zombie may still be at full
        // health.
        out = run("click 13", "inv", "status", "summon zombie 0.5 64 3.5", "tick 30", "entities 5");
        assertTrue(out.contains("Upgrade selected: " + options.get(13)[1]) && out.contains("menu: closed"), out);
        assertTrue(lines(out, "slot ", options.get(13)[0]).size() > 0, out);
        assertFalse(out.contains("invulnerable"), out);
        assertTrue(lines(out, "minecraft:zombie", "hp 20.0/20.0").isEmpty(), "weapons fire again: " + out);
    }

    @Test
    void trapsAreBoughtWithCraftPointsAndTheRowFollowsThePoints() {
        startRun();
        // Four completed circle missions pay 4 × 50 = 200 CP.
        run(repeat(4, "/spawnsurvivors mission start hold_circle", "/spawnsurvivors mission complete"));
        String out = run("give spawnsurvivors:stat_rabbits_foot 4", "give spawnsurvivors:xp_gem 10", "tick 1", "menu");
        assertTrue(out.contains("CP:200"), out);
        Map<Integer, String[]> options = options(out);
        // Four rabbit's feet give four options, at slots 10, 12, 14 and 16.
        assertEquals(List.of(10, 12, 14, 16), List.copyOf(options.keySet()), "four options with rabbit's foot 4: " + out);
        assertTrue(out.contains("slot 25: spawnsurvivors:auto_tnt_trap x1 \"Auto TNT Trap\" [Cost: 40 CP (you have 200)]"), out);

        // Buying from slot 25 down spends 40, 35, 30, 30, 25 and 20, leaving 20 CP, and the trap
        // row then ends at slot 20.
        out = run("click 25", "click 24", "click 23", "click 22", "click 21", "click 20", "menu");
        for (String spent : new String[] {"40 CP on a Auto TNT Trap (160", "35 CP on a Lightning Rod Trap (125",
            "30 CP on a Sticky Piston Trap (95", "30 CP on a Beacon Shrine Trap (65", "25 CP on a Soul Chill Trap (40",
            "20 CP on a Dispenser Turret (20"}) {
            assertTrue(out.contains("Spent " + spent + " CP left)."), spent + " in " + out);
        }
        assertTrue(out.contains("slot 19: spawnsurvivors:vortex_core_trap x1 \"Vortex Core Trap\" [Cost: 20 CP (you have 20)]"), out);
        assertTrue(out.contains("slot 20: spawnsurvivors:dispenser_turret") && !out.contains("slot 21:"), out);

        // Slot 21 is empty now, so only the 20 CP vortex at slot 19 is bought.
        out = run("click 21", "click 19", "menu", "inv");
        assertEquals(1, count(out, "Spent "), "only the affordable vortex is bought: " + out);
        assertTrue(out.contains("(0 CP left)") && out.contains("[You have 0 CP]") && !out.contains("slot 19:"), out);
        for (String trap : new String[] {"vortex_core", "dispenser_turret", "soul_chill", "beacon_shrine", "sticky_piston",
            "lightning_rod", "auto_tnt"}) {
            assertEquals(1, lines(out, "spawnsurvivors:" + trap, " x1 ").size(), trap + " in " + out);
        }
        // After all the purchases the menu still accepts an upgrade choice.
        out = run("click 12", "inv");
        assertTrue(out.contains("Upgrade selected: " + options.get(12)[1]), out);
        assertTrue(lines(out, "slot ", options.get(12)[0]).size() > 0, out);
    }

    /** The menu's upgrade options by slot: id and name. */
    private static Map<Integer, String[]> options(String menu) {
        // A TreeMap keeps the options in slot order.
        Map<Integer, String[]> found = new TreeMap<>();
        // Only slots 10 to 19 match, and the name must end the line, so trap entries with a cost
        // suffix are left out.
        Matcher m = Pattern.compile("slot (1\\d): (spawnsurvivors:\\w+) x1 \"([^\"]+)\"\\R").matcher(menu);
        while (m.find()) found.put(Integer.parseInt(m.group(1)), new String[] {m.group(2), m.group(3)});
        return found;
    }
}
