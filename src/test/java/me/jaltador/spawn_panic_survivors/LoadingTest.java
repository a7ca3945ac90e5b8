package me.jaltador.spawn_panic_survivors;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadingTest {
    @TempDir
    Path gameDir;

    @Test
    void commonSetupLogsTheDefaultConfig() {
        ModHost host = ModHost.start(null, gameDir);
        assertTrue(host.bootLog.contains("HELLO FROM COMMON SETUP"), host.bootLog);
        assertTrue(host.bootLog.contains("The magic number is... 42"), host.bootLog);
        String out = host.run("login Alex", "give spawnsurvivors:survival_orb", "use", "tick 40", "entities 30");
        assertTrue(out.contains("You received a Magic Wand!"), out);
        assertTrue(out.contains("minecraft:zombie"), out);
    }
}
