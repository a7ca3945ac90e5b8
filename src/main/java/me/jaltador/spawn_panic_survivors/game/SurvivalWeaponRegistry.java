/*
 * Holds the mod's shared static tables: registered weapons, fusion recipes that turn two weapon
 * items into a result, and the set of evolved result items. It also keeps swappable suppliers for
 * an echo shard item and a sweep particle. Items are resolved through suppliers at call time, so
 * recipes can be registered before their items exist. The thunder rift weapon reads its echo shard
 * count through getItemCount. clear empties the three lists but leaves both suppliers as they were
 * set.
 */
package me.jaltador.spawn_panic_survivors.game;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SurvivalWeaponRegistry {

    private static final List<SurvivalWeapon> WEAPONS = new ArrayList<>();
    
    // 進化レシピを保持するレコード構造
    public record FusionRecipe(Supplier<Item> weaponASupplier, Supplier<Item> weaponBSupplier, Supplier<Item> resultSupplier) {
        public Item getWeaponA() { return weaponASupplier.get(); }
        public Item getWeaponB() { return weaponBSupplier.get(); }
        public Item getResult() { return resultSupplier.get(); }
    }

    private static final List<FusionRecipe> RECIPES = new ArrayList<>();
    
    // 進化した完成武器のアイテム一覧
    private static final List<Item> EVOLVED_ITEMS = new ArrayList<>();

    /**
     * Defaults to yielding null, which getItemCount turns into a count of zero until a real
     * supplier is installed.
     */
    private static Supplier<Item> echoShardSupplier = () -> null;
    private static Supplier<SimpleParticleType> goldenSweepParticleSupplier = () -> ParticleTypes.SWEEP_ATTACK;

    public static void setGoldenSweepParticleSupplier(Supplier<SimpleParticleType> supplier) {
        goldenSweepParticleSupplier = supplier;
    }

    public static SimpleParticleType getGoldenSweepParticle() {
        // A supplier explicitly set to null falls back to the vanilla sweep particle instead of
        // failing.
        return goldenSweepParticleSupplier != null ? goldenSweepParticleSupplier.get() : ParticleTypes.SWEEP_ATTACK;
    }

    public static void registerRecipe(FusionRecipe recipe) {
        RECIPES.add(recipe);
    }

    public static List<FusionRecipe> getRecipes() {
        return RECIPES;
    }

    /**
     * 2つの武器アイテムから、該当する進化レシピを返す。
     */
    public static FusionRecipe findMatchingRecipe(Item itemA, Item itemB) {
        // Matches by reference in either order, so (A, B) and (B, A) find the same recipe; the
        // first registered match wins, and null means no recipe.
        for (FusionRecipe recipe : RECIPES) {
            Item a = recipe.getWeaponA();
            Item b = recipe.getWeaponB();
            if ((a == itemA && b == itemB) || (a == itemB && b == itemA)) {
                return recipe;
            }
        }
        return null;
    }

    public static void registerEvolvedItem(Item item) {
        EVOLVED_ITEMS.add(item);
    }

    public static boolean isEvolvedItem(Item item) {
        return EVOLVED_ITEMS.contains(item);
    }

    public static void setEchoShardSupplier(Supplier<Item> supplier) {
        echoShardSupplier = supplier;
    }

    public static Item getEchoShardItem() {
        return echoShardSupplier.get();
    }

    /**
     * プレイヤーのインベントリ内にある指定アイテムの合計数を返す。
     */
    public static int getItemCount(Player player, Item item) {
        if (item == null) return 0;
        int count = 0;
        // Walks every slot of the inventory container and sums stack sizes, so shards split 3 and
        // 2 across two slots count as 5.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(item)) {
                count += stack.getCount();
            }
        }
        return count;
    }

    public static void register(SurvivalWeapon weapon) {
        WEAPONS.add(weapon);
    }

    public static List<SurvivalWeapon> getWeapons() {
        return WEAPONS;
    }
    
    public static void clear() {
        WEAPONS.clear();
        RECIPES.clear();
        EVOLVED_ITEMS.clear();
    } 
}
