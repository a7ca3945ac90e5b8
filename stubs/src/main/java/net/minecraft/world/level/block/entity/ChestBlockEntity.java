// Stand-in for Minecraft's ChestBlockEntity, written for this mod: a chest's 27 slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class ChestBlockEntity extends BlockEntity implements Container {
    private final SimpleContainer items = new SimpleContainer(27);

    public ChestBlockEntity(BlockPos pos) {
        super(pos);
    }

    @Override public int getContainerSize() { return items.getContainerSize(); }
    @Override public ItemStack getItem(int slot) { return items.getItem(slot); }
    @Override public void setItem(int slot, ItemStack stack) { items.setItem(slot, stack); }
}
