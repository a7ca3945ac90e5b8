// Stand-in for Minecraft's player Inventory, written for this mod: 36 main slots (0-8 the hotbar),
// 4 armour slots and 1 offhand slot; add merges into stacks of up to 64, then fills empty main slots.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int MAIN_SIZE = 36;
    public final Player player;
    private final ItemStack[] items = new ItemStack[MAIN_SIZE + 5];
    private int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override public int getContainerSize() { return items.length; }
    @Override public ItemStack getItem(int slot) { return items[slot]; }
    @Override public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    public int getSelectedSlot() { return selected; }
    public void setSelectedSlot(int slot) { this.selected = slot; }
    public ItemStack getSelectedItem() { return items[selected]; }

    /** Moves as much of the stack in as fits (the stack shrinks); true if all of it went in. */
    public boolean add(ItemStack stack) {
        // Minecraft tries the selected and offhand stacks first, while this fills main slots in
        // order.
        for (int i = 0; i < MAIN_SIZE && !stack.isEmpty(); i++) {
            ItemStack here = items[i];
            if (!here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
                int moved = Math.min(stack.getCount(), here.getMaxStackSize() - here.getCount());
                here.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < MAIN_SIZE && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                ItemStack put = stack.copy();
                put.setCount(moved);
                items[i] = put;
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }

    /** True if any slot holds the same item. */
    public boolean contains(ItemStack stack) {
        return Arrays.stream(items).anyMatch(here -> !here.isEmpty() && here.is(stack.getItem()));
    }
}
