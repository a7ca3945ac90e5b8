// Stand-in for Minecraft's BuiltInRegistries, written for this mod. The vanilla entries are added
// when their holder classes (Blocks, Items, ParticleTypes) are first used.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = new Registry<>(Registries.PARTICLE_TYPE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.CREATIVE_MODE_TAB);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);

    /** In the order the loader fires their registration: blocks before items. */
    public static List<Registry<?>> all() {
        return List.of(BLOCK, ITEM, ENTITY_TYPE, PARTICLE_TYPE, CREATIVE_MODE_TAB);
    }
}
