/*
 * Runs a wave-survival game mode from NeoForge server events. A per-player session map is filled
 * when the survival orb is used or startNewGame runs, advanced once per server tick, and ended by
 * toggling the orb, by the player's death or by killing the tagged final evoker. Each unpaused
 * tick spawns mobs around the player, fires bosses, missions and swarm rushes at fixed counter
 * values, pulls and absorbs XP gems into session XP, and redraws the action-bar HUD. Death moves
 * the session to a results map that is shown on respawn, and clears mod items, traps and tagged
 * mobs. Tossed items near active players can fuse into an evolved item, and picking that item up
 * bans both ingredients in the picker's session.
 */
package me.jaltador.spawn_panic_survivors.game;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.jaltador.spawn_panic_survivors.MineSurvivors;
import me.jaltador.spawn_panic_survivors.game.coop.CoopMissionManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = MineSurvivors.MODID)
public class SurvivalGameManager {

    /**
     * Sessions keyed by player UUID. A session stays in the map after toggling off or after a
     * victory, marked inactive, so callers test isActive and not just presence; handlePlayerDeath
     * is the only place in this class that removes an entry.
     */
    private static final Map<UUID, SurvivalSession> activeSessions = new ConcurrentHashMap<>();
    /**
     * Holds the session of a player who died while active, until that player respawns;
     * onPlayerRespawn removes the entry as it opens the results menu, so the results appear once
     * per death.
     */
    private static final Map<UUID, SurvivalSession> lastCompletedSessions = new ConcurrentHashMap<>();
    /**
     * One shared generator for spawn angles and distances, mob types, elite and point rolls, boss
     * offsets and the mission and rush rolls.
     */
    private static final Random RANDOM = new Random();

    // ---- クリックイベント処理 ----

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // The mission-block check runs on both client and server, so the click is cancelled on
        // both sides and the block's normal use never runs; only the server side forwards the
        // interaction to CoopMissionManager.
        if (CoopMissionManager.isMissionBlock(event.getPos())) {
            if (!event.getLevel().isClientSide() && event.getEntity() instanceof ServerPlayer player) {
                CoopMissionManager.onInteractMissionBlock(player, event.getPos());
            }
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        Level level = event.getLevel();
        ItemStack stack = event.getItemStack();

        // The orb is handled before any weapon logic and returns early, so an orb is never passed
        // to handleWeaponUse. The client side cancels too, without toggling, so the orb's own use
        // does not go ahead there.
        if (stack.is(MineSurvivors.SURVIVAL_ORB.get())) {
            if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
                toggleSurvivalMode(serverPlayer);
            }
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }

