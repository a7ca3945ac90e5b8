// Stand-in for Minecraft's ChestBlock, written for this mod: a block holding a 27-slot container.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

public class ChestBlock extends Block {
    @Override
    public BlockEntity newBlockEntity(BlockPos pos) { return new ChestBlockEntity(pos); }
}
