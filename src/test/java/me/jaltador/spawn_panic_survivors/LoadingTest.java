/*
 * Boots the mod in a temporary game directory through ModHost and checks its boot log and the
 * config file it writes. It then checks that five ingredient pairs fuse, seven traps can be
 * placed, three creative tabs list the mod's items in order, and client setup plus the orbiting
 * blades make golden sweep particles. Passing null as the player name starts without client setup;
 * a name starts it with that player.
 */
package me.jaltador.spawn_panic_survivors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1 (loading, setup and config), 2 (creative tabs) and 3 (client setup and golden sweep particles). */
class LoadingTest {
    /**
     * JUnit gives each test a new empty directory, so every test starts with no config file.
     */
    @TempDir
    Path gameDir;

    private Path configFile() {
        return gameDir.resolve("config/spawnsurvivors-common.toml");
    }

    @Test
    void commonSetupRegistersWeaponsAndRecipesAndLogsTheDefaultConfig() throws IOException {
        // With no config file present, the defaults are used and written out.
        ModHost host = ModHost.start(null, gameDir);
        for (String line : new String[] {"HELLO FROM COMMON SETUP", "DIRT BLOCK >> minecraft:dirt", "Spawn Panic setup number: 42",
            "ITEM >> minecraft:iron_ingot", "HELLO from server starting"}) assertTrue(host.bootLog.contains("MineSurvivors - " + line), host.bootLog);
        String file = Files.readString(configFile());
        assertTrue(file.contains("logDirtBlock = true") && file.contains("magicNumber = 42")
                && file.contains("items = [\"minecraft:iron_ingot\"]"), file);

        host.run("login Alex", "give spawnsurvivors:survival_orb", "use"); // slot 0 orb, slot 1 wand
        String[][] recipes = {{"magic_wand", "orbiting_blades", "force_tempest"}, {"garlic_aura", "holy_water", "sanctuary"},
            {"lightning_tome", "ender_ring", "thunder_rift"}, {"pocket_tnt", "blaze_rod", "supernova"}, {"musket", "lightning_tome", "railgun"}};
        // Each pair is dropped in full from slots 1 and 2, and after ten ticks the fused item must
        // lie on the ground.
        for (String[] r : recipes) {
            String out = host.run("give spawnsurvivors:" + r[0], "give spawnsurvivors:" + r[1], "select 1", "drop 64", "select 2", "drop 64",
                    "tick 10", "entities 5");
            assertTrue(out.contains("item spawnsurvivors:" + r[2]), "tossed " + r[0] + " and " + r[1] + ": " + out);
        }
        String[] traps = {"dispenser_turret", "sticky_piston_trap", "auto_tnt_trap", "vortex_core_trap", "soul_chill_trap",
            "beacon_shrine_trap", "lightning_rod_trap"};
        for (int i = 0; i < traps.length; i++) {
            String trap = traps[i];
            // Traps go 10 blocks apart along x, so no placement lands on an earlier trap.
            String out = host.run("tp " + (i * 10 + 0.5) + " 64 0.5", "give spawnsurvivors:" + trap, "select 1", "use");
            assertTrue(out.contains("chat: Placed a "), trap + ": " + out);
        }
    }

