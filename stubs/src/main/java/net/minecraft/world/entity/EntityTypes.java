// Stand-in for Minecraft's entity type list, written for this mod: size, health, speed (blocks a tick)
// and attack damage of each type the mod spawns. Most hostile mobs are Monsters; slimes, magma cubes,
// phantoms and shulkers are Mob + Enemy. The villager, a plain Mob, stands for the passive mobs of a world.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Slime;

public class EntityTypes {
    /**
     * PLAYER has no factory, so PLAYER.create throws a NullPointerException, where Minecraft's
     * player type gives null; players are built through ServerPlayer's constructor instead.
     */
    public static final EntityType<ServerPlayer> PLAYER = register("player", null, 0.6F, 1.8F, 20, 0.1, 1);
    public static final EntityType<Monster> ZOMBIE = monster("zombie", 0.6F, 1.95F, 20, 0.23, 3);
    public static final EntityType<Monster> HUSK = monster("husk", 0.6F, 1.95F, 20, 0.23, 3);
    public static final EntityType<Monster> DROWNED = monster("drowned", 0.6F, 1.95F, 20, 0.23, 3);
    public static final EntityType<Monster> SKELETON = monster("skeleton", 0.6F, 1.99F, 20, 0.25, 2);
    public static final EntityType<Monster> WITHER_SKELETON = monster("wither_skeleton", 0.7F, 2.4F, 20, 0.25, 8);
    public static final EntityType<Monster> ZOMBIFIED_PIGLIN = monster("zombified_piglin", 0.6F, 1.95F, 20, 0.23, 5);
    public static final EntityType<Monster> PIGLIN = monster("piglin", 0.6F, 1.95F, 16, 0.35, 5);
    public static final EntityType<Monster> BLAZE = monster("blaze", 0.6F, 1.8F, 20, 0.23, 6);
    public static final EntityType<Monster> PILLAGER = monster("pillager", 0.6F, 1.95F, 24, 0.35, 5);
    public static final EntityType<Monster> VINDICATOR = monster("vindicator", 0.6F, 1.95F, 24, 0.35, 5);
    public static final EntityType<Monster> EVOKER = monster("evoker", 0.6F, 1.95F, 24, 0.5, 5);
    public static final EntityType<Monster> WITCH = monster("witch", 0.6F, 1.95F, 26, 0.25, 2);
    public static final EntityType<Monster> RAVAGER = monster("ravager", 1.95F, 2.2F, 100, 0.3, 12);
    public static final EntityType<Monster> ENDERMAN = monster("enderman", 0.6F, 2.9F, 40, 0.3, 7);
    public static final EntityType<Slime> SLIME = register("slime", Slime::new, 0.52F, 0.52F, 4, 0.2, 2);
    public static final EntityType<MagmaCube> MAGMA_CUBE = register("magma_cube", MagmaCube::new, 0.52F, 0.52F, 4, 0.2, 3);
    public static final EntityType<Phantom> PHANTOM = register("phantom", Phantom::new, 0.9F, 0.5F, 20, 0.3, 6);
    public static final EntityType<Shulker> SHULKER = register("shulker", Shulker::new, 1.0F, 1.0F, 30, 0, 4);
    public static final EntityType<Mob> VILLAGER = register("villager", (type, level) -> new Mob(type, level) {}, 0.6F, 1.95F, 20, 0.1, 0);
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", ArmorStand::new, 0.5F, 1.975F, 20, 0, 0);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F, 0, 0, 0);
    public static final EntityType<PrimedTnt> TNT = register("tnt", PrimedTnt::new, 0.98F, 0.98F, 0, 0, 0);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", LightningBolt::new, 0, 0, 0, 0, 0);

    private static EntityType<Monster> monster(String name, float width, float height, double health, double speed, double damage) {
        return register(name, (type, level) -> new Monster(type, level) {}, width, height, health, speed, damage);
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType.Factory<T> factory, float width, float height,
            double health, double speed, double damage) {
        return BuiltInRegistries.ENTITY_TYPE.register(Identifier.withDefaultNamespace(name),
                new EntityType<>(factory, width, height, health, speed, damage));
    }
}
