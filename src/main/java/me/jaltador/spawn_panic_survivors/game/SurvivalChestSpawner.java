package me.jaltador.spawn_panic_survivors.game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

/**
 * Places the chest that hands a player the survival orb.
 */
public class SurvivalChestSpawner {

    /**
     * The order decides which free side gets the chest.
     */
    private static final Direction[] SIDES = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    /**
     * The chest goes on the first empty block beside the player's feet, else on the block above the
     * head, and the stack goes into its first slot.
     */
    public static void placeSurvivalChest(ServerPlayer player, ItemStack stack) {
        ServerLevel level = player.level();
        BlockPos feet = player.blockPosition();
        // Fallback when no side is empty: two blocks above the feet, the block over a standing
        // player's head.
        BlockPos chestPos = feet.above(2);
        for (Direction side : SIDES) {
            if (level.isEmptyBlock(feet.relative(side))) {
                chestPos = feet.relative(side);
                break;
            }
        }
        level.setBlockAndUpdate(chestPos, Blocks.CHEST.defaultBlockState());
        // The stack is only stored if the placed block has a chest block entity.
        if (level.getBlockEntity(chestPos) instanceof ChestBlockEntity chest) {
            chest.setItem(0, stack);
        }
    }
}
