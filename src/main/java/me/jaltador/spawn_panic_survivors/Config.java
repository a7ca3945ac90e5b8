/*
 * Declares four common config entries (a flag, a ranged number, a text and an item-id list) on one
 * shared builder, then builds the spec from them. When the config loads, onLoad copies the checked
 * values into public static fields. The id list is validated against the item registry, so onLoad
 * can parse each surviving id and look it up without a null check.
 */
package me.jaltador.spawn_panic_survivors;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

// The mod's common config, saved as config/spawnsurvivors-common.toml.
public class Config {
    /**
     * Every entry below is defined on this builder, and the order of the static fields is the
     * order the entries get in the file.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    private static final ModConfigSpec.BooleanValue LOG_DIRT_BLOCK = BUILDER
            .comment("Log the registry id of the dirt block during common setup (true or false)")
            .define("logDirtBlock", true);

    /**
     * A value outside 0 to Integer.MAX_VALUE is replaced by the default 42 on load; the loading
     * test sets -3 and sees 42 both in the log and written back to the file.
     */
    private static final ModConfigSpec.IntValue MAGIC_NUMBER = BUILDER
            .comment("The number written to the log at common setup, after its introduction")
            .defineInRange("magicNumber", 42, 0, Integer.MAX_VALUE);

    private static final ModConfigSpec.ConfigValue<String> MAGIC_NUMBER_INTRODUCTION = BUILDER
            .comment("Text logged just before the number above; nothing is put between the two")
            .define("magicNumberIntroduction", "Spawn Panic setup number: ");

    /**
     * The supplier gives the value for a new list element, and each element must pass
     * validateItemName; bad ids are dropped from the list.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> ITEM_STRINGS = BUILDER
            .comment("Item ids (namespace:path) whose items are logged at common setup, in this order")
            .defineListAllowEmpty("items", List.of("minecraft:iron_ingot"), () -> "minecraft:iron_ingot",
                    Config::validateItemName);

    /**
     * Built only after every define call above, since the spec holds just the entries defined
     * before build().
     */
    static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * These fields hold Java defaults (false, 0, null) until onLoad has run.
     */
    public static boolean logDirtBlock;
    public static int magicNumber;
    public static String magicNumberIntroduction;
    public static Set<Item> items;

    // True for a well-formed id of a registered item.
    private static boolean validateItemName(final Object obj) {
        // Any element that is not a String fails before parsing.
        if (!(obj instanceof String itemName)) return false;
        // tryParse returns null for a malformed id such as "Not An Id!", so a bad string fails the
        // check instead of throwing.
        Identifier id = Identifier.tryParse(itemName);
        return id != null && BuiltInRegistries.ITEM.containsKey(id);
    }

    /**
     * Runs on the config load event; the collected set drops repeats, so ["minecraft:redstone",
     * "spawnsurvivors:magic_wand", "minecraft:redstone"] gives two items, redstone then the wand.
     */
    static void onLoad(final ModConfigEvent event) {
        logDirtBlock = LOG_DIRT_BLOCK.get();
        magicNumber = MAGIC_NUMBER.get();
        magicNumberIntroduction = MAGIC_NUMBER_INTRODUCTION.get();

        // Keeps the order of the file.
        items = ITEM_STRINGS.get().stream()
                .map(itemName -> BuiltInRegistries.ITEM.getValue(Identifier.parse(itemName)))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }
}
