// Stand-in for Minecraft's Blocks, written for this mod: the vanilla blocks the mod and the world use.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.piston.PistonBaseBlock;

public class Blocks {
    public static final Block AIR = register("air", new Block());
    public static final Block STONE = register("stone", new Block());
    public static final Block DIRT = register("dirt", new Block());
    public static final Block CHEST = register("chest", new ChestBlock());
    public static final Block DISPENSER = register("dispenser", new DispenserBlock());
    public static final Block STICKY_PISTON = register("sticky_piston", new PistonBaseBlock());
    public static final Block SLIME_BLOCK = register("slime_block", new Block());
    public static final Block TNT = register("tnt", new Block());
    public static final Block AMETHYST_BLOCK = register("amethyst_block", new Block());
    public static final Block SOUL_SAND = register("soul_sand", new Block());
    public static final Block BEACON = register("beacon", new Block());
    public static final Block IRON_BLOCK = register("iron_block", new Block());
    /**
     * A plain block here with no properties, so setting a facing on it throws; Minecraft's
     * lightning rod has facing, powered and waterlogged properties.
     */
    public static final Block LIGHTNING_ROD = register("lightning_rod", new Block());

    private static <B extends Block> B register(String path, B block) {
        return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(path), block);
    }
}
