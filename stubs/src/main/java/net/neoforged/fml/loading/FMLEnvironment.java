// Stand-in for NeoForge's FMLEnvironment, written for this mod: the side, set by the launcher.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    private static Dist dist = Dist.DEDICATED_SERVER;

    public static Dist getDist() { return dist; }

    public static void setDist(Dist side) { dist = side; }
}
