package me.jaltador.spawn_panic_survivors.game;

import me.jaltador.spawn_panic_survivors.MineSurvivors;
import me.jaltador.spawn_panic_survivors.RpgAttributeHandler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Drives every held weapon's auto-attack and the Wings/Armor stat bonuses once per server tick.
 */
@EventBusSubscriber(modid = MineSurvivors.MODID)
public class AutoAttackEngine {

    public static int getItemCount(Player player, Item item) {
        return SurvivalWeaponRegistry.getItemCount(player, item);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Weapons fire on the server's tick counter, so each cooldown is a fixed period of
        // server ticks.
        int tick = event.getServer().getTickCount();
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            // Players outside a run have no session.
            SurvivalSession session = SurvivalGameManager.getSession(player.getUUID());
            // Stat bonuses and attacks apply only while the session runs; a paused or ended
            // session has its bonuses removed.
            boolean active = session != null && session.isActive() && !session.isPaused();
            // Called for every player before the active check, so a paused or ended run still gets
            // its bonuses removed.
            RpgAttributeHandler.updatePlayerAttributes(player, active, MineSurvivors.STAT_WINGS::get, MineSurvivors.STAT_ARMOR::get);
            if (!active) continue;

            // Tome and spinach counts are read once per player and shared by all of that player's
            // weapons this tick.
            int emptyTomeLv = getItemCount(player, MineSurvivors.STAT_EMPTY_TOME.get());
            float damageMultiplier = AutoAttackCalculator.getDamageMultiplier(getItemCount(player, MineSurvivors.STAT_SPINACH.get()));
            for (SurvivalWeapon weapon : SurvivalWeaponRegistry.getWeapons()) {
                // The held count is the weapon's level; weapons not held do nothing.
                int level = getItemCount(player, weapon.getItem());
                if (level > 0) {
                    // Every player gets the same tick value, so equal cooldowns fire on the same
                    // tick for all players.
                    weapon.tickAutoAttack(player, player.level(), level, emptyTomeLv, damageMultiplier, tick);
                }
            }
        }
    }
}
