// Stand-in for Minecraft's AbstractContainerMenu, written for this mod: a menu over a container and the
// player's inventory. Slot ids below the container's size are the container's; the rest are the
// player's main inventory (the three rows, then the hotbar). A plain click moves the clicked stack to
// the other side.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int containerId;
    protected final Container container;
    protected final Inventory playerInventory;

    protected AbstractContainerMenu(int containerId, Inventory playerInventory, Container container) {
        this.containerId = containerId;
        this.playerInventory = playerInventory;
        this.container = container;
    }

    public void clicked(int slotId, int button, ContainerInput clickType, Player player) {
        // The button and click kind are ignored here. Minecraft's plain click lifts the stack onto
        // the cursor.
        moveToOtherSide(slotId);
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    /** Called when the menu closes. */
    public void removed(Player player) {
    }

    protected ItemStack moveToOtherSide(int slotId) {
        int size = container.getContainerSize();
        if (slotId < 0 || slotId >= size + 36) return ItemStack.EMPTY;
        if (slotId < size) {
            ItemStack stack = container.getItem(slotId);
            playerInventory.add(stack);
            if (stack.isEmpty()) container.setItem(slotId, ItemStack.EMPTY);
            return stack;
        }
        int index = slotId - size;
        int invSlot = index < 27 ? index + 9 : index - 27;
        ItemStack stack = playerInventory.getItem(invSlot);
        for (int i = 0; i < size && !stack.isEmpty(); i++) {
            if (container.getItem(i).isEmpty()) {
                container.setItem(i, stack);
                playerInventory.setItem(invSlot, ItemStack.EMPTY);
                break;
            }
        }
        return stack;
    }
}