        // handleWeaponUse returns PASS unless the item is a registered weapon and the player has
        // an active, unpaused session; the event is cancelled only for a non-PASS result, so
        // ordinary items keep their vanilla use.
        if (player instanceof ServerPlayer serverPlayer) {
            InteractionResult res = handleWeaponUse(serverPlayer, level, stack, event.getHand());
            if (res != InteractionResult.PASS) {
                event.setCancellationResult(res);
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        ItemEntity entity = event.getEntity();
        if (entity != null) {
            // Marks entities a player throws out by hand. tickGroundFusion considers only items
            // with this tag, so gems from dropXpGem and other natural drops never take part in
            // fusion.
            entity.addTag("spawnsurvivors_manually_dropped");
        }
    }

    @SubscribeEvent
    public static void onItemPickup(ItemEntityPickupEvent.Post event) {
        Player player = event.getPlayer();
        if (player.level().isClientSide())
            return;

        if (player instanceof ServerPlayer serverPlayer) {
            ItemEntity itemEntity = event.getItemEntity();
            // Only the evolved item spawned by executeFusion carries this tag; its entity UUID is
            // the key under which the matching recipe waits in pendingBanRecipes.
            if (itemEntity != null && itemEntity.entityTags().contains("spawnsurvivors_evolved_result")) {
                handleEvolvedItemPickup(serverPlayer, itemEntity.getUUID());
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        List<ServerPlayer> players = event.getServer().getPlayerList().getPlayers();
        if (!players.isEmpty()) {
            // The coop mission manager is ticked once per server tick with the first listed
            // player's level, whether or not anyone has an active session.
            CoopMissionManager.tick(players, players.get(0).level());
        }
        for (ServerPlayer player : players) {
            SurvivalSession session = activeSessions.get(player.getUUID());
            if (session != null && session.isActive()) {
                // While a session is paused its counter does not advance, so wave timing, bosses,
                // spawns, healing and gem absorption all freeze; instead, any monster within 30
                // blocks that is targeting this player has its target cleared on every paused
                // tick.
                if (session.isPaused()) {
                    List<Monster> monsters = player.level().getEntitiesOfClass(Monster.class,
                            player.getBoundingBox().inflate(30.0));
                    for (Monster mob : monsters) {
                        if (mob.getTarget() == player) {
                            mob.setTarget(null);
                        }
                    }
                    continue;
                }

                // The counter is raised before every check below, so the first unpaused tick of a
                // fresh session sees 1, and the zero-based modulo checks first fire at 20, 40 and
                // so on.
                session.incrementTick();

                // Once per 20 ticks, which is once per second, the player heals half a point per
                // ghast tear held; for example, 3 tears restore 1.5 health each second, but only
                // while below max health.
                if (session.getTickCounter() % 20 == 0) {
                    int ghastTearLv = AutoAttackEngine.getItemCount(player, MineSurvivors.STAT_GHAST_TEAR.get());
                    if (ghastTearLv > 0 && player.getHealth() < player.getMaxHealth()) {
                        player.heal(ghastTearLv * 0.5F);
                    }
                }

                // Comparing against the last announced wave makes the chat line and bell play
                // exactly once per wave change, including a change made by the wave command.
                if (session.getLastSentWave() != session.getWave()) {
                    session.setLastSentWave(session.getWave());
                    Component theme = SurvivalMobSelector.getThemeNameForWave(session.getWave());
                    player.sendSystemMessage(Component.translatable(
                            "spawnsurvivors.chat.wave_announcement", session.getWave(), theme));
                    player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                            SoundEvents.NOTE_BLOCK_BELL,
                            SoundSource.PLAYERS, 1.0F, 1.0F);
                }

                // The two boss checks use exact equality, so each boss spawns only on the single
                // tick the counter hits that value: 4 minutes (4800 ticks) and 9 minutes (10800
                // ticks) at 20 ticks per second.
                if (session.getTickCounter() == 4 * 60 * 20) { // 4 minutes
                    spawnMiniBoss(player);
                } else if (session.getTickCounter() == 9 * 60 * 20) { // 9 minutes
                    spawnFinalBoss(player);
                }

                // Rolls are placed at fixed offsets inside each 1200-tick cycle: a 50% mission
                // roll at offset 300 and a 40% rush roll at offset 600. For example, counter 1500
                // gives 1500 % 1200 = 300, so the mission roll runs.
                if (session.getTickCounter() % 1200 == 300) {
                    if (RANDOM.nextFloat() < 0.5F) {
                        CoopMissionManager.triggerRandomMission(players, player.level());
                    }
                }

                if (session.getTickCounter() % 1200 == 600) {
                    if (RANDOM.nextFloat() < 0.4F) {
                        triggerSwarmRush(player, session);
                    }
                }

                // A swarm shortens the spawn interval from 40 ticks (one mob every 2 seconds) to 5
                // ticks (four mobs per second), and spawnWaveMob then gives each mob the horde
                // changes instead of an elite roll.
                int spawnInterval = session.isHordeActive() ? 5 : 40;
                if (session.getTickCounter() % spawnInterval == 0) {
                    spawnWaveMob(player, session.getWave(), session.isHordeActive());
                }

                // Levitation longer than 60 ticks (3 seconds) is cut back to 60 ticks, keeping its
                // amplifier and display flags. The re-added effect is not longer than 60, so later
                // ticks leave it alone until another source lengthens it.
                if (player.hasEffect(MobEffects.LEVITATION)) {
                    MobEffectInstance effect = player.getEffect(MobEffects.LEVITATION);
                    if (effect != null && effect.getDuration() > 60) {
                        // A shorter effect of the same amplifier would not replace the longer one.
                        player.removeEffect(MobEffects.LEVITATION);
                        player.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 60,
                                effect.getAmplifier(), effect.isAmbient(), effect.isVisible(), effect.showIcon()));
                    }
                }

                // Each gem in magnet range has its velocity replaced, not added to, on every tick:
                // a unit vector toward a point half a block above the player's feet, scaled to
                // 0.35 blocks per tick.
                int magnetLv = AutoAttackEngine.getItemCount(player, MineSurvivors.STAT_MAGNET.get());
                if (magnetLv > 0) {
                    double range = AutoAttackCalculator.getMagnetRange(magnetLv);
                    List<ItemEntity> gems = player.level().getEntitiesOfClass(
                            ItemEntity.class,
                            player.getBoundingBox().inflate(range),
                            e -> e.isAlive() && e.getItem().is(MineSurvivors.XP_GEM.get()));
                    for (ItemEntity gem : gems) {
                        Vec3 targetPos = player.position().add(0, 0.5, 0);
                        Vec3 dir = targetPos.subtract(gem.position()).normalize();
                        gem.setDeltaMovement(dir.scale(0.35));
                    }
                }
                // Absorption runs after the pull, so gems the player picked up this tick are
                // turned into XP before the HUD line reads the session.
                checkAndAbsorbXpGems(player, session);
                sendHudMessage(player, session);
            }
        }

        // Trap updates run every 5 server ticks in every loaded level and receive the server's own
        // tick count, not a session counter, so traps keep ticking while a session is paused.
        int globalTick = event.getServer().getTickCount();
        if (globalTick % 5 == 0) {
            for (ServerLevel level : event.getServer().getAllLevels()) {
                DispenserTurretWeapon.tickActiveTurrets(level, globalTick);
                StickyPistonTrapWeapon.tickActivePistons(level, globalTick);
                AutoTntTrapWeapon.tickActiveTnts(level, globalTick);
                VortexCoreTrapWeapon.tickActiveVortexes(level, globalTick);
                SoulChillTrapWeapon.tickActiveChills(level, globalTick);
                BeaconShrineTrapWeapon.tickActiveBeacons(level, globalTick);
                LightningRodTrapWeapon.tickActiveRods(level, globalTick);

                // Because this check sits inside the every-5-ticks branch, fusion runs on ticks
                // divisible by 10, once per level.
                if (globalTick % 10 == 0) {
                    tickGroundFusion(level, event.getServer());
                }
            }
        }
    }

