package me.jaltador.spawn_panic_survivors;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.io.TempDir;

/** Shared steps for tests that drive one fresh load of the mod through the stand-in console. */
abstract class PlayTestBase {
    @TempDir
    Path gameDir;
    private ModHost host;

    String run(String... actions) {
        if (host == null) host = ModHost.start(null, gameDir);
        return host.run(actions);
    }

    /** Alex joins and right-clicks a survival orb (slot 0; the granted wand lands in slot 1). */
    String startRun() {
        return run("login Alex", "give spawnsurvivors:survival_orb", "use");
    }

    /** Ticks in segments, moving the player 300 blocks between them so no mob of the run reaches it. */
    static String[] roam(int segments, int ticks) {
        List<String> actions = new ArrayList<>();
        for (int i = 1; i <= segments; i++) actions.addAll(List.of("tp " + (i * 300 + 0.5) + " 64 0.5", "tick " + ticks));
        return actions.toArray(String[]::new);
    }

    static String[] repeat(int times, String... actions) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < times; i++) all.addAll(Arrays.asList(actions));
        return all.toArray(String[]::new);
    }

    static int count(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        int n = 0;
        while (m.find()) n++;
        return n;
    }

    /** Group 1 of the last match of the regex, or null. */
    static String last(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        String found = null;
        while (m.find()) found = m.group(1);
        return found;
    }

    /** The lines that contain every one of the parts. */
    static List<String> lines(String text, String... parts) {
        return text.lines().filter(l -> Arrays.stream(parts).allMatch(l::contains)).toList();
    }

    /** "X Y Z" of an entities line, ready for tp. */
    static String pos(String entityLine) {
        Matcher m = Pattern.compile("\\(([-\\d.]+), ([-\\d.]+), ([-\\d.]+)\\)").matcher(entityLine);
        if (!m.find()) throw new AssertionError("no position in: " + entityLine);
        return m.group(1) + " " + m.group(2) + " " + m.group(3);
    }

    static double x(String entityLine) {
        return Double.parseDouble(pos(entityLine).split(" ")[0]);
    }
}
