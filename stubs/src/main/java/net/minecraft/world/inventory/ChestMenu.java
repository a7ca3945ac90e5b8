// Stand-in for Minecraft's ChestMenu, written for this mod: a chest view of rows x 9 slots.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final int rows;

    public ChestMenu(MenuType type, int containerId, Inventory playerInventory, Container container, int rows) {
        super(containerId, playerInventory, container);
        this.rows = rows;
    }

    public Container getContainer() { return container; }
    public int getRowCount() { return rows; }

    @Override
    public ItemStack quickMoveStack(Player player, int index) { return moveToOtherSide(index); }
}
