// Stand-in for NeoForge's ItemTossEvent, written for this mod: a player tossed an item.
package net.neoforged.neoforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;

/**
 * This event cannot be cancelled in this stub, unlike NeoForge's ItemTossEvent, where cancelling
 * keeps the item from being thrown.
 */
public class ItemTossEvent extends ItemEvent {
    public ItemTossEvent(ItemEntity itemEntity) {
        super(itemEntity);
    }
}
