/*
 * Shows a read-only 3-row chest screen that summarises a finished survival session and offers two
 * buttons. populateResults fills the middle row once, at construction, from the session's
 * counters. clicked turns a click on the nether star into a new game and a click on the barrier
 * into closing the screen. It refuses every other click on the 27 display slots, and shift-click
 * moving is disabled as well.
 */
package me.jaltador.spawn_panic_survivors.game;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

public class ResultsMenu extends ChestMenu {
    private final Player player;
    private final SurvivalSession stats;

    public ResultsMenu(int containerId, Inventory playerInventory, SurvivalSession stats) {
        // The 27-slot SimpleContainer belongs to this menu and holds only the display icons. Slots
        // 11, 13 and 15 sit in the middle of the second row.
        super(MenuType.GENERIC_9x3, containerId, playerInventory, new SimpleContainer(27), 3);
        this.player = playerInventory.player;
        this.stats = stats;
        populateResults();
    }

    private void populateResults() {
        Container container = this.getContainer();

        // Slot 11: Stats Icon (Golden Sword)
        ItemStack statsIcon = new ItemStack(Items.GOLDEN_SWORD);
        statsIcon.set(DataComponents.CUSTOM_NAME, Component.translatable("spawnsurvivors.gui.results.stats_title"));
        List<Component> lore = new ArrayList<>();
        // tickCounter is read as 20 ticks per second. For example, 4530 ticks is 226 seconds,
        // shown as 3 minutes and 46 seconds.
        int minutes = stats.getTickCounter() / 20 / 60;
        int seconds = (stats.getTickCounter() / 20) % 60;
        lore.add(Component.translatable("spawnsurvivors.gui.results.kills", stats.getKillCount()));
        lore.add(Component.translatable("spawnsurvivors.gui.results.wave", stats.getWave()));
        lore.add(Component.translatable("spawnsurvivors.gui.results.level", stats.getLevel()));
        lore.add(Component.translatable("spawnsurvivors.gui.results.time", minutes, seconds));
        statsIcon.set(DataComponents.LORE, new ItemLore(lore));
        container.setItem(11, statsIcon);

        // Slot 13: Play Again (Nether Star)
        ItemStack playAgainIcon = new ItemStack(Items.NETHER_STAR);
        playAgainIcon.set(DataComponents.CUSTOM_NAME, Component.translatable("spawnsurvivors.gui.results.play_again_title"));
        List<Component> playAgainLore = new ArrayList<>();
        playAgainLore.add(Component.translatable("spawnsurvivors.gui.results.play_again_lore"));
        playAgainIcon.set(DataComponents.LORE, new ItemLore(playAgainLore));
        container.setItem(13, playAgainIcon);

        // Slot 15: Close (Barrier)
        ItemStack closeIcon = new ItemStack(Items.BARRIER);
        closeIcon.set(DataComponents.CUSTOM_NAME, Component.translatable("spawnsurvivors.gui.results.close_title"));
        List<Component> closeLore = new ArrayList<>();
        closeLore.add(Component.translatable("spawnsurvivors.gui.results.close_lore"));
        closeIcon.set(DataComponents.LORE, new ItemLore(closeLore));
        container.setItem(15, closeIcon);
    }

    @Override
    public void clicked(int slotId, int button, ContainerInput clickType, Player player) {
        // Button slots act only on the server side and only for a ServerPlayer. On the client the
        // click is still swallowed by the return.
        if (slotId == 13) {
            if (!player.level().isClientSide() && player instanceof ServerPlayer sp) {
                // The icons are emptied before the screen closes, and a new game starts only after
                // the menu has been closed.
                this.getContainer().clearContent();
                sp.closeContainer();
                SurvivalGameManager.startNewGame(sp);
            }
            return;
        }

        if (slotId == 15) {
            if (!player.level().isClientSide() && player instanceof ServerPlayer sp) {
                this.getContainer().clearContent();
                sp.closeContainer();
            }
            return;
        }

        // Block all clicks on the results GUI (read-only mode)
        if (slotId >= 0 && slotId < 27) {
            return;
        }

        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Returning empty makes shift-clicks move nothing in either direction.
        return ItemStack.EMPTY;
    }
}
