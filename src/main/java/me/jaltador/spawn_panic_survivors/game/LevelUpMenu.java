/*
 * Builds the level-up chest screen: it rolls three or four distinct upgrade items from a pool that
 * skips items the session bans and adds evolved items the player already owns, and it lays them
 * out in the middle row. The bottom row shows the player's craft points and one trap icon for each
 * trap they can afford. clicked maps a slot back to an option or a trap: choosing an upgrade gives
 * the item and closes the screen, and buying a trap spends points and refreshes the bottom row.
 * Closing the screen unpauses the session and clears the player's invulnerability.
 */
package me.jaltador.spawn_panic_survivors.game;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.jaltador.spawn_panic_survivors.MineSurvivors;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

public class LevelUpMenu extends ChestMenu {
    private final Player player;
    /**
     * The rolled choices, in the same order as their slots. Its size, 3 or 4, tells clicked which
     * slot layout is in use.
     */
    private final List<Item> options = new ArrayList<>();

    public LevelUpMenu(int containerId, Inventory playerInventory) {
        // A 27-slot container in 3 rows: row two holds the upgrade choices and row three the
        // craft-point info and trap icons.
        super(MenuType.GENERIC_9x3, containerId, playerInventory, new SimpleContainer(27), 3);
        this.player = playerInventory.player;
        // The options are rolled once, when the menu is built, so they stay fixed for the life of
        // this screen.
        populateOptions();
    }

    private void populateOptions() {
        Item[] basePool = {
            MineSurvivors.MAGIC_WAND.get(),  
            MineSurvivors.GARLIC_AURA.get(),
            MineSurvivors.ORBITING_BLADES.get(),
            MineSurvivors.LIGHTNING_TOME.get(),
            MineSurvivors.HOLY_WATER.get(),
            MineSurvivors.BLAZE_ROD.get(),
            MineSurvivors.ENDER_RING.get(),
            MineSurvivors.POCKET_TNT.get(),
            MineSurvivors.STAT_SPINACH.get(),
            MineSurvivors.STAT_EMPTY_TOME.get(),
            MineSurvivors.STAT_WINGS.get(),
            MineSurvivors.STAT_ARMOR.get(),
            MineSurvivors.STAT_RABBITS_FOOT.get(),
            MineSurvivors.STAT_ECHO_SHARD.get(),
            MineSurvivors.STAT_GHAST_TEAR.get(),
            MineSurvivors.STAT_MAGMA_CREAM.get(),
            MineSurvivors.STAT_MAGNET.get()
        };

        // There is no session for a non-server player, so nothing is treated as banned and the
        // craft points show as 0.
        SurvivalSession session = (player instanceof ServerPlayer sp) ? SurvivalGameManager.getSession(sp.getUUID()) : null;
        List<Item> available = new ArrayList<>();
        for (Item item : basePool) {
            if (session == null || !session.isItemBanned(item)) available.add(item);
        }

        Item[] evolvedPool = {
            MineSurvivors.FORCE_TEMPEST.get(),
            MineSurvivors.SANCTUARY.get(),
            MineSurvivors.THUNDER_RIFT.get(),
            MineSurvivors.SUPERNOVA.get()
        };
        
        // Evolved items are offered only to a player who already holds at least one of them.
        for (Item evolved : evolvedPool) {
            if (AutoAttackEngine.getItemCount(player, evolved) > 0) {
                available.add(evolved);
            }
        }

        Random rand = new Random();
        
        // Each rabbit's foot level adds a 25% chance of a fourth option. For example, level 2
        // gives nextFloat() < 0.5, and level 4 or more always succeeds because nextFloat() stays
        // below 1.
        int rabbitsFootLv = AutoAttackEngine.getItemCount(player, MineSurvivors.STAT_RABBITS_FOOT.get());
        int targetSize = 3;
        
        if (rabbitsFootLv > 0) {
            float extraChance = rabbitsFootLv * 0.25f; 
            if (rand.nextFloat() < extraChance) {
                targetSize = 4;
            }
        }

        // This loop rejects duplicates until it has targetSize distinct items. It only ends if
        // available holds at least that many different items.
        while (options.size() < targetSize) {
            Item item = available.get(rand.nextInt(available.size()));
            if (!options.contains(item)) options.add(item);
        }

        Container container = this.getContainer();
        container.clearContent();

        // Four options go in slots 10, 12, 14 and 16, and three go in 10, 13 and 16. clicked must
        // mirror these exact slots.
        if (targetSize == 4) {
            container.setItem(10, createUpgradeIcon(options.get(0)));
            container.setItem(12, createUpgradeIcon(options.get(1)));
            container.setItem(14, createUpgradeIcon(options.get(2)));
            container.setItem(16, createUpgradeIcon(options.get(3)));
        } else {
            container.setItem(10, createUpgradeIcon(options.get(0)));
            container.setItem(13, createUpgradeIcon(options.get(1)));
            container.setItem(16, createUpgradeIcon(options.get(2)));
        }

        updateCraftSlots(session);
    }

