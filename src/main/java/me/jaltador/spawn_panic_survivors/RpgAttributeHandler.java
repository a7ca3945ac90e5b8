/*
 * Recomputes two game-specific attribute bonuses on a server player from how many of two items the
 * player holds. Each call first strips both modifiers by their fixed identifiers. Only when active
 * is true does it then add a movement-speed modifier scaled by the wings item count and a flat
 * armor modifier scaled by the armor item count. Counts come from AutoAttackEngine.getItemCount,
 * and the items are resolved through the suppliers on every call. Because removal comes first,
 * repeated calls replace the bonuses instead of stacking them.
 */
package me.jaltador.spawn_panic_survivors;

import java.util.UUID;
import java.util.function.Supplier;

import me.jaltador.spawn_panic_survivors.game.AutoAttackEngine;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;

public class RpgAttributeHandler {

    // 隠し・ランダム装備補正用の設定
    public static final UUID SKILL_BONUS_UUID = UUID.fromString("87654321-4321-4321-4321-098765432109");
    public static final Identifier RANDOM_MODIFIER_ID = Identifier.fromNamespaceAndPath(MineSurvivors.MODID, "dynamic_skill_bonus");

    // 装備（翼・Armor）のステータス補正ID
    public static final Identifier WINGS_MODIFIER_ID = Identifier.fromNamespaceAndPath(MineSurvivors.MODID, "stat_wings_bonus");
    /**
     * These two ids are the keys updatePlayerAttributes removes and re-adds, so each call swaps
     * the previous bonus out rather than adding a second one under the same attribute.
     */
    public static final Identifier ARMOR_MODIFIER_ID = Identifier.fromNamespaceAndPath(MineSurvivors.MODID, "stat_armor_bonus");

    public static void init() {
    }

    public static void applySkillBonus() {
    }

    /**
     * プレイヤーが所持しているゲーム専用アイテムの個数に応じて、
     * 移動速度と防御力(Armor) の補正を付け直します。
     */
    public static void updatePlayerAttributes(ServerPlayer player, boolean active,
                                             Supplier<Item> wingsSupplier,
                                             Supplier<Item> armorSupplier) {
        // A null supplier or a null item is not an error below; it simply counts as level 0 and
        // adds no bonus.
        if (player == null) return;

        AttributeInstance speedInst = player.getAttribute(Attributes.MOVEMENT_SPEED);
        AttributeInstance armorInst = player.getAttribute(Attributes.ARMOR);

        // 1. 既存のゲーム専用ステータス補正を一旦リセット（クリア）
        if (speedInst != null) {
            // Clearing before re-adding makes the bonus follow the current count: a player who no
            // longer holds any wings ends with no speed bonus rather than the old one.
            speedInst.removeModifier(WINGS_MODIFIER_ID);
        }
        if (armorInst != null) {
            armorInst.removeModifier(ARMOR_MODIFIER_ID);
        }

        // active でない場合は、取得したアイテムがあっても一切ステータスに反映させない
        if (!active) {
            // Returning after the removals means an inactive call strips both bonuses, even if the
            // player still holds the items.
            return;
        }

        // 2. プレイヤーのアイテムの個数を取得し、ステータス補正を適用
        Item wingsItem = wingsSupplier != null ? wingsSupplier.get() : null;
        Item armorItem = armorSupplier != null ? armorSupplier.get() : null;

        // A. Wings (移動速度ブースト) -> +10% per level
        int wingsLv = wingsItem != null ? AutoAttackEngine.getItemCount(player, wingsItem) : 0;
        // Example: 3 wings give 0.3 with ADD_MULTIPLIED_BASE, i.e. 30% of the base speed added, so
        // a base of 0.1 becomes 0.13 before other modifiers.
        if (wingsLv > 0) {
            if (speedInst != null) {
                try {
                    // Any Throwable from adding the modifier is swallowed, so the armor step below
                    // still runs.
                    speedInst.addTransientModifier(new AttributeModifier(
                            WINGS_MODIFIER_ID,
                            wingsLv * 0.1, // +10% per level (e.g., lv 1 -> +10%, lv 2 -> +20%)
                            AttributeModifier.Operation.ADD_MULTIPLIED_BASE
                    ));
                } catch (Throwable t) {
                    // 補正の追加に失敗しても無視する
                }
            }
        }

        // B. Armor (所持数 -> プレイヤーの防御力上昇) -> +1.0 pts per level
        int armorLv = armorItem != null ? AutoAttackEngine.getItemCount(player, armorItem) : 0;
        // ADD_VALUE adds flat points regardless of base armor: 4 armor items add exactly 4.0
        // armor.
        if (armorLv > 0) {
            if (armorInst != null) {
                try {
                    armorInst.addTransientModifier(new AttributeModifier(
                            ARMOR_MODIFIER_ID,
                            armorLv * 1.0, // +1.0 per level
                            AttributeModifier.Operation.ADD_VALUE
                    ));
                } catch (Throwable t) {
                    // 補正の追加に失敗しても無視する
                }
            }
        }
    }
}
