// Stand-in for Minecraft's Block, written for this mod: a registered block with a default state.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block implements Registry.Registered {
    /** The setBlock flags that update neighbours and send the change to clients. */
    public static final int UPDATE_ALL = 3;

    private final BlockState defaultState;
    private Identifier id;

    /**
     * Takes no properties here, unlike Minecraft's Block, which needs BlockBehaviour.Properties.
     */
    public Block() {
        this(Map.of());
    }

    protected Block(Map<Property<?>, Comparable<?>> defaults) {
        this.defaultState = new BlockState(this, new LinkedHashMap<>(defaults));
    }

    /** A block facing the given property, north by default. */
    protected static Map<Property<?>, Comparable<?>> facing(Property<Direction> property) {
        return Map.of(property, Direction.NORTH);
    }

    @Override
    public void onRegistered(Identifier id) { this.id = id; }

    public BlockState defaultBlockState() { return defaultState; }

    /** Blocks that hold a container (a chest) give one; others none. */
    public BlockEntity newBlockEntity(BlockPos pos) { return null; }

    @Override
    public String toString() { return String.valueOf(id); }
}
