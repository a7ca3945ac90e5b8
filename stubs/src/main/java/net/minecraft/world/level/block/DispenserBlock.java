// Stand-in for Minecraft's DispenserBlock, written for this mod: a block with a facing.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class DispenserBlock extends Block {
    public static final EnumProperty<Direction> FACING = new EnumProperty<>("facing");

    public DispenserBlock() {
        // Only facing here; vanilla also has triggered.
        super(facing(FACING));
    }
}
