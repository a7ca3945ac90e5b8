// Stand-in for Minecraft's PistonBaseBlock, written for this mod: a block with a facing.
package net.minecraft.world.level.block.piston;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class PistonBaseBlock extends Block {
    public static final EnumProperty<Direction> FACING = new EnumProperty<>("facing");

    public PistonBaseBlock() {
        // Only facing here; vanilla also has extended.
        super(facing(FACING));
    }
}
