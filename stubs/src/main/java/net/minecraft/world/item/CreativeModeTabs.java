// Stand-in for Minecraft's CreativeModeTabs, written for this mod: the two vanilla tabs the mod fills.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> COMBAT = register("combat", "Combat");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = register("tools_and_utilities", "Tools & Utilities");

    private static ResourceKey<CreativeModeTab> register(String name, String title) {
        ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(name));
        // A tab here has only a title; vanilla tabs also have an icon and items.
        BuiltInRegistries.CREATIVE_MODE_TAB.register(key.location(), CreativeModeTab.builder().title(Component.literal(title)).build());
        return key;
    }

    /** The key of a registered tab: the vanilla keys themselves, so they compare with ==. */
    public static ResourceKey<CreativeModeTab> keyOf(Identifier id) {
        if (id.equals(COMBAT.location())) return COMBAT;
        if (id.equals(TOOLS_AND_UTILITIES.location())) return TOOLS_AND_UTILITIES;
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, id);
    }
}
