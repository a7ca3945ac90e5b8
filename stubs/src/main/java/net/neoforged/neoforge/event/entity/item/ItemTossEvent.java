// Stand-in for NeoForge's ItemTossEvent, written for this mod: a player tossed an item.
package net.neoforged.neoforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

public class ItemTossEvent extends ItemEvent {
    private final Player player;

    public ItemTossEvent(ItemEntity itemEntity, Player player) {
        super(itemEntity);
        this.player = player;
    }

    public Player getPlayer() { return player; }
}
