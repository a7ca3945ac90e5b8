// Stand-in for Minecraft's Direction, written for this mod: the six block faces.
package net.minecraft.core;

public enum Direction {
    /**
     * No DOWN here, unlike Minecraft's six faces.
     */
    UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x, y, z;

    Direction(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getStepX() { return x; }
    public int getStepY() { return y; }
    public int getStepZ() { return z; }

    /** The horizontal facing of a yaw angle: 0 looks south (+z), 90 west, 180 north, 270 east. */
    public static Direction fromYRot(double yaw) {
        int quarter = (int) Math.floor(yaw / 90.0 + 0.5) & 3;
        return new Direction[] {SOUTH, WEST, NORTH, EAST}[quarter];
    }

    public String getSerializedName() { return name().toLowerCase(); }
}
