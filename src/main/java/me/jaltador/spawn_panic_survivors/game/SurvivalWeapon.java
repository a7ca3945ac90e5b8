package me.jaltador.spawn_panic_survivors.game;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * 生存モードの武器（自動攻撃＆発動スキル）のインターフェース
 */
public interface SurvivalWeapon {
    /**
     * この武器が対応するアイテムを返す
     */
    Item getItem();
    
    /**
     * 自動攻撃処理
     * @param player プレイヤー
     * @param level サーバーワールド
     * @param levelOfWeapon この武器のレベル
     * @param emptyTomeLv プレイヤーが所持する Empty Tome のレベル (クールダウン短縮など) 
     * @param damageMultiplier ダメージ倍率
     * @param tick サーバーティックカウンタ
     */
    void tickAutoAttack(ServerPlayer player, ServerLevel level, int levelOfWeapon, int emptyTomeLv, float damageMultiplier, int tick);

    /**
     * アクティブ発動処理 (手動攻撃)
     * @param player プレイヤー
     * @param level サーバーワールド
     * @param stack 発動に使うアイテムスタック
     * @param levelOfWeapon この武器のレベル
     * @param damageMultiplier ダメージ倍率
     * @return クールダウンが開始される場合は true
     */
    boolean triggerActiveUse(ServerPlayer player, ServerLevel level, ItemStack stack, int levelOfWeapon, float damageMultiplier);
    
    /**
     * クールダウンの基準時間 (ティック)
     */
    int getActiveCooldown(int levelOfWeapon);
}
