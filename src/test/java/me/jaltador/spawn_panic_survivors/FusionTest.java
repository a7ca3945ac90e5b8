/*
 * Checks that dropping one magic wand and one stack of orbiting blades near each other fuses them
 * into a single force_tempest item entity. This is tested with the ingredients dropped by two
 * players and by one player. After the result is picked up, twenty level-up menus must never offer
 * either ingredient again.
 */
package me.jaltador.spawn_panic_survivors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 14: tossed ingredients fuse into an evolved weapon; its pickup bans the ingredients. */
class FusionTest extends PlayTestBase {

    @Test
    void twoTossedIngredientsFuseAndPickingTheResultUpBansThemFromLevelUps() {
        // The second player gets two blades before the run starts, so the run includes them.
        run("login Bob", "give spawnsurvivors:orbiting_blades 2");
        startRun();
        // The first player drops the wand from slot 1 and the second drops the blades from slot 0;
        // ten ticks give the fusion time to happen.
        String out = run("give spawnsurvivors:magic_wand", "select 1", "drop", "login Bob", "select 0", "drop", "tick 10",
            "entities 5", "inv", "login Alex", "inv");
        List<String> result = lines(out, "item spawnsurvivors:force_tempest x4", "tags [spawnsurvivors_evolved_result]");
        // Exactly one result entity with the evolved-result tag and a count of 4 must appear.
        assertEquals(1, result.size(), "1 + 1 tossed and 1 + 1 held: " + out);
        assertTrue(out.contains("minecraft:lightning_bolt") && out.contains("inventory empty"), out);
        assertFalse(lines(out, "slot ").stream().anyMatch(l -> l.contains("magic_wand") || l.contains("orbiting_blades")), out);

        // Teleporting onto the result's position picks it up.
        out = run("tp " + pos(result.get(0)), "tick 1", "inv");
        assertTrue(out.contains("spawnsurvivors:force_tempest x4"), out);
        // Each of the twenty rounds levels up once and closes the menu without picking anything.
        out = run(repeat(20, "give spawnsurvivors:xp_gem 30", "tick 1", "menu", "close"));
        assertEquals(20, count(out, "menu opened: Level Up!"), out);
        assertFalse(out.contains("magic_wand") || out.contains("orbiting_blades"), "banned ingredients were offered: " + out);
    }

    @Test
    void oneOwnerTossingBothIngredientsGivesUpAllOfBoth() {
        startRun();
        // A single owner drops the wand from slot 1 and the blades from slot 2, and neither may
        // remain anywhere in the inventory.
        String out = run("give spawnsurvivors:magic_wand", "give spawnsurvivors:orbiting_blades 2", "select 1", "drop", "select 2", "drop",
            "tick 10", "entities 5", "inv");
        assertTrue(out.contains("item spawnsurvivors:force_tempest x4"), "1 + 1 tossed and 1 + 1 held: " + out);
        assertFalse(lines(out, "slot ").stream().anyMatch(l -> l.contains("magic_wand") || l.contains("orbiting_blades")), out);
    }
}
