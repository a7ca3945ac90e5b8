// Stand-in for NeoForge's Dist, written for this mod: which side the game runs as.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
