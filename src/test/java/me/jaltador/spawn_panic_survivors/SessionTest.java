package me.jaltador.spawn_panic_survivors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 4 (survival chest), 5 (survival orb) and 6 (session tick). */
class SessionTest {
    @TempDir
    Path gameDir;

    private static int count(String text, String regex) {
        return (int) Pattern.compile(regex).matcher(text).results().count();
    }

    /** The "entities" lines of mobs of the given type pattern. */
    private static List<String> mobs(String listing, String types) {
        return listing.lines().filter(l -> l.matches("#\\d+ minecraft:(" + types + ") .*")).toList();
    }

    @Test
    void firstLoginAndEachRespawnPlaceAChestHoldingTheOrb() {
        ModHost host = ModHost.start(null, gameDir);
        String out = host.run("login Alex", "block 0 64 -1", "entities 1");
        assertTrue(out.contains("block 0 64 -1: minecraft:chest\nslot 0: spawnsurvivors:survival_orb x1"), out);
        assertTrue(out.contains("tags [spawnsurvivors_joined]"), out);
        out = host.run("useon 0 64 -1", "click 0", "close", "inv");
        assertTrue(out.contains("slot 0*: spawnsurvivors:survival_orb x1"), out);
        out = host.run("logout", "login Alex", "block 1 64 0");
        assertTrue(out.contains("block 1 64 0: minecraft:air"), "only the first login places a chest: " + out);
        out = host.run("kill", "respawn", "block 1 64 0");
        assertTrue(out.contains("block 1 64 0: minecraft:chest\nslot 0: spawnsurvivors:survival_orb x1"), out);
    }

    @Test
    void chestGoesOnTheFirstFreeSideElseAboveTheHead() {
        ModHost host = ModHost.start(null, gameDir);
        host.run("login Alex", "login Bob", "login Alex", "kill", "respawn", "kill", "respawn", "kill", "respawn");
        String[] chests = {"0 64 -1", "1 64 0", "0 64 1", "-1 64 0", "0 66 0"}; // N (Alex), E (Bob), S, W, above
        for (String pos : chests) {
            String out = host.run("block " + pos);
            assertTrue(out.contains("block " + pos + ": minecraft:chest\nslot 0: spawnsurvivors:survival_orb x1"), out);
        }
    }

    @Test
    void orbStartsASessionAndEndsItWithTheKillCount() {
        ModHost host = ModHost.start(null, gameDir);
        String out = host.run("login Alex", "give spawnsurvivors:survival_orb", "use", "inv");
        assertTrue(out.contains("chat: Survival mode started! Survive the waves!"), out);
        assertTrue(out.contains("chat: You received a Magic Wand!"), out);
        assertTrue(out.contains("used spawnsurvivors:survival_orb: SUCCESS"), out);
        assertTrue(out.contains("slot 1: spawnsurvivors:magic_wand x1"), out);
        out = host.run("tp 0.5 200 0.5", "summon zombie 0.5 200 1.5", "tick 81", "entities 5"); // the wand kills it in 3 shots
        assertEquals(0, mobs(out, "zombie").size(), out);
        out = host.run("use");
        assertTrue(out.contains("chat: Survival mode ended. Kills: 1"), out);
    }

    @Test
    void sessionAnnouncesWaveOneSpawnsOnTheRingEvery40TicksAndShowsTheHud() {
        ModHost host = ModHost.start(null, gameDir);
        String out = host.run("login Alex", "give spawnsurvivors:survival_orb", "use", "tick 39", "entities");
        assertEquals(1, count(out, "chat: Wave 1: Undead"), out);
        assertTrue(out.contains("actionbar: W:1 Lv:1 XP:0/10 Kills:0 CP:0"), out);
        assertEquals(0, mobs(out, "zombie").size(), out);
        out = host.run("tick 1", "entities");
        List<String> spawned = mobs(out, "zombie");
        assertEquals(1, spawned.size(), out);
        Matcher m = Pattern.compile(", 64\\.00, .* dist (\\S+)").matcher(spawned.get(0));
        assertTrue(m.find(), out);
        double dist = Double.parseDouble(m.group(1));
        assertTrue(dist >= 14.2 && dist <= 22.8, "ring 15-22 blocks (block centred): " + dist);
        assertTrue(spawned.get(0).matches(".* hp (20.0/20.0|60.0/60.0 tags \\[spawnsurvivors_elite] name \"Elite Zombie\") dist .*"), out);
        out = host.run("tick 39", "entities");
        assertEquals(1, mobs(out, "zombie").size(), out);
        out = host.run("tick 1", "entities");
        assertEquals(2, mobs(out, "zombie").size(), out);
        assertFalse(out.contains("chat: Wave"), "announced once: " + out);
    }

