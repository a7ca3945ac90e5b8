// Stand-in for Minecraft's BlockEntity, written for this mod: extra data kept for a block.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public abstract class BlockEntity {
    private final BlockPos pos;

    protected BlockEntity(BlockPos pos) {
        this.pos = pos;
    }
}