    private void updateCraftSlots(SurvivalSession session) {
        Container container = this.getContainer();
        // Without a session the player has 0 points, so every trap slot below is emptied.
        int points = (session != null) ? session.getCraftPoints() : 0;

        ItemStack infoStack = new ItemStack(Items.REDSTONE, 1);
        infoStack.set(DataComponents.CUSTOM_NAME, Component.translatable("spawnsurvivors.gui.levelup.current_cp_title"));
        infoStack.set(DataComponents.LORE, new ItemLore(List.of(Component.translatable("spawnsurvivors.gui.levelup.current_cp_lore", points))));
        // Slot 18 is a redstone icon whose lore shows the current point total.
        container.setItem(18, infoStack);

        // Each trap slot, 19 to 25, shows its icon only when points reach its cost, and is cleared
        // otherwise, so a refresh after spending hides traps that are no longer affordable. The
        // costs must match those in clicked.
        if (points >= 20) container.setItem(19, createCraftIcon(MineSurvivors.VORTEX_CORE_TRAP.get(), 20, points));
        else container.setItem(19, ItemStack.EMPTY);
        
        if (points >= 20) container.setItem(20, createCraftIcon(MineSurvivors.DISPENSER_TURRET.get(), 20, points));
        else container.setItem(20, ItemStack.EMPTY);

        if (points >= 25) container.setItem(21, createCraftIcon(MineSurvivors.SOUL_CHILL_TRAP.get(), 25, points));
        else container.setItem(21, ItemStack.EMPTY);

        if (points >= 30) container.setItem(22, createCraftIcon(MineSurvivors.BEACON_SHRINE_TRAP.get(), 30, points));
        else container.setItem(22, ItemStack.EMPTY);

        if (points >= 30) container.setItem(23, createCraftIcon(MineSurvivors.STICKY_PISTON_TRAP.get(), 30, points));
        else container.setItem(23, ItemStack.EMPTY);

        if (points >= 35) container.setItem(24, createCraftIcon(MineSurvivors.LIGHTNING_ROD_TRAP.get(), 35, points));
        else container.setItem(24, ItemStack.EMPTY);

        if (points >= 40) container.setItem(25, createCraftIcon(MineSurvivors.AUTO_TNT_TRAP.get(), 40, points));
        else container.setItem(25, ItemStack.EMPTY);
    }

    /**
     * Builds the trap icon, with lore carrying both the cost and the player's current points.
     */
    private ItemStack createCraftIcon(Item item, int costPts, int currentPts) {
        ItemStack stack = new ItemStack(item, 1);
        List<Component> lore = List.of(Component.translatable("spawnsurvivors.gui.levelup.required_cp", costPts, currentPts));
        stack.set(DataComponents.LORE, new ItemLore(lore));
        return stack;
    }

    private ItemStack createUpgradeIcon(Item i) { return new ItemStack(i); }

