/*
 * Drives a headless mod host through text commands and checks, from its printed entity listings
 * and player status, three things: each weapon attacks on its own schedule, stat items change
 * cooldown, damage, range and attributes, and right-click actives fire and start cooldowns. Each
 * test starts a fresh host in a temporary game directory. Most tests go through session(), which
 * starts a survival session, discards the starter wand and lifts the player to y 200 before giving
 * items. The helpers hp, summon and attribute pull single values out of the host's text replies
 * with regular expressions, so a change in that output format breaks all of them.
 */
package me.jaltador.spawn_panic_survivors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Jobs 7 (auto-attacks), 8 (stat items) and 9 (active use). */
class WeaponTest {
    /**
     * JUnit gives each test a new empty directory, so no world or player data carries over between
     * tests.
     */
    @TempDir
    Path gameDir;

    /** A running session whose starter wand is tossed away, the player high above the wave ring with the given items. */
    private ModHost session(String... items) {
        ModHost host = ModHost.start(null, gameDir);
        // Using the orb starts the session and hands out the starter wand; selecting slot 1 and
        // dropping it leaves only the items given below to attack, so each cadence and damage
        // figure belongs to them alone.
        host.run("login Alex", "give spawnsurvivors:survival_orb", "use", "select 1", "drop", "tp 0.5 200 0.5");
        // An entry may carry a count after a space, as in "magic_wand 2", since it is appended to
        // the give command unchanged.
        for (String item : items) host.run("give spawnsurvivors:" + item);
        return host;
    }

    /** Health "H/MAX" of the first entity of the type in an `entities` listing. */
    private static String hp(String listing, String type) {
        // Captures the text after "hp " on the first line matching the type, so "minecraft:zombie
        // (0.50, 200.00, 1.50) hp 12.0/20.0" yields "12.0/20.0"; a missing entity gives "gone", so
        // an assertion reports it instead of throwing.
        Matcher m = Pattern.compile("minecraft:" + type + " \\([^)]*\\) hp (\\S+)").matcher(listing);
        return m.find() ? m.group(1) : "gone";
    }

    /** Summons a mob and returns its entity id. */
    private static String summon(ModHost host, String what) {
        // Reads the number after '#' in the summon reply; the assertion stops the test here if the
        // reply has no id, rather than later passing a bad id to attack.
        Matcher m = Pattern.compile("summoned \\S+ #(\\d+)").matcher(host.run("summon " + what));
        assertTrue(m.find());
        return m.group(1);
    }

    /**
     * Returns the value after "attribute: <name>" in a status reply, for example "0.1100" for
     * movement_speed; the failure message carries the whole status, so a missing line is easy to
     * diagnose.
     */
    private static String attribute(String status, String name) {
        Matcher m = Pattern.compile("attribute: " + name + " (\\S+)").matcher(status);
        assertTrue(m.find(), status);
        return m.group(1);
    }

    /**
     * Each row gives the weapon, the mob to summon, the tick of its first hit and a text that
     * appears only once it has hit. The expected text includes the mob's spawn position, so the
     * check also needs the mob to stay put; pocket_tnt is checked by its TNT entity appearing
     * instead of by damage.
     */
    @ParameterizedTest(name = "{0}")
    @CsvSource(delimiter = '|', value = {
        "magic_wand      | zombie 0.5 200 1.5   | 27 | zombie (0.50, 200.00, 1.50) hp 12.0/20.0",
        "garlic_aura     | zombie 0.5 200 1.5   | 20 | zombie (0.50, 200.00, 1.50) hp 15.5/20.0",
        "orbiting_blades | zombie 0.5 200 1.5   | 20 | zombie (0.50, 200.00, 1.50) hp 13.0/20.0",
        "lightning_tome  | zombie 0.5 200 1.5   | 65 | zombie (0.50, 200.00, 1.50) hp 10.5/20.0",
        "holy_water      | zombie 0.5 200 1.5   | 40 | zombie (0.50, 200.00, 1.50) hp 9.0/20.0",
        "blaze_rod       | zombie 0.5 200 1.5   | 41 | zombie (0.50, 200.00, 1.50) hp 9.5/20.0",
        "ender_ring      | zombie 0.5 200 1.5   | 45 | zombie (0.50, 200.00, 1.50) hp 13.0/20.0",
        "pocket_tnt      | zombie 0.5 200 1.5   | 74 | minecraft:tnt (0.50, 200.50, 0.50) tags [spawnsurvivors_tnt]",
        "musket          | ravager 0.5 200 18.5 | 56 | ravager (0.50, 200.00, 18.50) hp 89.5/100.0",
        "force_tempest   | zombie 0.5 200 1.5   | 20 | zombie (0.50, 200.00, 1.50) hp 18.5/20.0",
        "sanctuary       | zombie 0.5 200 1.5   | 20 | zombie (0.50, 200.00, 1.50) hp 17.0/20.0",
        "thunder_rift    | ravager 0.5 200 18.5 | 80 | ravager (0.50, 200.00, 18.50) hp 93.0/100.0",
        "supernova       | ravager 0.5 200 18.5 | 60 | ravager (0.50, 200.00, 18.50) hp 61.0/100.0",
        "railgun         | ravager 0.5 200 18.5 | 40 | ravager (0.50, 200.00, 18.50) hp 74.0/100.0",
    })
    void eachHeldWeaponAttacksOnItsOwnCadence(String weapon, String mob, int fireTick, String afterFiring) {
        ModHost host = session(weapon);
        // Running fireTick - 1 ticks, then one more, pins the first attack to exactly fireTick:
        // for magic_wand the zombie is not yet at 12.0/20.0 after 26 ticks and is after 27.
        host.run("summon " + mob, "tick " + (fireTick - 1));
        String before = host.run("entities 40");
        assertFalse(before.contains(afterFiring), before);
        host.run("tick 1");
        String after = host.run("entities 40");
        assertTrue(after.contains(afterFiring), after);
    }

