/*
 * Holds stateless static formulas that turn weapon and passive-item levels into cooldowns in
 * ticks, damage values and ranges. Cooldowns subtract a per-level step, and sometimes an Empty
 * Tome step, from a base and clamp at a floor. Damage is a base plus a per-level step, times a
 * multiplier the caller passes in. That multiplier, and the area multiplier, come from
 * getDamageMultiplier and getAreaMultiplier here, so callers compute those first. Nothing clamps
 * from above, so a negative level would push a cooldown past its base.
 */
package me.jaltador.spawn_panic_survivors.game;

public class AutoAttackCalculator {

    /**
     * 魔法の杖（MAGIC_WAND）のクールダウン（ティック）を算出する。
     * 基礎: 30 ティック（1.5秒）
     * 魔法の杖レベルに応じて -3 ティック、魔法の書レベル（Empty Tome）に応じて -2 ティックずつ短縮される（下限10ティック）
     */
    public static int getMagicWandCooldown(int wandLv, int emptyTomeLv) {
        // Example: wand lv 3 with tome lv 2 gives 30 - 9 - 4 = 17 ticks; wand lv 5 with tome lv 3
        // gives 9, which the floor raises to 10.
        return Math.max(10, 30 - (wandLv * 3) - (emptyTomeLv * 2));
    }

    /**
     * 魔法の杖のダメージを算出する。
     * 基礎: 6.0 pts
     * 魔法の杖レベルに応じて +2.0 pts ずつ上昇
     * ダメージ倍率を乗算する
     */
    public static float getMagicWandDamage(int wandLv, float damageMultiplier) {
        // Example: wand lv 2 with multiplier 1.2 gives (6 + 4) * 1.2 = 12.0.
        return (6.0f + (wandLv * 2.0f)) * damageMultiplier;
    }

    /**
     * 聖なる大蒜・オーラ（GARLIC_AURA）のクールダウン（ティック）を算出する。
     * 1秒（20ティック）ごとの固定間隔で処理する
     */
    public static int getGarlicAuraCooldown() {
        return 20;
    }

    /**
     * 聖なる大蒜・オーラのダメージを算出する。
     * 基礎: 3.0 pts
     * ガーリックレベルに応じて +1.5 pts ずつ上昇
     */
    public static float getGarlicAuraDamage(int garlicLv, float damageMultiplier) {
        return (3.0f + (garlicLv * 1.5f)) * damageMultiplier;
    }

    /**
     * 十字架の羽ブレード（ORBITING_BLADES）のダメージを算出する。
     */
    public static float getOrbitingBladesDamage(int bladesLv, float damageMultiplier) {
        return (5.0f + (bladesLv * 2.0f)) * damageMultiplier;
    }

    /**
     * 聖なる雷の書（LIGHTNING_TOME）のクールダウン（ティック）を算出する。
     */
    public static int getLightningTomeCooldown(int lightningLv) {
        // Only the lightning level shortens this cooldown; the tome level is not taken. Level 9
        // gives 70 - 45 = 25, and higher levels stay at the floor of 25.
        return Math.max(25, 70 - (lightningLv * 5));
    }

    /**
     * 聖なる雷の書のダメージを算出する。
     */
    public static float getLightningTomeDamage(int lightningLv, float damageMultiplier) {
        return (7.0f + (lightningLv * 2.5f)) * damageMultiplier;
    }

    /**
     * 聖水（HOLY_WATER）の散布判定間隔（ティック）。
     */
    public static int getHolyWaterInterval() {
        return 40;
    }

    /**
     * 聖水のダメージを算出する。
     */
    public static float getHolyWaterDamage(int holyWaterLv, float damageMultiplier) {
        return (8.0f + (holyWaterLv * 3.0f)) * damageMultiplier;
    }

    /**
     * 魔法の粉（Spinach）レベルに基づいたダメージ強化倍率（基礎 1.0 + 10% / Lv）を算出する。
     */
    public static float getDamageMultiplier(int spinachLv) {
        // Example: spinach lv 3 gives 1.3, which scales every damage formula here; level 0 gives
        // 1.0 and leaves damage unchanged.
        return 1.0f + (spinachLv * 0.1f);
    }

    /**
     * 魔法の鏡（Echo Shard）レベルに基づいた範囲・半径強化倍率（基礎 1.0 + 15% / Lv）を算出する。
     */
    public static float getAreaMultiplier(int echoShardLv) {
        // Example: lv 2 gives 1.3. None of the formulas in this class applies it, so callers must
        // multiply ranges themselves.
        return 1.0f + (echoShardLv * 0.15f);
    }

    /**
     * 炎の魔法杖（Blaze Rod）のクールダウン（ティック）を算出する。
     */
    public static int getBlazeRodCooldown(int blazeRodLv, int emptyTomeLv) {
        // Example: blaze rod lv 5 with no tome gives 45 - 20 = 25; the floor of 15 is reached once
        // the reductions total 30.
        return Math.max(15, 45 - (blazeRodLv * 4) - (emptyTomeLv * 2));
    }

    /**
     * 炎の魔法杖のダメージを算出する。
     */
    public static float getBlazeRodDamage(int blazeRodLv, float damageMultiplier) {
        return (8.0f + (blazeRodLv * 2.5f)) * damageMultiplier;
    }

    /**
     * 空間の歪みリング（Ender Ring）のクールダウン（ティック）を算出する。
     */
    public static int getEnderRingCooldown(int enderRingLv, int emptyTomeLv) {
        return Math.max(20, 50 - (enderRingLv * 5) - (emptyTomeLv * 2));
    }

    /**
     * 空間の歪みリングのダメージを算出する。
     */
    public static float getEnderRingDamage(int enderRingLv, float damageMultiplier) {
        return (5.0f + (enderRingLv * 2.0f)) * damageMultiplier;
    }

    /**
     * ポケットのダイナマイトジャー（Pocket TNT）のクールダウン（ティック）を算出する。
     */
    public static int getPocketTntCooldown(int pocketTntLv, int emptyTomeLv) {
        // Here each tome level takes 3 ticks instead of 2. Example: TNT lv 4 with tome lv 2 gives
        // 80 - 24 - 6 = 50.
        return Math.max(30, 80 - (pocketTntLv * 6) - (emptyTomeLv * 3));
    }

    /**
     * ポケットのダイナマイトジャーのダメージを算出する。
     */
    public static float getPocketTntDamage(int pocketTntLv, float damageMultiplier) {
        // Example: lv 2 with multiplier 1.0 gives 15 + 10 = 25.0.
        return (15.0f + (pocketTntLv * 5.0f)) * damageMultiplier;
    }

    /**
     * 自動回収マグネットの吸い寄せ半径を算出する。
     * 基礎範囲: 2.5ブロック
     * マグネットレベルに応じて +1.5ブロック ずつ加算
     */
    public static double getMagnetRange(int magnetLv) {
        // Example: magnet lv 2 gives 2.5 + 3.0 = 5.5 blocks. The area multiplier is not applied
        // here.
        return 2.5 + (magnetLv * 1.5);
    }
}