    @Override
    public void clicked(int slotId, int button, ContainerInput clickType, Player player) {
        // Translates the clicked slot into an option index, using the same layout populateOptions
        // chose. Any other slot leaves the index at -1.
        boolean isFourOptions = options.size() == 4;
        int index = -1;
        
        if (isFourOptions) {
            if (slotId == 10) index = 0;
            else if (slotId == 12) index = 1;
            else if (slotId == 14) index = 2;
            else if (slotId == 16) index = 3;
        } else {
            if (slotId == 10) index = 0;
            else if (slotId == 13) index = 1;
            else if (slotId == 16) index = 2;
        }

        // Trap slots are checked before upgrade slots and always return. An empty, unaffordable
        // trap slot is still routed to handleCraftClick, which then refuses it.
        if (slotId == 19) { handleCraftClick(player, MineSurvivors.VORTEX_CORE_TRAP.get(), 20); return; }
        else if (slotId == 20) { handleCraftClick(player, MineSurvivors.DISPENSER_TURRET.get(), 20); return; }
        else if (slotId == 21) { handleCraftClick(player, MineSurvivors.SOUL_CHILL_TRAP.get(), 25); return; }
        else if (slotId == 22) { handleCraftClick(player, MineSurvivors.BEACON_SHRINE_TRAP.get(), 30); return; }
        else if (slotId == 23) { handleCraftClick(player, MineSurvivors.STICKY_PISTON_TRAP.get(), 30); return; }
        else if (slotId == 24) { handleCraftClick(player, MineSurvivors.LIGHTNING_ROD_TRAP.get(), 35); return; }
        else if (slotId == 25) { handleCraftClick(player, MineSurvivors.AUTO_TNT_TRAP.get(), 40); return; }

        // The upgrade is granted only on the server. On the client the click is swallowed without
        // any change.
        if (index != -1 && index < options.size()) {
            if (!player.level().isClientSide()) {
                Item selected = options.get(index);
                if (player instanceof ServerPlayer sp) {
                    sp.getInventory().add(new ItemStack(selected));
                    sp.level().playSound(null, sp.getX(), sp.getY(), sp.getZ(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0f, 1.2f);
                    
                    sp.sendSystemMessage(Component.translatable("spawnsurvivors.chat.upgrade_selected").append(Component.translatable(selected.getDescriptionId())));
                    
                    // The icons are cleared before the screen closes. Closing leads to removed,
                    // which unpauses the session.
                    this.getContainer().clearContent();
                    sp.closeContainer();
                }
            }
            return;
        }

        // Every other click inside slots 0 to 26 is ignored, so the icons can't be picked up.
        // Slots past 26 belong to the player's inventory and go to the normal chest handling.
        if (slotId >= 0 && slotId < 27) return;

        super.clicked(slotId, button, clickType, player);
    }

    /**
     * The cost is checked again against the live session rather than the icon, so a stale click
     * can't overspend. After buying, the trap slots are redrawn: for example, with 30 points,
     * buying the 25-point trap leaves 5, and every trap slot empties.
     */
    private void handleCraftClick(Player player, Item item, int costPts) {
        if (!player.level().isClientSide() && player instanceof ServerPlayer sp) {
            SurvivalSession session = SurvivalGameManager.getSession(sp.getUUID());
            if (session != null && session.getCraftPoints() >= costPts) {
                session.addCraftPoints(-costPts);
                sp.getInventory().add(new ItemStack(item, 1));
                
                sp.level().playSound(null, sp.getX(), sp.getY(), sp.getZ(), SoundEvents.ANVIL_USE, SoundSource.PLAYERS, 1.0f, 1.2f);
                sp.sendSystemMessage(Component.translatable("spawnsurvivors.chat.crafted_item", costPts, Component.translatable(item.getDescriptionId()), session.getCraftPoints()));
                
                updateCraftSlots(session);
            }
        }
    }

    /**
     * Lifts the pause and invulnerability on any close, whether an upgrade was chosen or not. This
     * happens only server-side.
     */
    @Override
    public void removed(Player player) {
        super.removed(player);
        if (!player.level().isClientSide() && player instanceof ServerPlayer sp) {
            SurvivalSession session = SurvivalGameManager.getSession(sp.getUUID());
            if (session != null) session.setPaused(false);
            sp.setInvulnerable(false);
        }
    }

    /**
     * Shift-clicking moves nothing, which keeps the icons in place.
     */
    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
}
