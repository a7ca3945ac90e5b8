/*
 * Holds one player's survival run state: wave, tick counter, XP and level, kills, pause flag,
 * horde timer, banned items and craft points. incrementTick drives time and is skipped entirely
 * while paused. That freezes both the wave timer and the horde countdown during level-up
 * selection. addXp sets paused whenever a level is gained, so some caller must clear it with
 * setPaused(false) for time to advance again.
 */
package me.jaltador.spawn_panic_survivors.game;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.item.Item;

/**
 * ユーザーごとの生存モードの状態を保持するクラス
 */
public class SurvivalSession {
    private final UUID playerId;
    private int wave;
    /**
     * Starts at 0, one below the initial wave, so the two values differ from the start.
     */
    private int lastSentWave;
    private int tickCounter;
    
    // レベル・経験値関連
    private int xp;
    private int level;
    private int killCount;
    private boolean active;

    // UI状態関連
    private boolean paused;

    private int hordeTicksRemaining; // 残りホード時間
    /**
     * A HashSet, so banning the same item twice keeps a single entry.
     */
    private final Set<Item> bannedItems = new HashSet<>(); // レベルアップで禁止された武器
    private int craftPoints;

    public SurvivalSession(UUID playerId) {
        this.playerId = playerId;
        this.wave = 1;
        this.lastSentWave = 0;
        this.tickCounter = 0;
        this.xp = 0;
        this.level = 1;
        this.killCount = 0;
        this.craftPoints = 0;
        this.active = true;
        this.paused = false;
        this.hordeTicksRemaining = 0;
    }

    public int getCraftPoints() {
        return craftPoints;
    }

    public void addCraftPoints(int amount) {
        this.craftPoints += amount;
        // Points never go below zero: a balance of 3 with an addition of −5 ends at 0, not −2.
        if (this.craftPoints < 0) this.craftPoints = 0;
    }

    public UUID getPlayerId() { return playerId; }
    public int getWave() { return wave; }
    public void setWave(int wave) { this.wave = wave; }
    public int getLastSentWave() { return lastSentWave; }
    public void setLastSentWave(int lastSentWave) { this.lastSentWave = lastSentWave; }
    public int getTickCounter() { return tickCounter; }
    public void setTickCounter(int tickCounter) { this.tickCounter = tickCounter; }

    public boolean isPaused() { return paused; }
    public void setPaused(boolean paused) { this.paused = paused; }

    /**
     * 1ティック経過分インクリメントし、ポーズ中なら何もしない。
     */
    public void incrementTick() {
        if (paused) return;
        this.tickCounter++;
        
        // 20ティック(1秒) * 60(1分) = 1200ティックごとにウェーブを進める
        if (this.tickCounter % 1200 == 0) {
            // Since the counter only advances while unpaused, a wave lasts 1200 unpaused ticks.
            // Setting the counter directly moves the next wave boundary.
            this.wave++;
        }
        // ホードカウントダウン
        if (hordeTicksRemaining > 0) {
            hordeTicksRemaining--;
        }
    }

    public boolean isHordeActive() { return hordeTicksRemaining > 0; }
    /**
     * Overwrites rather than adds, so a new horde resets any remaining time.
     */
    public void triggerHorde(int ticks) { this.hordeTicksRemaining = ticks; }
    public int getHordeTicksRemaining() { return hordeTicksRemaining; }
    
    // --- Level & GUI methods ---
    public int getXp() { return xp; }
    public int getLevel() { return level; }
    public int getKillCount() { return killCount; }
    public void incrementKills() { this.killCount++; }
    
    public boolean isActive() { return this.active; }
    public void setActive(boolean active) { this.active = active; }

    /**
     * 次のレベルアップに必要な経験値 (これだけ貯まるとlevel++)
     * 計算式は (5 + 5 * level)、上限は30
     */
    public int getRequiredXpForNextLevel() {
        // Level 1 needs 10, level 3 needs 20, and from level 5 on the requirement stays at 30.
        return Math.min(30, 5 + (level * 5));
    }

    /**
     * 経験値を追加し、レベルアップした場合は true を返す
     * レベルアップした場合は GUI 選択のために isPaused = true になる
     */
    public boolean addXp(int amount) {
        this.xp += amount;
        boolean leveledUp = false;
        
        // 1回の経験値獲得で複数回のレベルアップ発生も許容する
        while (this.xp >= getRequiredXpForNextLevel()) {
            this.xp -= getRequiredXpForNextLevel();
            this.level++;
            leveledUp = true;
        }

        if (leveledUp) {
            this.paused = true;
        }

        return leveledUp;
    }

    public void banItem(Item item) {
        // Null is ignored, so isItemBanned(null) returns false.
        if (item != null) bannedItems.add(item);
    }

    public boolean isItemBanned(Item item) {
        return bannedItems.contains(item);
    }
}
