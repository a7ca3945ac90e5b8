/*
 * Chooses which mob type to spawn from a wave number and a random roll in [0, 1). The RandomSource
 * and Random overloads just draw one double and delegate to the roll version. Waves 1–10 use fixed
 * per-wave tables checked in ascending threshold order. Any other wave, including 0 or negatives,
 * splits the roll into a faction and a rescaled sub-roll for getMobTypeForFaction.
 * getThemeNameForWave maps the same wave bands to translation keys.
 */
package me.jaltador.spawn_panic_survivors.game;

import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;

public class SurvivalMobSelector {

    public static EntityType<? extends Mob> getMobTypeForWave(int wave, RandomSource random) {
        return getMobTypeForWave(wave, random.nextDouble());
    }

    public static EntityType<? extends Mob> getMobTypeForWave(int wave, Random random) {
        return getMobTypeForWave(wave, random.nextDouble());
    }

    /**
     * The cumulative thresholds give the weights. For wave 3, rolls below 0.4 give a zombie (40%),
     * 0.4–0.8 a skeleton (40%) and the rest a drowned (20%).
     */
    public static EntityType<? extends Mob> getMobTypeForWave(int wave, double roll) {
        return switch (wave) {
            case 1 -> EntityTypes.ZOMBIE;
            case 2 -> {
                if (roll < 0.3) yield EntityTypes.HUSK;
                yield EntityTypes.ZOMBIE;
            }
            case 3 -> {
                if (roll < 0.4) yield EntityTypes.ZOMBIE;
                if (roll < 0.8) yield EntityTypes.SKELETON;
                yield EntityTypes.DROWNED;
            }
            case 4 -> {
                if (roll < 0.6) yield EntityTypes.ZOMBIFIED_PIGLIN;
                if (roll < 0.9) yield EntityTypes.PIGLIN;
                yield EntityTypes.MAGMA_CUBE;
            }
            case 5 -> {
                if (roll < 0.6) yield EntityTypes.WITHER_SKELETON;
                if (roll < 0.9) yield EntityTypes.BLAZE;
                yield EntityTypes.MAGMA_CUBE;
            }
            case 6 -> {
                if (roll < 0.3) yield EntityTypes.ZOMBIFIED_PIGLIN;
                if (roll < 0.45) yield EntityTypes.PIGLIN;
                if (roll < 0.75) yield EntityTypes.WITHER_SKELETON;
                if (roll < 0.90) yield EntityTypes.BLAZE;
                yield EntityTypes.MAGMA_CUBE;
            }
            case 7 -> {
                if (roll < 0.6) yield EntityTypes.PILLAGER;
                yield EntityTypes.VINDICATOR;
            }
            case 8 -> {
                if (roll < 0.4) yield EntityTypes.PILLAGER;
                if (roll < 0.8) yield EntityTypes.VINDICATOR;
                yield EntityTypes.WITCH;
            }
            case 9 -> {
                if (roll < 0.6) yield EntityTypes.VINDICATOR;
                if (roll < 0.8) yield EntityTypes.RAVAGER;
                yield EntityTypes.PILLAGER;
            }
            case 10 -> {
                if (roll < 0.33) yield EntityTypes.ENDERMAN;
                if (roll < 0.66) yield EntityTypes.SHULKER;
                yield EntityTypes.PHANTOM;
            }
            default -> {
                // ウェーブ11以降は勢力をランダムに選ぶ
                int faction = Math.min(4, (int)(roll * 4) + 1);
                // 勢力内の抽選用に roll を 0〜1 の範囲へ引き伸ばす
                yield getMobTypeForFaction(faction, roll * 4 - (faction - 1));
            }
        };
    }

    private static EntityType<? extends Mob> getMobTypeForFaction(int faction, double roll) {
        return switch (faction) {
            case 1 -> { // Zombies
                if (roll < 0.4) yield EntityTypes.ZOMBIE;
                if (roll < 0.65) yield EntityTypes.HUSK;
                if (roll < 0.85) yield EntityTypes.SKELETON;
                yield EntityTypes.DROWNED;
            }
            case 2 -> { // Nether
                if (roll < 0.3) yield EntityTypes.ZOMBIFIED_PIGLIN;
                if (roll < 0.5) yield EntityTypes.PIGLIN;
                if (roll < 0.75) yield EntityTypes.WITHER_SKELETON;
                if (roll < 0.9) yield EntityTypes.BLAZE;
                yield EntityTypes.MAGMA_CUBE;
            }
            case 3 -> { // Illagers
                if (roll < 0.4) yield EntityTypes.PILLAGER;
                if (roll < 0.7) yield EntityTypes.VINDICATOR;
                if (roll < 0.85) yield EntityTypes.WITCH;
                yield EntityTypes.RAVAGER;
            }
            // Catches faction 4 and any other value, so every faction number maps to a mob.
            default -> { // Void
                if (roll < 0.4) yield EntityTypes.ENDERMAN;
                if (roll < 0.7) yield EntityTypes.SHULKER;
                yield EntityTypes.PHANTOM;
            }
        };
    }

    public static Component getThemeNameForWave(int wave) {
        if (wave >= 1 && wave <= 3) return Component.translatable("spawnsurvivors.theme.undead");
        if (wave >= 4 && wave <= 6) return Component.translatable("spawnsurvivors.theme.nether");
        if (wave >= 7 && wave <= 9) return Component.translatable("spawnsurvivors.theme.illager");
        if (wave == 10) return Component.translatable("spawnsurvivors.theme.void");
        // Everything outside 1–10, including wave 0 or negatives, is labelled as endless.
        return Component.translatable("spawnsurvivors.theme.endless");
    }
}