    @Test
    void waveAdvancesEvery1200TicksWithOneAnnouncement() {
        ModHost host = ModHost.start(null, gameDir);
        // y 300: mobs of a random mission or rush cannot climb to the player within these ticks
        String out = host.run("login Alex", "give spawnsurvivors:survival_orb", "use", "tp 0.5 300 0.5", "tick 1199");
        assertEquals(1, count(out, "chat: Wave "), out);
        out = host.run("tick 1");
        assertEquals(1, count(out, "chat: Wave 2: Undead"), out);
        assertTrue(out.contains("actionbar: W:2 "), out);
        assertEquals(0, count(host.run("tick 50"), "chat: Wave "));
    }

    @Test
    void eachWaveHasItsThemeAndMobTable() {
        ModHost host = ModHost.start(null, gameDir);
        host.run("login Alex", "give spawnsurvivors:survival_orb", "use", "tp 0.5 200 0.5");
        String[][] waves = {{"4", "Nether", "zombified_piglin|piglin|magma_cube"}, {"7", "Illagers", "pillager|vindicator"},
            {"10", "Void", "enderman|shulker|phantom"}};
        for (String[] wave : waves) {
            String out = host.run("/spawnsurvivors wave " + wave[0], "tick 120", "entities");
            assertTrue(out.contains("chat: Wave " + wave[0] + ": " + wave[1]), out);
            assertEquals(3, mobs(out, wave[2]).size(), "the 3 mobs of this wave come from its table: " + out);
        }
        assertTrue(host.run("/spawnsurvivors wave 11", "tick 1").contains("chat: Wave 11: Endless"));
    }

    @Test
    void swarmRushSpawnsHalfHealthHordeMobsEvery5Ticks() {
        ModHost host = ModHost.start(null, gameDir);
        host.run("login Alex", "give spawnsurvivors:survival_orb", "use", "tp 0.5 200 0.5");
        String out = host.run("/spawnsurvivors rush", "tick 40", "entities");
        List<String> zombies = mobs(out, "zombie");
        assertEquals(8, zombies.size(), out);
        for (String z : zombies) assertTrue(z.contains("hp 10.0/10.0 tags [spawnsurvivors_horde] dist"), "never elite: " + z);
    }

    @Test
    void ghastTearsHealOncePerSecond() {
        ModHost host = ModHost.start(null, gameDir);
        host.run("login Alex", "give spawnsurvivors:survival_orb", "use", "give spawnsurvivors:stat_ghast_tear 3",
                "summon zombie 0.5 64 25.5", "attack 2");
        assertTrue(host.run("tick 19", "status").contains("health 17.0/20.0"));
        assertTrue(host.run("tick 1", "status").contains("health 18.5/20.0"));
    }

    @Test
    void levitationIsCappedAt60TicksDuringASession() {
        ModHost host = ModHost.start(null, gameDir);
        host.run("login Alex", "summon shulker 0.5 64 25.5", "attack 2");
        assertTrue(host.run("tick 1", "status").contains("effect: levitation 1 (199 ticks)"));
        host.run("give spawnsurvivors:survival_orb", "use", "attack 2");
        assertTrue(host.run("tick 1", "status").contains("effect: levitation 1 (60 ticks)"));
    }

    @Test
    void pausedSessionStopsItsClockAndDropsMobTargets() {
        ModHost host = ModHost.start(null, gameDir);
        host.run("login Alex", "give spawnsurvivors:survival_orb", "use", "select 1", "drop", "summon zombie 0.5 64 4.5", "tick 2");
        String out = host.run("give spawnsurvivors:xp_gem 10", "tick 1", "tp 0.5 64 -19.5", "tick 1", "entities");
        assertTrue(out.contains("Level up!"), out);
        String zombie = mobs(out, "zombie").get(0).replaceAll(" dist.*", "");
        out = host.run("tick 100", "entities");
        assertEquals(List.of(zombie), mobs(out, "zombie").stream().map(l -> l.replaceAll(" dist.*", "")).toList(),
                "the zombie stopped chasing and no wave mob came");
    }
}