    /**
     * A second listener for the same right-click event, which routes the item through
     * handleWeaponUse without the orb check that onRightClickItem makes; only a non-PASS result
     * cancels the event.
     */
    @SubscribeEvent
    public static void onItemUse(PlayerInteractEvent.RightClickItem event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            InteractionResult res = handleWeaponUse(player, player.level(), event.getItemStack(), event.getHand());
            if (res != InteractionResult.PASS) {
                event.setCanceled(true);
                event.setCancellationResult(res);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity instanceof ServerPlayer player) {
            handlePlayerDeath(player);
        } else if (entity instanceof Mob deadMob) {
            if (!entity.level().isClientSide()) {

                // Mobs tagged by a trap hit or a piston launch report their death to the coop
                // mission manager with the full player list, whether or not any session is active.
                if (deadMob.entityTags().contains("spawnsurvivors_trap_hit") ||
                        deadMob.entityTags().contains("spawnsurvivors_piston_launched")) {
                    List<ServerPlayer> players = deadMob.level().getServer().getPlayerList().getPlayers();
                    CoopMissionManager.onTrapKill(deadMob, players, (ServerLevel) deadMob.level());
                }

                // 範囲内で最初に見つかったセッション中のプレイヤーだけにキルを加算
                for (ServerPlayer nearbyPlayer : entity.level().getServer().getPlayerList().getPlayers()) {
                    SurvivalSession session = activeSessions.get(nearbyPlayer.getUUID());
                    if (session != null && session.isActive()) {
                        // 900 is 30 squared, so only a player with an active session within 30
                        // blocks of the dead mob gets credit. The loop breaks after the first such
                        // player in player-list order, even when that kill gives no reward.
                        if (nearbyPlayer.distanceToSqr(deadMob) <= 900.0) {
                            session.incrementKills();
                            boolean isSlime = deadMob.getType() == EntityTypes.SLIME
                                    || deadMob.getType() == EntityTypes.MAGMA_CUBE;
                            // Slimes and magma cubes reward only when tagged spawnsurvivors_parent
                            // (added in spawnWaveMob) or spawnsurvivors_miniboss; a slime or cube
                            // without either tag raises the kill count but gives no points and no
                            // gems. Every other mob type passes.
                            boolean shouldDropXp = !isSlime ||
                                    deadMob.entityTags().contains("spawnsurvivors_parent") ||
                                    deadMob.entityTags().contains("spawnsurvivors_miniboss");
                            if (shouldDropXp) {
                                // Boss, mini boss and elite kills give 10 craft points; any other
                                // eligible kill gives 1 point with 85% chance and nothing
                                // otherwise.
                                int pointAmount = (deadMob.entityTags().contains("spawnsurvivors_boss") ||
                                        deadMob.entityTags().contains("spawnsurvivors_miniboss") ||
                                        deadMob.entityTags().contains("spawnsurvivors_elite")) ? 10
                                                : (RANDOM.nextFloat() < 0.85F ? 1 : 0);
                                if (pointAmount > 0) {
                                    session.addCraftPoints(pointAmount);
                                }

                                // Each gem is spawned as its own one-item entity: 10 for the boss,
                                // 5 for a mini boss or elite, and 1 for everything else.
                                int xpDropCount = 1;
                                if (deadMob.entityTags().contains("spawnsurvivors_boss")) {
                                    xpDropCount = 10;
                                } else if (deadMob.entityTags().contains("spawnsurvivors_miniboss")) {
                                    xpDropCount = 5;
                                } else if (deadMob.entityTags().contains("spawnsurvivors_elite")) {
                                    xpDropCount = 5;
                                }

                                for (int i = 0; i < xpDropCount; i++) {
                                    dropXpGem(deadMob.level(), deadMob.getX(), deadMob.getY(), deadMob.getZ());
                                }
                            }
                            // Victory needs both the boss tag and the evoker type, which is what
                            // spawnFinalBoss creates. The session is only marked inactive and
                            // stays in activeSessions; it is not moved to lastCompletedSessions,
                            // so no results menu opens from this path.
                            if (deadMob.entityTags().contains("spawnsurvivors_boss") &&
                                    deadMob.getType() == EntityTypes.EVOKER) {
                                session.setActive(false);
                                nearbyPlayer.sendSystemMessage(
                                        Component.translatable("spawnsurvivors.chat.victory"));
                                nearbyPlayer.level().playSound(null, nearbyPlayer.getX(), nearbyPlayer.getY(),
                                        nearbyPlayer.getZ(),
                                        SoundEvents.UI_TOAST_CHALLENGE_COMPLETE,
                                        SoundSource.PLAYERS, 1.0F, 1.0F);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Registers /spawnsurvivors with rush, wave and mission branches, each gated on the
        // game-master permission level. Under mission, start takes an optional type (default
        // protect_shrine); success and complete finish the mission as a success; fail and failed
        // finish it as a failure; a bare type word starts that mission; and a bare mission starts
        // protect_shrine. Literal branches win over the type argument, so the word success is
        // never taken as a type. The suggestion list only helps typing, and any word reaches
        // CoopMissionManager.
        event.getDispatcher().register(
                Commands.literal("spawnsurvivors")
                        .then(Commands.literal("rush")
                                .requires(source -> source.permissions()
                                        .hasPermission(new Permission.HasCommandLevel(PermissionLevel.GAMEMASTERS)))
                                .executes(context -> {
                                    // The player is null when the source is not a player, such as
                                    // the server console or a command block; the command then
                                    // fails with result 0.
                                    ServerPlayer player = context.getSource().getPlayer();
                                    if (player == null) {
                                        context.getSource().sendFailure(
                                                Component.translatable("spawnsurvivors.chat.command_player_only"));
                                        return 0;
                                    }
                                    SurvivalSession session = activeSessions.get(player.getUUID());
                                    // A paused session still counts as active here, so a forced
                                    // rush is accepted during a pause and its spawns begin once
                                    // the session resumes.
                                    if (session != null && session.isActive()) {
                                        triggerSwarmRush(player, session);
                                        context.getSource()
                                                .sendSuccess(
                                                        () -> Component.translatable("spawnsurvivors.chat.forced_swarm"),
                                                        true);
                                        return 1;
                                    } else {
                                        context.getSource()
                                                .sendFailure(Component.translatable("spawnsurvivors.chat.not_in_mode"));
                                        return 0;
                                    }
                                }))
                        .then(Commands.literal("wave")
                                .requires(source -> source.permissions()
                                        .hasPermission(new Permission.HasCommandLevel(PermissionLevel.GAMEMASTERS)))
                                .then(Commands.argument("waveNum", IntegerArgumentType.integer(1))
                                        .executes(context -> {
                                            ServerPlayer player = context.getSource().getPlayer();
                                            if (player == null) {
                                                context.getSource().sendFailure(
                                                        Component.translatable("spawnsurvivors.chat.command_player_only"));
                                                return 0;
                                            }
                                            SurvivalSession session = activeSessions.get(player.getUUID());
                                            if (session != null && session.isActive()) {
                                                // The integer(1) argument keeps waveNum at 1 or
                                                // more, so the counter set below is never negative.
                                                int waveNum = IntegerArgumentType.getInteger(context, "waveNum");
                                                session.setWave(waveNum);
                                                // This is the counter value where the chosen wave
                                                // begins, at 1200 ticks per wave. For example, wave
                                                // 5 gives (5 - 1) * 1200 = 4800, which is the
                                                // tick the mini boss checks for. Jumping past that
                                                // tick skips the mini boss, because the boss checks
                                                // use exact equality.
                                                session.setTickCounter((waveNum - 1) * 1200);
                                                context.getSource().sendSuccess(
                                                        () -> Component.translatable("spawnsurvivors.chat.set_wave",
                                                                waveNum),
                                                        true);
                                                return 1;
                                            } else {
                                                context.getSource()
                                                        .sendFailure(Component.translatable("spawnsurvivors.chat.not_in_mode"));
                                                return 0;
                                            }
                                        })))
                        .then(Commands.literal("mission")
                                .requires(source -> source.permissions()
                                        .hasPermission(new Permission.HasCommandLevel(PermissionLevel.GAMEMASTERS)))
                                .then(Commands.literal("start")
                                        .then(Commands.argument("type", StringArgumentType.word())
                                                .suggests((context, builder) -> SharedSuggestionProvider.suggest(
                                                        Arrays.asList("protect_shrine", "bounty_hunt",
                                                                "hold_circle", "orb_rally", "trap_surge",
                                                                "swarm_survival"),
                                                        builder))
                                                .executes(context -> executeMissionStart(context,
                                                        StringArgumentType.getString(context, "type"))))
                                        .executes(context -> executeMissionStart(context, "protect_shrine")))
                                .then(Commands.literal("success")
                                        .executes(context -> executeMissionFinish(context, true)))
                                .then(Commands.literal("complete")
                                        .executes(context -> executeMissionFinish(context, true)))
                                .then(Commands.literal("fail")
                                        .executes(context -> executeMissionFinish(context, false)))
                                .then(Commands.literal("failed")
                                        .executes(context -> executeMissionFinish(context, false)))
                                .then(Commands.argument("type", StringArgumentType.word())
                                        .suggests((context, builder) -> SharedSuggestionProvider.suggest(
                                                Arrays.asList("protect_shrine", "bounty_hunt",
                                                        "hold_circle", "orb_rally", "trap_surge",
                                                        "swarm_survival"),
                                                builder))
                                        .executes(context -> executeMissionStart(context,
                                                StringArgumentType.getString(context, "type"))))
                                .executes(context -> executeMissionStart(context, "protect_shrine"))));
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The tag is stored with the player's saved data, so the starter chest is placed on
            // the first login only and not on later logins.
            if (!player.entityTags().contains("spawnsurvivors_joined")) {
                player.addTag("spawnsurvivors_joined");
                placeSurvivalChest(player);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Respawns after leaving the End through its exit portal are skipped. Every other respawn
        // places a new chest, and the stored results, if any, are removed and shown once.
        if (!event.isEndConquered() && event.getEntity() instanceof ServerPlayer player) {
            placeSurvivalChest(player);
            SurvivalSession lastSession = lastCompletedSessions.remove(player.getUUID());
            if (lastSession != null) {
                openResultsGui(player, lastSession);
            }
        }
    }

    public static void placeSurvivalChest(ServerPlayer player) {
        // The chest is filled through SurvivalChestSpawner with a single survival orb.
        SurvivalChestSpawner.placeSurvivalChest(player, new ItemStack(MineSurvivors.SURVIVAL_ORB.get(), 1));
    }

    public static void triggerSwarmRush(ServerPlayer player, SurvivalSession session) {
        // The value 200 is passed to the session's horde trigger; while the horde is active,
        // onServerTick spawns every 5 ticks and each new mob gets the horde changes.
        session.triggerHorde(200);
        player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.swarm_warning"));
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 1.0F, 0.5F);
    }

    private static void sendHudMessage(ServerPlayer player, SurvivalSession session) {
        // The section-sign codes color each field, and the true flag sends the text to the action
        // bar, not to chat; it is resent every unpaused tick so the values stay current.
        player.sendSystemMessage(Component.literal(String.format(
                "§6W:%d §aLv:%d §eXP:%d/%d §7Kills:%d §cCP:%d",
                session.getWave(), session.getLevel(), session.getXp(), session.getRequiredXpForNextLevel(),
                session.getKillCount(), session.getCraftPoints())), true);
    }

    /**
     * An active session is ended in place: it stays in the map as inactive, is not moved to the
     * results map, and items are not cleared. Otherwise, a new session replaces any inactive one,
     * and a magic wand is added if the inventory has no matching wand stack.
     */
    private static void toggleSurvivalMode(ServerPlayer player) {
        UUID playerId = player.getUUID();
        if (activeSessions.containsKey(playerId) && activeSessions.get(playerId).isActive()) {
            SurvivalSession session = activeSessions.get(playerId);
            session.setActive(false);
            player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.mode_ended", session.getKillCount()));
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.WITHER_DEATH, SoundSource.PLAYERS, 0.8F, 1.0F);
        } else {
            SurvivalSession session = new SurvivalSession(playerId);
            activeSessions.put(playerId, session);
            player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.wave_started"));
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ENDER_DRAGON_GROWL, SoundSource.PLAYERS, 0.8F, 1.2F);

            if (!player.getInventory().contains(new ItemStack(MineSurvivors.MAGIC_WAND.get()))) {
                player.getInventory().add(new ItemStack(MineSurvivors.MAGIC_WAND.get()));
                player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.granted_weapon",
                        Component.translatable(MineSurvivors.MAGIC_WAND.get().getDescriptionId())));
            }
        }
    }

    private static void spawnWaveMob(ServerPlayer player, int wave, boolean isHorde) {
        ServerLevel level = player.level();
        // The spawn point lies on a ring 15 to 22 blocks from the player at a random angle; for
        // example, angle 0 and distance 20 place it 20 blocks along +X at the player's height.
        double angle = RANDOM.nextDouble() * 2.0 * Math.PI;
        double distance = 15.0 + RANDOM.nextDouble() * 7.0;
        double x = player.getX() + Math.cos(angle) * distance;
        double z = player.getZ() + Math.sin(angle) * distance;
        BlockPos spawnPos = BlockPos.containing(x, player.getY(), z);
        // First the point sinks while the block below is air, stopping 5 blocks above the world
        // bottom, then it rises while its own block is occupied, stopping 5 blocks below the top,
        // so the mob usually stands in air on a solid block.
        while (level.isEmptyBlock(spawnPos.below()) && spawnPos.getY() > level.getMinY() + 5) {
            spawnPos = spawnPos.below();
        }
        while (!level.isEmptyBlock(spawnPos) && spawnPos.getY() < level.getMaxY() - 5) {
            spawnPos = spawnPos.above();
        }

        EntityType<? extends Mob> type = SurvivalMobSelector.getMobTypeForWave(wave, RANDOM);
        // Any exception or error during creation or setup is swallowed, so that spawn is skipped
        // and the tick goes on.
        try {
            Mob mob = type.create(level, EntitySpawnReason.EVENT);
            if (mob != null) {
                mob.setPos(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5);
                mob.setYRot(RANDOM.nextFloat() * 360.0F);
                mob.setXRot(0.0F);
                // Tagging spawned slimes and cubes as parents is what lets onLivingDeath reward
                // them with points and gems.
                if (mob.getType() == EntityTypes.SLIME || mob.getType() == EntityTypes.MAGMA_CUBE) {
                    mob.addTag("spawnsurvivors_parent");
                }
                // Zombified piglins and piglins are given the player as a target directly, rather
                // than being left to their own targeting rules.
                if (mob.getType() == EntityTypes.ZOMBIFIED_PIGLIN || mob.getType() == EntityTypes.PIGLIN) {
                    mob.setTarget(player);
                }
                // Horde mobs are never made elite; outside a horde each mob has a 10% chance of
                // becoming elite.
                if (isHorde) {
                    makeMobHordeSwarm(mob);
                } else if (RANDOM.nextFloat() < 0.1F) {
                    makeMobElite(mob);
                }
                level.addFreshEntity(mob);
            }
        } catch (Throwable ignored) {
        }
    }

    private static void spawnMiniBoss(ServerPlayer player) {
        ServerLevel level = player.level();
        // nextInt(10) - 5 gives an offset from -5 to 4 on X and Z, at the player's own block
        // height, with one block added to Y when the mob is placed.
        BlockPos spawnPos = player.blockPosition().offset(RANDOM.nextInt(10) - 5, 0, RANDOM.nextInt(10) - 5);
        try {
            Mob boss = EntityTypes.MAGMA_CUBE.create(level, EntitySpawnReason.EVENT);
            if (boss != null) {
                boss.setPos(spawnPos.getX() + 0.5, spawnPos.getY() + 1.0, spawnPos.getZ() + 0.5);
                try {
                    // The size is set by a reflective call to a public setSize(int, boolean) with
                    // size 6. If the lookup or the call throws, the trace is printed and the cube
                    // spawns at the size it was created with.
                    Method setSizeMethod = boss.getClass().getMethod("setSize", int.class,
                            boolean.class);
                    setSizeMethod.invoke(boss, 6, true);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                // The mini-boss tag makes this cube eligible for rewards despite being a magma
                // cube, worth 10 points and 5 gems, and makes it a target of the death cleanup.
                boss.addTag("spawnsurvivors_miniboss");
                boss.setCustomName(Component.translatable("spawnsurvivors.boss.magma_behemoth"));
                boss.setCustomNameVisible(true);
                boss.setTarget(player);
                level.addFreshEntity(boss);
                player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.miniboss_spawned"));
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 1.0F, 0.7F);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static void spawnFinalBoss(ServerPlayer player) {
        ServerLevel level = player.level();
        BlockPos spawnPos = player.blockPosition().offset(RANDOM.nextInt(10) - 5, 0, RANDOM.nextInt(10) - 5);
        try {
            Mob boss = EntityTypes.EVOKER.create(level, EntitySpawnReason.EVENT);
            if (boss != null) {
                boss.setPos(spawnPos.getX() + 0.5, spawnPos.getY() + 1.0, spawnPos.getZ() + 0.5);
                // The base max health is multiplied by ten before health is set, so the new cap
                // allows the evoker to start at full health; for example, a base of 24 becomes
                // 240.
                AttributeInstance maxHealth = boss.getAttribute(Attributes.MAX_HEALTH);
                if (maxHealth != null) {
                    double originalVal = maxHealth.getBaseValue();
                    maxHealth.setBaseValue(originalVal * 10.0);
                    boss.setHealth((float) (originalVal * 10.0));
                }
                // 999999 ticks lasts far beyond the session's length, and amplifier 0 is Speed I.
                boss.addEffect(new MobEffectInstance(MobEffects.SPEED, 999999, 0));
                boss.addTag("spawnsurvivors_boss");
                boss.setCustomName(Component.translatable("spawnsurvivors.boss.arch_illager"));
                boss.setCustomNameVisible(true);
                boss.setTarget(player);
                level.addFreshEntity(boss);
                player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.finalboss_spawned"));
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 1.0F, 0.8F);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Elites get the elite tag (10 points and 5 gems on death), triple base max health with health
     * refilled to match, and Speed II. Zombies and skeletons also get gold helmet and chestplate
     * with a drop chance of zero, so the armor never drops.
     */
    private static void makeMobElite(Mob mob) {
        mob.addTag("spawnsurvivors_elite");
        mob.setCustomName(Component.translatable("spawnsurvivors.elite.name_prefix", mob.getType().getDescription()));
        mob.setCustomNameVisible(true);
        AttributeInstance maxHealth = mob.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) {
            double originalVal = maxHealth.getBaseValue();
            maxHealth.setBaseValue(originalVal * 3.0);
            mob.setHealth((float) (originalVal * 3.0));
        }
        mob.addEffect(new MobEffectInstance(MobEffects.SPEED, 999999, 1));
        if (mob.getType() == EntityTypes.ZOMBIE || mob.getType() == EntityTypes.SKELETON) {
            mob.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.GOLDEN_HELMET));
            mob.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.GOLDEN_CHESTPLATE));
            mob.setDropChance(EquipmentSlot.HEAD, 0.0F);
            mob.setDropChance(EquipmentSlot.CHEST, 0.0F);
        }
    }

    /**
     * Horde mobs have half their base max health, with health set to match, and Speed II; the
     * horde tag lets handlePlayerDeath find and discard them.
     */
    private static void makeMobHordeSwarm(Mob mob) {
        mob.addTag("spawnsurvivors_horde");
        AttributeInstance maxHealth = mob.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) {
            double originalVal = maxHealth.getBaseValue();
            maxHealth.setBaseValue(originalVal * 0.5);
            mob.setHealth((float) (originalVal * 0.5));
        }
        mob.addEffect(new MobEffectInstance(MobEffects.SPEED, 999999, 1));
    }

    private static void dropXpGem(Level level, double x, double y, double z) {
        ItemStack gemStack = new ItemStack(MineSurvivors.XP_GEM.get(), 1);
        // The gem appears half a block above the mob's position as a normal item entity without
        // the manually-dropped tag, so it can be picked up but never fused.
        ItemEntity itemEntity = new ItemEntity(level, x, y + 0.5, z, gemStack);
        level.addFreshEntity(itemEntity);
    }

    /**
     * Every inventory slot is scanned, and each gem stack is counted and emptied. Each gem heals
     * 0.5 and adds 1 XP; for example, 4 gems heal 2.0 and call addXp(4). When addXp reports a
     * level gained, one level-up menu opens.
     */
    private static void checkAndAbsorbXpGems(ServerPlayer player, SurvivalSession session) {
        int absorbedCount = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(MineSurvivors.XP_GEM.get())) {
                absorbedCount += stack.getCount();
                player.getInventory().setItem(i, ItemStack.EMPTY);
            }
        }