    @Test
    void droppedPocketTntHurtsOnlyMobsNearItWhenItsFuseEnds() {
        ModHost host = session("pocket_tnt");
        // the first TNT drops at tick 74 with a 200-tick fuse; the player walks off so no zombie chases them
        host.run("tick 74", "tp 100.5 200 0.5", "summon zombie 0.5 200 2.5", "summon zombie 0.5 200 10.5", "tick 199");
        // The zombies stand 2 and 10 blocks from the TNT; after 199 ticks of fuse the TNT is still
        // there and the near zombie is unhurt.
        String out = host.run("entities");
        assertTrue(out.contains("minecraft:tnt (0.50, 200.50, 0.50)") && out.contains("(0.50, 200.00, 2.50) hp 20.0/20.0"), out);
        out = host.run("tick 1", "entities");
        // Both conditions must be false: the TNT is gone and the near zombie has lost health. The
        // next check shows it still listed and the far one at full health, so the blast reached 2
        // blocks but not 10.
        assertFalse(out.contains("minecraft:tnt (0.50, 200.50, 0.50)") || out.contains("(0.50, 200.00, 2.50) hp 20.0/20.0"), out);
        assertTrue(out.contains("(0.50, 200.00, 2.50) hp ") && out.contains("(0.50, 200.00, 10.50) hp 20.0/20.0"), out);
    }

    @Test
    void weaponLevelSpinachAndEmptyTomeSetWandCooldownAndDamage() {
        // two wands, one spinach, one tome: cooldown 30-6-2 = 22 ticks, damage (6+4)*1.1 = 11
        ModHost host = session("magic_wand 2", "stat_spinach", "stat_empty_tome");
        host.run("summon zombie 0.5 200 1.5", "tick 21");
        // After 21 ticks the zombie is untouched; the 22nd tick brings the first shot, and 20 - 11
        // leaves 9.0.
        assertEquals("20.0/20.0", hp(host.run("entities 40"), "zombie"));
        host.run("tick 1");
        assertEquals("9.0/20.0", hp(host.run("entities 40"), "zombie"));
    }

    @Test
    void echoShardsWidenTheWandRangeAndTheWandHitsOnlyTheNearest() {
        ModHost host = session("magic_wand");
        // 17 and 19 blocks: past the wand's 16, and too far for the zombies to come closer
        host.run("summon zombie 0.5 200 17.5", "summon zombie 0.5 200 19.5", "tick 27");
        String out = host.run("entities 40");
        assertTrue(out.contains("(0.50, 200.00, 17.50) hp 20.0/20.0") && out.contains("(0.50, 200.00, 19.50) hp 20.0/20.0"), out);
        host.run("give spawnsurvivors:stat_echo_shard 2", "tick 27"); // 16 * 1.3 = 20.8 reaches both
        out = host.run("entities 40");
        // The nearer zombie takes the wand's 8 (20 down to 12.0), while the one at 19.5, also
        // within 20.8, must stay untouched.
        assertTrue(out.contains("(0.50, 200.00, 17.50) hp 12.0/20.0") && out.contains("(0.50, 200.00, 19.50) hp 20.0/20.0"), out);
    }

