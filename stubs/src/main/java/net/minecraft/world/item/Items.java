// Stand-in for Minecraft's Items, written for this mod: the vanilla items the mod and the console use.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class Items {
    /**
     * This stub registers only nine vanilla items; Minecraft's Items declares every vanilla item.
     */
    public static final Item AIR = register("air");
    public static final Item DIRT = register("dirt");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item REDSTONE = register("redstone");
    public static final Item GOLDEN_HELMET = register("golden_helmet");
    public static final Item GOLDEN_CHESTPLATE = register("golden_chestplate");
    public static final Item GOLDEN_SWORD = register("golden_sword");
    public static final Item NETHER_STAR = register("nether_star");
    public static final Item BARRIER = register("barrier");

    private static Item register(String path) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(path), new Item(new Item.Properties()));
    }
}
