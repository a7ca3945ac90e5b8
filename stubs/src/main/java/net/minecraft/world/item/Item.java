// Stand-in for Minecraft's Item, written for this mod: a plain registered item with no behaviour.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike, Registry.Registered {
    private Identifier id;

    /**
     * Properties are ignored here; Minecraft's Item reads them.
     */
    public Item(Properties properties) {
    }

    @Override
    public void onRegistered(Identifier id) { this.id = id; }

    public String getDescriptionId() { return "item." + id.getNamespace() + "." + id.getPath(); }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    @Override
    public Item asItem() { return this; }

    /** The registry id, e.g. minecraft:iron_ingot. */
    @Override
    public String toString() { return String.valueOf(id); }

    public static class Properties {
    }
}
