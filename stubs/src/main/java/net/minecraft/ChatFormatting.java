// Stand-in for Minecraft's ChatFormatting, written for this mod: the colours and styles the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GREEN, RED, AQUA, GRAY, GOLD, YELLOW, BOLD
}
