// Stand-in for Minecraft's SoundEvents, written for this mod: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/**
 * Unlike Minecraft's SoundEvents, nothing here is registered: each constant is only a SoundEvent
 * built under the default namespace, not an entry in a sound-event registry.
 */
public class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_BREAK = register("amethyst_block_break");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = register("amethyst_block_chime");
    public static final SoundEvent ANVIL_LAND = register("anvil_land");
    public static final SoundEvent ANVIL_USE = register("anvil_use");
    public static final SoundEvent ARROW_SHOOT = register("arrow_shoot");
    public static final SoundEvent BEACON_ACTIVATE = register("beacon_activate");
    public static final SoundEvent BEACON_DEACTIVATE = register("beacon_deactivate");
    public static final SoundEvent BLAZE_SHOOT = register("blaze_shoot");
    public static final SoundEvent COPPER_BREAK = register("copper_break");
    public static final SoundEvent DISPENSER_DISPENSE = register("dispenser_dispense");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = register("enchantment_table_use");
    public static final SoundEvent ENDERMAN_TELEPORT = register("enderman_teleport");
    public static final SoundEvent ENDER_DRAGON_GROWL = register("ender_dragon_growl");
    public static final SoundEvent END_PORTAL_SPAWN = register("end_portal_spawn");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("experience_orb_pickup");
    public static final SoundEvent FIRE_EXTINGUISH = register("fire_extinguish");
    public static final SoundEvent GENERIC_EXPLODE = register("generic_explode");
    public static final SoundEvent GLASS_BREAK = register("glass_break");
    public static final SoundEvent ITEM_PICKUP = register("item_pickup");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = register("lightning_bolt_thunder");
    public static final SoundEvent NOTE_BLOCK_BELL = register("note_block_bell");
    public static final SoundEvent PISTON_CONTRACT = register("piston_contract");
    public static final SoundEvent PISTON_EXTEND = register("piston_extend");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = register("player_attack_sweep");
    public static final SoundEvent PLAYER_LEVELUP = register("player_levelup");
    public static final SoundEvent RAID_HORN = register("raid_horn");
    public static final SoundEvent SLIME_BLOCK_PLACE = register("slime_block_place");
    public static final SoundEvent SLIME_SQUISH = register("slime_squish");
    public static final SoundEvent STONE_PLACE = register("stone_place");
    public static final SoundEvent TNT_PRIMED = register("tnt_primed");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = register("ui_toast_challenge_complete");
    public static final SoundEvent WITCH_THROW = register("witch_throw");
    public static final SoundEvent WITHER_DEATH = register("wither_death");
    public static final SoundEvent WITHER_SPAWN = register("wither_spawn");
    public static final SoundEvent ZOMBIE_ATTACK_WOODEN_DOOR = register("zombie_attack_wooden_door");

    private static SoundEvent register(String name) {
        return new SoundEvent(Identifier.withDefaultNamespace(name));
    }
}