    @Test
    void changedOrInvalidConfigChangesWhatIsLogged() throws IOException {
        Files.createDirectories(configFile().getParent());
        // Every value is valid, including a repeated id and an id from this mod.
        Files.writeString(configFile(), "logDirtBlock = false\nmagicNumber = 7\nmagicNumberIntroduction = \"Lucky: \"\n"
                + "items = [\"minecraft:redstone\", \"spawnsurvivors:magic_wand\", \"minecraft:redstone\"]\n");
        String log = ModHost.start(null, gameDir).bootLog;
        // Turning the flag off hides the dirt line, and since every value is valid nothing is
        // logged as a warning.
        assertFalse(log.contains("DIRT BLOCK") || log.contains("iron_ingot") || log.contains("WARN"), log);
        assertTrue(log.contains("MineSurvivors - Lucky: 7\n"), log);
        assertTrue(log.matches("(?s).*ITEM >> minecraft:redstone\n.*ITEM >> spawnsurvivors:magic_wand\n.*"), log);
        // Splitting with limit -1 keeps trailing parts, so the part count minus one is how many
        // times the line appears: exactly once.
        assertEquals(1, log.split("ITEM >> minecraft:redstone", -1).length - 1, log);

        // A negative number and two ids that fail validation.
        Files.writeString(configFile(), "magicNumber = -3\nitems = [\"minecraft:dirt\", \"nope:missing\", \"Not An Id!\"]\n");
        log = ModHost.start(null, gameDir).bootLog;
        assertTrue(log.contains("magicNumber = -3 is invalid, corrected to 42"), log);
        assertTrue(log.contains("DIRT BLOCK >> minecraft:dirt") && log.contains("Spawn Panic setup number: 42"), log);
        assertTrue(log.contains("ITEM >> minecraft:dirt") && !log.contains("ITEM >> nope") && !log.contains("ITEM >> Not"), log);
        String file = Files.readString(configFile());
        // The corrected values are written back into the file.
        assertTrue(file.contains("magicNumber = 42") && file.contains("items = [\"minecraft:dirt\"]"), file);
    }

    @Test
    void creativeTabsListTheModItemsInOrder() {
        String out = ModHost.start(null, gameDir).run("creative spawnsurvivors:example_tab", "creative combat", "creative tools_and_utilities");
        List<String> common = List.of("survival_orb", "magic_wand", "garlic_aura", "orbiting_blades", "lightning_tome", "holy_water",
                "blaze_rod", "ender_ring", "pocket_tnt");
        List<String> stats = List.of("xp_gem", "stat_spinach", "stat_empty_tome", "stat_wings", "stat_armor", "stat_rabbits_foot",
                "stat_echo_shard", "stat_ghast_tear", "stat_magma_cream", "stat_magnet");
        List<String> own = new ArrayList<>(common);
        own.addAll(List.of("dispenser_turret", "sticky_piston_trap", "auto_tnt_trap", "vortex_core_trap", "soul_chill_trap",
                "beacon_shrine_trap", "lightning_rod_trap", "force_tempest", "sanctuary", "thunder_rift", "supernova", "musket", "railgun"));
        own.addAll(stats);
        List<String> vanilla = new ArrayList<>(common);
        vanilla.addAll(List.of("musket", "dispenser_turret", "sticky_piston_trap", "auto_tnt_trap"));
        vanilla.addAll(stats);
        StringBuilder expected = new StringBuilder();
        for (Object[] tab : new Object[][] {{"Spawn Panic Survivors", own}, {"Combat", vanilla}, {"Tools & Utilities", vanilla}}) {
            List<?> items = (List<?>) tab[1];
            expected.append("tab ").append(tab[0]).append(": ").append(items.size()).append(" items\n");
            for (int i = 0; i < items.size(); i++) expected.append(i).append(": spawnsurvivors:").append(items.get(i)).append('\n');
        }
        // 9 common + 13 mod-only + 10 stat items = 32; the vanilla tabs have 9 + 4 + 10 = 23.
        assertEquals(32, own.size());
        assertEquals(23, vanilla.size());
        assertEquals(expected.toString(), out);
    }

    @Test
    void clientSetupNamesThePlayerAndBladesMakeGoldenSweepParticles() {
        // Passing a name runs client setup as that player.
        ModHost host = ModHost.start("Steve", gameDir);
        assertTrue(host.bootLog.contains("HELLO FROM CLIENT SETUP") && host.bootLog.contains("MINECRAFT NAME >> Steve"), host.bootLog);
        String out = host.run("login Alex", "give spawnsurvivors:survival_orb", "give spawnsurvivors:orbiting_blades", "use",
                "select 1", "use", "particles");
        // Right after the blades' active use, all 24 particles are alive with the gold colour.
        assertTrue(out.contains("particles spawnsurvivors:golden_sweep: made 24 through GoldenSweepParticle, colour 1.00 0.84 0.00, alive 24"), out);
        out = host.run("tick 10", "particles");
        // Ten ticks is longer than the 4-tick lifetime, so none of the 24 are still alive.
        assertTrue(out.contains("spawnsurvivors:golden_sweep: made 24 through GoldenSweepParticle, colour 1.00 0.84 0.00, alive 0"), out);
    }
}