        if (absorbedCount > 0) {
            player.heal(0.5f * absorbedCount);
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.5F, 1.5F);
            boolean leveledUp = session.addXp(absorbedCount);
            if (leveledUp) {
                player.sendSystemMessage(
                        Component.translatable("spawnsurvivors.chat.levelup", session.getLevel()));
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0F, 1.0F);
                openLevelUpGui(player);
            }
        }
    }

    private static void openLevelUpGui(ServerPlayer player) {
        // Invulnerability is switched on just before the level-up menu opens.
        player.setInvulnerable(true);
        player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new LevelUpMenu(id, inv),
                Component.translatable("spawnsurvivors.gui.levelup_title")));
    }

    /**
     * Returns null for a player with no session, and can return a session that is no longer
     * active.
     */
    public static SurvivalSession getSession(UUID playerId) {
        return activeSessions.get(playerId);
    }

    private static void handlePlayerDeath(ServerPlayer player) {
        // The entry is removed first, so a death removes any session, active or not; only a
        // session that was still active is moved to the results map and triggers the cleanup
        // below.
        SurvivalSession session = activeSessions.remove(player.getUUID());
        if (session != null && session.isActive()) {
            session.setActive(false);
            lastCompletedSessions.put(player.getUUID(), session);
            clearModItems(player);
            ServerLevel level = player.level();

            // 最後のセッションが終わったら進行中の協力ミッションを失敗で終了
            if (CoopMissionManager.hasActiveMission() && activeSessions.values().stream().noneMatch(SurvivalSession::isActive)) {
                CoopMissionManager.forceFinishMission(false, List.of(player), level);
            }
            DispenserTurretWeapon.clearAllTurrets(level);

            StickyPistonTrapWeapon.clearAllPistons(level);

            AutoTntTrapWeapon.clearAllTntStations(level);

            VortexCoreTrapWeapon.clearAllVortexes(level);

            SoulChillTrapWeapon.clearAllChills(level);

            BeaconShrineTrapWeapon.clearAllBeacons(level);

            LightningRodTrapWeapon.clearAllRods(level);
            // Within 64 blocks of the dead player, every mob carrying one of the five game tags is
            // discarded. Discarding is not a death, so onLivingDeath does not reward or count
            // these mobs.
            List<Mob> mobs = level.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(64.0),
                    mob -> mob.entityTags().contains("spawnsurvivors_parent") ||
                            mob.entityTags().contains("spawnsurvivors_miniboss") ||
                            mob.entityTags().contains("spawnsurvivors_boss") ||
                            mob.entityTags().contains("spawnsurvivors_elite") ||
                            mob.entityTags().contains("spawnsurvivors_horde"));
            for (Mob mob : mobs) {
                mob.discard();
            }
            // Dropped items within 64 blocks are removed when they are one of the game's item
            // types, the same list that clearModItems uses, or an evolved fusion result.
            List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(64.0),
                    itemEntity -> {
                        ItemStack stack = itemEntity.getItem();
                        return stack.is(MineSurvivors.MAGIC_WAND.get()) ||
                                stack.is(MineSurvivors.GARLIC_AURA.get()) ||
                                stack.is(MineSurvivors.ORBITING_BLADES.get()) ||
                                stack.is(MineSurvivors.LIGHTNING_TOME.get()) ||
                                stack.is(MineSurvivors.HOLY_WATER.get()) ||
                                stack.is(MineSurvivors.BLAZE_ROD.get()) ||
                                stack.is(MineSurvivors.ENDER_RING.get()) ||
                                stack.is(MineSurvivors.POCKET_TNT.get()) ||
                                stack.is(MineSurvivors.DISPENSER_TURRET.get()) ||
                                stack.is(MineSurvivors.STICKY_PISTON_TRAP.get()) ||
                                stack.is(MineSurvivors.AUTO_TNT_TRAP.get()) ||
                                stack.is(MineSurvivors.VORTEX_CORE_TRAP.get()) ||
                                stack.is(MineSurvivors.SOUL_CHILL_TRAP.get()) ||
                                stack.is(MineSurvivors.BEACON_SHRINE_TRAP.get()) ||
                                stack.is(MineSurvivors.LIGHTNING_ROD_TRAP.get()) ||
                                stack.is(MineSurvivors.XP_GEM.get()) ||
                                stack.is(MineSurvivors.STAT_SPINACH.get()) ||
                                stack.is(MineSurvivors.STAT_EMPTY_TOME.get()) ||
                                stack.is(MineSurvivors.STAT_WINGS.get()) ||
                                stack.is(MineSurvivors.STAT_ARMOR.get()) ||
                                stack.is(MineSurvivors.STAT_RABBITS_FOOT.get()) ||
                                stack.is(MineSurvivors.STAT_ECHO_SHARD.get()) ||
                                stack.is(MineSurvivors.STAT_GHAST_TEAR.get()) ||
                                stack.is(MineSurvivors.STAT_MAGMA_CREAM.get()) ||
                                stack.is(MineSurvivors.STAT_MAGNET.get()) ||
                                stack.is(MineSurvivors.FORCE_TEMPEST.get()) ||
                                stack.is(MineSurvivors.SANCTUARY.get()) ||
                                stack.is(MineSurvivors.THUNDER_RIFT.get()) ||
                                stack.is(MineSurvivors.SUPERNOVA.get()) ||
                                stack.is(MineSurvivors.MUSKET.get()) ||
                                stack.is(MineSurvivors.RAILGUN.get()) ||
                                itemEntity.entityTags().contains("spawnsurvivors_evolved_result");
                    });
            for (ItemEntity itemEntity : items) {
                itemEntity.discard();
            }
        }
    }

    private static void openResultsGui(ServerPlayer player, SurvivalSession session) {
        // The menu is given the finished session object itself, from which the results are read.
        player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new ResultsMenu(id, inv, session),
                Component.translatable("spawnsurvivors.gui.results_title")));
    }

    /**
     * Unlike toggleSurvivalMode, this ends any existing session, clears all mod items from the
     * inventory and then starts a fresh session, so the new run begins with only the magic wand.
     * The old session is not moved to the results map.
     */
    public static void startNewGame(ServerPlayer player) {
        UUID playerId = player.getUUID();
        if (activeSessions.containsKey(playerId)) {
            activeSessions.get(playerId).setActive(false);
        }
        clearModItems(player);
        SurvivalSession session = new SurvivalSession(playerId);
        activeSessions.put(playerId, session);
        player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.wave_started"));
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ENDER_DRAGON_GROWL, SoundSource.PLAYERS, 0.8F, 1.2F);

        if (!player.getInventory().contains(new ItemStack(MineSurvivors.MAGIC_WAND.get()))) {
            player.getInventory().add(new ItemStack(MineSurvivors.MAGIC_WAND.get()));
            player.sendSystemMessage(Component.translatable("spawnsurvivors.chat.granted_weapon",
                    Component.translatable(MineSurvivors.MAGIC_WAND.get().getDescriptionId())));
        }
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Post event) {
        // Only damage from a living attacker counts. With magma cream, the attacker takes 2 thorns
        // damage per cream, credited to the player, and burns for 40 ticks; for example, 3 creams
        // deal 6 damage.
        if (event.getEntity() instanceof ServerPlayer player) {
            if (event.getSource().getEntity() instanceof LivingEntity attacker) {
                SurvivalSession session = activeSessions.get(player.getUUID());
                if (session != null && session.isActive() && !session.isPaused()) {
                    int magmaCreamLv = AutoAttackEngine.getItemCount(player, MineSurvivors.STAT_MAGMA_CREAM.get());
                    if (magmaCreamLv > 0) {
                        float retroDamage = magmaCreamLv * 2.0f;
                        attacker.hurt(player.damageSources().thorns(player), retroDamage);
                        attacker.igniteForTicks(40);
                    }
                }
            }
        }
    }

    /**
     * Stacks are matched by item type only, across every inventory slot, and the matching slots
     * are emptied without dropping anything.
     */
    public static void clearModItems(ServerPlayer player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(MineSurvivors.MAGIC_WAND.get()) ||
                    stack.is(MineSurvivors.GARLIC_AURA.get()) ||
                    stack.is(MineSurvivors.ORBITING_BLADES.get()) ||
                    stack.is(MineSurvivors.LIGHTNING_TOME.get()) ||
                    stack.is(MineSurvivors.HOLY_WATER.get()) ||
                    stack.is(MineSurvivors.BLAZE_ROD.get()) ||
                    stack.is(MineSurvivors.ENDER_RING.get()) ||
                    stack.is(MineSurvivors.POCKET_TNT.get()) ||
                    stack.is(MineSurvivors.DISPENSER_TURRET.get()) ||
                    stack.is(MineSurvivors.STICKY_PISTON_TRAP.get()) ||
                    stack.is(MineSurvivors.AUTO_TNT_TRAP.get()) ||
                    stack.is(MineSurvivors.VORTEX_CORE_TRAP.get()) ||
                    stack.is(MineSurvivors.SOUL_CHILL_TRAP.get()) ||
                    stack.is(MineSurvivors.BEACON_SHRINE_TRAP.get()) ||
                    stack.is(MineSurvivors.LIGHTNING_ROD_TRAP.get()) ||
                    stack.is(MineSurvivors.XP_GEM.get()) ||
                    stack.is(MineSurvivors.STAT_SPINACH.get()) ||
                    stack.is(MineSurvivors.STAT_EMPTY_TOME.get()) ||
                    stack.is(MineSurvivors.STAT_WINGS.get()) ||
                    stack.is(MineSurvivors.STAT_ARMOR.get()) ||
                    stack.is(MineSurvivors.STAT_RABBITS_FOOT.get()) ||
                    stack.is(MineSurvivors.STAT_ECHO_SHARD.get()) ||
                    stack.is(MineSurvivors.STAT_GHAST_TEAR.get()) ||
                    stack.is(MineSurvivors.STAT_MAGMA_CREAM.get()) ||
                    stack.is(MineSurvivors.STAT_MAGNET.get()) ||
                    stack.is(MineSurvivors.FORCE_TEMPEST.get()) ||
                    stack.is(MineSurvivors.SANCTUARY.get()) ||
                    stack.is(MineSurvivors.THUNDER_RIFT.get()) ||
                    stack.is(MineSurvivors.SUPERNOVA.get()) ||
                    stack.is(MineSurvivors.MUSKET.get()) ||
                    stack.is(MineSurvivors.RAILGUN.get())) {
                player.getInventory().setItem(i, ItemStack.EMPTY);
            }
        }
    }

    /**
     * The registry's weapons are checked for one whose item matches the stack. A stack on cooldown
     * returns SUCCESS, so the click is used up without firing. The weapon level is how many of
     * that item the player holds, and damage is scaled by the spinach count. If triggerActiveUse
     * returns false, the loop keeps going and ends in PASS, so vanilla use proceeds.
     */
    private static InteractionResult handleWeaponUse(ServerPlayer player, Level level,
            ItemStack stack, InteractionHand hand) {
        SurvivalSession session = activeSessions.get(player.getUUID());
        if (session != null && session.isActive() && !session.isPaused()) {
            Item item = stack.getItem();
            for (SurvivalWeapon weapon : SurvivalWeaponRegistry.getWeapons()) {
                if (weapon.getItem() == item) {
                    if (player.getCooldowns().isOnCooldown(stack)) {
                        return InteractionResult.SUCCESS;
                    }
                    int spinachLv = AutoAttackEngine.getItemCount(player, MineSurvivors.STAT_SPINACH.get());
                    float damageMultiplier = AutoAttackCalculator.getDamageMultiplier(spinachLv);
                    int lv = AutoAttackEngine.getItemCount(player, item);
                    if (weapon.triggerActiveUse(player, (ServerLevel) level, stack, lv, damageMultiplier)) {
                        int cooldown = weapon.getActiveCooldown(lv);
                        if (cooldown > 0) {
                            player.getCooldowns().addCooldown(stack, cooldown);
                        }
                        return InteractionResult.SUCCESS;
                    }
                }
            }
            return InteractionResult.PASS;
        }
        return InteractionResult.PASS;
    }

    /**
     * Collects items tagged as manually dropped within 8 blocks of each player who has an active
     * session in this level.
     */
    private static void tickGroundFusion(ServerLevel level, MinecraftServer server) {
        Set<ItemEntity> candidates = new HashSet<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            SurvivalSession session = activeSessions.get(player.getUUID());
            if (session != null && session.isActive() && player.level() == level) {
                List<ItemEntity> nearby = level.getEntitiesOfClass(ItemEntity.class,
                        player.getBoundingBox().inflate(8.0),
                        e -> e.isAlive() && e.entityTags().contains("spawnsurvivors_manually_dropped"));
                candidates.addAll(nearby);
            }
        }

        // Candidates are tagged items within 8 blocks of any active player in this level. A set is
        // used so items near two players are counted once.
        if (candidates.size() < 2) {
            return;
        }

        List<ItemEntity> candidateList = new ArrayList<>(candidates);

        // Each unordered pair is tested once. The first live pair within 1.5 blocks that has a
        // recipe is fused, and the method returns, so each call fuses at most one pair.
        for (int i = 0; i < candidateList.size(); i++) {
            for (int j = i + 1; j < candidateList.size(); j++) {
                ItemEntity entityA = candidateList.get(i);
                ItemEntity entityB = candidateList.get(j);

                if (!entityA.isAlive() || !entityB.isAlive()) {
                    continue;
                }

                if (entityA.distanceToSqr(entityB) > 2.25) { // 1.5ブロックの二乗
                    continue;
                }

                // The two item types are passed in entity order; executeFusion then works out
                // which stack matches which recipe ingredient.
                SurvivalWeaponRegistry.FusionRecipe recipe = SurvivalWeaponRegistry
                        .findMatchingRecipe(entityA.getItem().getItem(), entityB.getItem().getItem());

                if (recipe != null) {

                    executeFusion(level, entityA, entityB, recipe);
                    return;
                }
            }
        }
    }

    private static void executeFusion(ServerLevel level, ItemEntity entityA, ItemEntity entityB,
            SurvivalWeaponRegistry.FusionRecipe recipe) {
        int countA = entityA.getItem().getCount();
        int countB = entityB.getItem().getCount();

        // The owners are the players recorded on the item entities; a null owner, or an owner who
        // is not online, means no inventory is emptied for that side.
        UUID ownerUuidA = entityA.getOwner() != null ? entityA.getOwner().getUUID() : null;
        UUID ownerUuidB = entityB.getOwner() != null ? entityB.getOwner().getUUID() : null;

        // Knowing whether entity A holds the recipe's first weapon decides which ingredient is
        // taken from each owner, so each owner loses the same item type they threw.
        boolean aIsRecipeA = entityA.getItem().is(recipe.getWeaponA());

        ServerPlayer pA = ownerUuidA != null ? level.getServer().getPlayerList().getPlayer(ownerUuidA) : null;
        ServerPlayer pB = ownerUuidB != null ? level.getServer().getPlayerList().getPlayer(ownerUuidB) : null;

        int vacuumA = 0;
        int vacuumB = 0;
        if (pA != null) {
            // A側の素材をインベントリから回収する
            Item toVacuumA = aIsRecipeA ? recipe.getWeaponA() : recipe.getWeaponB();
            vacuumA = vacuumInventoryItem(pA, toVacuumA);
        }
        // When both stacks come from the same player, that player gives up both ingredients.
        if (pB != null) {
            // B側の素材をインベントリから回収する
            Item toVacuumB = aIsRecipeA ? recipe.getWeaponB() : recipe.getWeaponA();
            vacuumB = vacuumInventoryItem(pB, toVacuumB);
        }

        // The result's stack size adds the two ground stacks to everything taken from the
        // inventories, with a minimum of 1. For example, one item on each side plus two more of
        // A's item held by A's owner gives 1 + 1 + 2 + 0 = 4.
        int sumLevel = Math.max(1, countA + countB + vacuumA + vacuumB);

        // The result, lightning and sounds are centered on the midpoint between the two items.
        double cx = (entityA.getX() + entityB.getX()) / 2.0;
        double cy = (entityA.getY() + entityB.getY()) / 2.0;
        double cz = (entityA.getZ() + entityB.getZ()) / 2.0;

        // Both inputs are discarded before the result is spawned; the pair loop's isAlive check
        // then skips them for the rest of that pass.
        entityA.discard();
        entityB.discard();

        try {
            LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
            if (bolt != null) {
                bolt.setPos(cx, cy, cz);
                // A visual-only bolt shows the strike without dealing damage or starting fires.
                bolt.setVisualOnly(true);
                level.addFreshEntity(bolt);
            }
        } catch (Throwable ignored) {
        }

        level.playSound(null, cx, cy, cz, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE,
                SoundSource.PLAYERS, 1.0F, 0.8F);
        level.playSound(null, cx, cy, cz, SoundEvents.LIGHTNING_BOLT_THUNDER,
                SoundSource.PLAYERS, 0.8F, 1.2F);

        ItemStack evolvedStack = new ItemStack(recipe.getResult(), sumLevel);
        ItemEntity evolved = new ItemEntity(level, cx, cy + 0.3, cz, evolvedStack);
        // The result is not tagged as manually dropped, so it cannot be fused again until a player
        // picks it up and throws it, at which point it gets that tag.
        evolved.addTag("spawnsurvivors_evolved_result");

        level.addFreshEntity(evolved);

        // 拾得時にバンするため pendingBanRecipes に登録
        pendingBanRecipes.put(evolved.getUUID(), recipe);
    }

    /**
     * Maps an evolved item entity's UUID to the recipe that made it, so the pickup handler can ban
     * both ingredients; entries are removed on pickup.
     */
    private static final Map<UUID, SurvivalWeaponRegistry.FusionRecipe> pendingBanRecipes = new ConcurrentHashMap<>();

    /**
     * 進化アイテムを拾ったプレイヤーのセッションで両素材をバンする
     */
    public static void handleEvolvedItemPickup(ServerPlayer player, UUID itemEntityUuid) {
        // The entry is removed before the session check, so the ban can apply once at most. If the
        // picker has no session at all, the recipe is simply dropped; an inactive session still
        // receives the bans.
        SurvivalWeaponRegistry.FusionRecipe recipe = pendingBanRecipes.remove(itemEntityUuid);
        if (recipe == null)
            return;
        SurvivalSession session = activeSessions.get(player.getUUID());
        if (session == null)
            return;
        session.banItem(recipe.getWeaponA());
        session.banItem(recipe.getWeaponB());
    }

    /**
     * Empties every slot holding the item and returns the total count removed, with 0 when none
     * was found.
     */
    public static int vacuumInventoryItem(ServerPlayer player, Item item) {
        int count = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(item)) {
                count += stack.getCount();
                player.getInventory().setItem(i, ItemStack.EMPTY);
            }
        }
        return count;
    }

    /**
     * Needs a player as command source. It passes every online player and the source's level to
     * the mission manager, and reports false from it as a mission already running.
     */
    private static int executeMissionStart(CommandContext<CommandSourceStack> context, String missionType) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null) {
            context.getSource().sendFailure(Component.translatable("spawnsurvivors.chat.command_player_only"));
            return 0;
        }
        List<ServerPlayer> players = context.getSource().getServer().getPlayerList().getPlayers();
        boolean started = CoopMissionManager.forceTriggerMission(missionType, players, context.getSource().getLevel());
        if (started) {
            context.getSource().sendSuccess(
                    () -> Component.translatable("spawnsurvivors.chat.forced_mission", missionType), true);
            return 1;
        } else {
            context.getSource()
                    .sendFailure(Component.translatable("spawnsurvivors.chat.mission_already_active"));
            return 0;
        }
    }

    /**
     * Finishes the current coop mission as a success or failure for every online player. False
     * from the mission manager is reported as no active mission.
     */
    private static int executeMissionFinish(CommandContext<CommandSourceStack> context, boolean success) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null) {
            context.getSource().sendFailure(Component.translatable("spawnsurvivors.chat.command_player_only"));
            return 0;
        }
        List<ServerPlayer> players = context.getSource().getServer().getPlayerList().getPlayers();
        boolean finished = CoopMissionManager.forceFinishMission(success, players, context.getSource().getLevel());
        if (finished) {
            context.getSource().sendSuccess(
                    () -> Component.translatable(success ? "spawnsurvivors.chat.forced_mission_complete"
                            : "spawnsurvivors.chat.forced_mission_failed"),
                    true);
            return 1;
        } else {
            context.getSource().sendFailure(Component.translatable("spawnsurvivors.chat.no_active_mission"));
            return 0;
        }
    }

}