    @Test
    void weaponsAndStatBonusesWorkOnlyWhileTheSessionRuns() {
        // The items are given before any session exists, so the first block checks that holding
        // them does nothing. The witch at 1.5 blocks is the wand's target, and the player's attack
        // on the zombie at 30.5 is what would trigger magma cream's burn-back.
        ModHost host = ModHost.start(null, gameDir);
        host.run("login Alex", "tp 0.5 200 0.5", "give spawnsurvivors:magic_wand", "give spawnsurvivors:stat_wings",
                "give spawnsurvivors:stat_armor", "give spawnsurvivors:stat_magma_cream", "give spawnsurvivors:survival_orb",
                "summon witch 0.5 200 1.5");
        String zombie = summon(host, "zombie 0.5 200 30.5");
        host.run("attack " + zombie);
        String out = host.run("tick 27", "entities 40", "status");
        assertEquals("26.0/26.0", hp(out, "witch"), "no session: the wand is idle");
        assertEquals("20.0/20.0", hp(out, "zombie"), "no session: magma cream does not burn back");
        assertEquals("0.1000", attribute(out, "movement_speed"));
        assertEquals("0.0000", attribute(out, "armor"));

        // Selecting slot 4 and using it starts the session with the items already held: the witch
        // takes 26 - 8 - 2 = 16, one wings gives 0.1 * 1.1 = 0.11 speed, and one armor gives 1
        // armor.
        out = host.run("select 4", "use", "attack " + zombie, "tick 27", "entities 40", "status");
        assertTrue(out.contains("Survival mode started!"), out);
        assertFalse(out.contains("You received"), "a held wand is not given again: " + out);
        assertEquals("16.0/26.0", hp(out, "witch"), "wand 8 + magma cream 2 when it hit at tick 41");
        assertEquals("18.0/20.0", hp(out, "zombie"));
        assertEquals("0.1100", attribute(out, "movement_speed"));
        assertEquals("1.0000", attribute(out, "armor"));

        // Using the orb again ends the session; the witch keeps 16.0 and the attributes fall back
        // to 0.1 and 0, so the bonuses are removed, not merely frozen.
        out = host.run("use", "tick 27", "entities 40", "status");
        assertTrue(out.contains("Survival mode ended. Kills: 0"), out);
        assertEquals("16.0/26.0", hp(out, "witch"), "ended: no wand, no magma cream");
        assertEquals("0.1000", attribute(out, "movement_speed"));
        assertEquals("0.0000", attribute(out, "armor"));

        // A third use starts a new session, and the witch drops by another 10, to 6.0.
        out = host.run("use", "tick 27", "entities 40");
        assertEquals("6.0/26.0", hp(out, "witch"), "a new session: magma cream 2 at tick 101, wand 8 at 108");
        // Ten gems bring a level-up that pauses the session: over the following 30 ticks the witch
        // loses nothing, and both attributes read their base values.
        out = host.run("give spawnsurvivors:xp_gem 10", "tick 1", "tick 30", "entities 40", "status");
        assertTrue(out.contains("Level up!"), out);
        assertEquals("6.0/26.0", hp(out, "witch"), "paused: the wand is idle");
        assertEquals("0.1000", attribute(out, "movement_speed"));
        assertEquals("0.0000", attribute(out, "armor"));
    }

    @Test
    void statItemsBoostMoveArmourBurnAttackersPullGemsAndAddAnOption() {
        ModHost host = session("stat_wings 2", "stat_armor 3", "stat_magma_cream", "xp_gem");
        host.run("select 4", "drop"); // the gem comes to rest 2 blocks ahead
        // No weapon is given in this session, so the zombie's 2 lost health can come only from the
        // magma cream answering the player's attack.
        String out = host.run("attack " + summon(host, "zombie 0.5 200 30.5"), "tick 10", "status", "entities 40");
        assertEquals("0.1200", attribute(out, "movement_speed"), "wings: +10% of base each");
        assertEquals("3.0000", attribute(out, "armor"), "armor: +1 each");
        assertEquals("18.0/20.0", hp(out, "zombie"), "magma cream: 2 damage back to the attacker");
        out = host.run("give spawnsurvivors:stat_magnet", "tick 35");
        assertTrue(out.contains("XP:1/10"), "the magnet pulls the tossed gem in: " + out);
        // Nine more gems take XP from 1 to 10 and trigger a level-up; the menu must then list a
        // mod item in each of slots 10, 12, 14 and 16 while four rabbit's feet are held.
        out = host.run("give spawnsurvivors:stat_rabbits_foot 4", "give spawnsurvivors:xp_gem 9", "tick 1", "menu");
        assertTrue(out.contains("Level up!"), out);
        for (int slot : new int[] {10, 12, 14, 16}) assertTrue(out.contains("slot " + slot + ": spawnsurvivors:"), out);
    }

    /**
     * Each row gives the weapon, the ticks to run before summoning, the mob, and ';'-separated
     * texts that must all appear in the combined replies. Those replies come from the use, two
     * status checks and two listings taken one tick apart. pocket_tnt runs 74 ticks first so that
     * a dropped TNT exists to detonate, leaving the enderman 2 blocks away at 10.0 of 40.
     */
    @ParameterizedTest(name = "{0}")
    @CsvSource(delimiter = '|', value = {
        "orbiting_blades | 0  | zombie 0.5 200 2.5   | zombie (0.50, 200.00, 2.50) hp 9.5/20.0;effect: speed 1 (100 ticks);"
                + "effect: resistance 1 (100 ticks);cooldown: spawnsurvivors:orbiting_blades 120 ticks",
        "blaze_rod       | 0  | zombie 0.5 200 2.5   | zombie (0.50, 200.00, 2.50) hp 1.1/20.0;cooldown: spawnsurvivors:blaze_rod 160 ticks",
        "musket          | 0  | ravager 0.5 200 18.5 | ravager (0.50, 200.00, 18.50) hp 84.3/100.0;cooldown: spawnsurvivors:musket 100 ticks;"
                + "at (0.50, 200.40, -0.70)",
        "pocket_tnt      | 74 | enderman 2.5 200 0.5 | enderman (2.50, 200.00, 0.50) hp 10.0/40.0;cooldown: spawnsurvivors:pocket_tnt 200 ticks",
    })
    void rightClickDoesTheActiveEffectAndStartsTheCooldown(String weapon, int ticksFirst, String mob, String expected) {
        ModHost host = session(weapon);
        host.run("tick " + ticksFirst, "summon " + mob);
        String out = host.run("use", "entities 40", "status", "tick 1", "status", "entities 40");
        assertTrue(out.contains("used spawnsurvivors:" + weapon + ": SUCCESS"), out);
        // Splitting lets each part be found anywhere in the output, since the hp, effect and
        // cooldown lines come from different commands.
        for (String part : expected.split(";")) assertTrue(out.contains(part), part + " in " + out);
        // No listing may show a TNT entity, which for pocket_tnt means the TNT placed before the
        // use is gone afterwards.
        assertFalse(out.contains("minecraft:tnt"), "placed TNT is detonated: " + out);
    }

    @Test
    void rightClickDoesNothingOutsideASessionWithoutTntOrDuringTheCooldown() {
        ModHost host = ModHost.start(null, gameDir);
        host.run("login Alex", "tp 0.5 200 0.5", "give spawnsurvivors:pocket_tnt", "give spawnsurvivors:orbiting_blades",
                "give spawnsurvivors:survival_orb", "summon zombie 0.5 200 2.5");
        // Without a session, the blades' active reports that nothing happened, deals no damage,
        // and starts neither an effect nor a cooldown.
        String out = host.run("select 1", "use", "entities 40", "status");
        assertTrue(out.contains("used spawnsurvivors:orbiting_blades: nothing happened"), out);
        assertEquals("20.0/20.0", hp(out, "zombie"));
        assertFalse(out.contains("cooldown:") || out.contains("effect:"), out);

        // After using slot 2, pocket_tnt in slot 0 is used straight away, before any TNT has
        // dropped, so it must report nothing and add no cooldown.
        out = host.run("select 2", "use", "select 0", "use", "status");
        assertTrue(out.contains("used spawnsurvivors:pocket_tnt: nothing happened"), out);
        assertFalse(out.contains("cooldown:"), "no TNT to detonate starts no cooldown: " + out);

        out = host.run("select 1", "use", "use", "entities 40");
        // Counts matches by splitting with limit -1, which keeps a trailing empty piece, so n
        // matches give n + 1 pieces. Both clicks report SUCCESS, yet the zombie shows 9.5, the
        // same figure a single click gives in the active-effect table.
        assertEquals(2, out.split("used spawnsurvivors:orbiting_blades: SUCCESS", -1).length - 1, out);
        assertEquals("9.5/20.0", hp(out, "zombie"), "the second click, in the cooldown, deals nothing");
    }
}
