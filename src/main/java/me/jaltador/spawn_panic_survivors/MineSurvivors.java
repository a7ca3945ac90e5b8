/*
 * Sets up the NeoForge mod: it declares deferred registers for blocks, items, creative tabs and
 * particle types, then fills the item and particle registers with entries. The constructor
 * attaches every register and event listener to the mod event bus, so the registry entries exist
 * before any handler calls get() on them. commonSetup then rebuilds SurvivalWeaponRegistry from
 * scratch: it links each weapon item to its logic class, marks the evolved items and declares the
 * two-input fusion recipes. Client-only handlers in ClientModEvents are wired up only on the
 * client distribution, where they log the user name and bind the golden sweep particle to its
 * renderer.
 */
package me.jaltador.spawn_panic_survivors;

import com.mojang.logging.LogUtils;

import me.jaltador.spawn_panic_survivors.client.GoldenSweepParticle;
import me.jaltador.spawn_panic_survivors.game.AutoTntTrapWeapon;
import me.jaltador.spawn_panic_survivors.game.BeaconShrineTrapWeapon;
import me.jaltador.spawn_panic_survivors.game.BlazeRodWeapon;
import me.jaltador.spawn_panic_survivors.game.DispenserTurretWeapon;
import me.jaltador.spawn_panic_survivors.game.EnderRingWeapon;
import me.jaltador.spawn_panic_survivors.game.ForceTempestWeapon;
import me.jaltador.spawn_panic_survivors.game.GarlicAuraWeapon;
import me.jaltador.spawn_panic_survivors.game.HolyWaterWeapon;
import me.jaltador.spawn_panic_survivors.game.LightningRodTrapWeapon;
import me.jaltador.spawn_panic_survivors.game.LightningTomeWeapon;
import me.jaltador.spawn_panic_survivors.game.MagicWandWeapon;
import me.jaltador.spawn_panic_survivors.game.MusketWeapon;
import me.jaltador.spawn_panic_survivors.game.OrbitingBladesWeapon;
import me.jaltador.spawn_panic_survivors.game.PocketTntWeapon;
import me.jaltador.spawn_panic_survivors.game.RailgunWeapon;
import me.jaltador.spawn_panic_survivors.game.SanctuaryWeapon;
import me.jaltador.spawn_panic_survivors.game.SoulChillTrapWeapon;
import me.jaltador.spawn_panic_survivors.game.StickyPistonTrapWeapon;
import me.jaltador.spawn_panic_survivors.game.SupernovaWeapon;
import me.jaltador.spawn_panic_survivors.game.SurvivalWeaponRegistry;
import me.jaltador.spawn_panic_survivors.game.ThunderRiftWeapon;
import me.jaltador.spawn_panic_survivors.game.VortexCoreTrapWeapon;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

// The value here should match an entry in the META-INF/neoforge.mods.toml file
@Mod(MineSurvivors.MODID)
public class MineSurvivors {
    /**
     * Namespace shared by every register below, so each entry gets an id such as
     * spawnsurvivors:magic_wand.
     */
    public static final String MODID = "spawnsurvivors";
    private static final Logger LOGGER = LogUtils.getLogger();

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    /**
     * Every item here comes from registerSimpleItem with default properties, so the items
     * themselves carry no custom behaviour; what they do is attached later by the weapon objects
     * built in commonSetup.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    // --- PARTICLES ---
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(Registries.PARTICLE_TYPE, MODID);
    /**
     * The false argument leaves the particle subject to the client's normal particle limits. The
     * holder is used in two places: commonSetup passes it to SurvivalWeaponRegistry as a supplier,
     * and the client binds its render provider to it.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> GOLDEN_SWEEP = PARTICLE_TYPES.register("golden_sweep", () -> new SimpleParticleType(false));

    /**
     * Serves as the custom tab's icon and its first entry.
     */
    public static final DeferredItem<Item> SURVIVAL_ORB = ITEMS.registerSimpleItem("survival_orb", Item.Properties::new);

    // --- Weapon Items ---
    public static final DeferredItem<Item> MAGIC_WAND = ITEMS.registerSimpleItem("magic_wand", Item.Properties::new);
    public static final DeferredItem<Item> GARLIC_AURA = ITEMS.registerSimpleItem("garlic_aura", Item.Properties::new);
    public static final DeferredItem<Item> ORBITING_BLADES = ITEMS.registerSimpleItem("orbiting_blades", Item.Properties::new);
    public static final DeferredItem<Item> LIGHTNING_TOME = ITEMS.registerSimpleItem("lightning_tome", Item.Properties::new);
    public static final DeferredItem<Item> HOLY_WATER = ITEMS.registerSimpleItem("holy_water", Item.Properties::new);
    /**
     * XP_GEM and the stat items are not registered as weapons in commonSetup; STAT_ECHO_SHARD is
     * the only one that SurvivalWeaponRegistry receives, and it arrives as a supplier.
     */
    public static final DeferredItem<Item> XP_GEM = ITEMS.registerSimpleItem("xp_gem", Item.Properties::new);
    public static final DeferredItem<Item> STAT_SPINACH = ITEMS.registerSimpleItem("stat_spinach", Item.Properties::new);
    public static final DeferredItem<Item> STAT_EMPTY_TOME = ITEMS.registerSimpleItem("stat_empty_tome", Item.Properties::new);
    public static final DeferredItem<Item> STAT_WINGS = ITEMS.registerSimpleItem("stat_wings", Item.Properties::new);
    public static final DeferredItem<Item> STAT_ARMOR = ITEMS.registerSimpleItem("stat_armor", Item.Properties::new);

    /**
     * The id lives in this mod's namespace, so this item is spawnsurvivors:blaze_rod and is a
     * separate item from the vanilla blaze rod.
     */
    public static final DeferredItem<Item> BLAZE_ROD = ITEMS.registerSimpleItem("blaze_rod", Item.Properties::new);
    public static final DeferredItem<Item> ENDER_RING = ITEMS.registerSimpleItem("ender_ring", Item.Properties::new);
    public static final DeferredItem<Item> POCKET_TNT = ITEMS.registerSimpleItem("pocket_tnt", Item.Properties::new);
    public static final DeferredItem<Item> DISPENSER_TURRET = ITEMS.registerSimpleItem("dispenser_turret", Item.Properties::new);
    public static final DeferredItem<Item> STICKY_PISTON_TRAP = ITEMS.registerSimpleItem("sticky_piston_trap", Item.Properties::new);
    public static final DeferredItem<Item> AUTO_TNT_TRAP = ITEMS.registerSimpleItem("auto_tnt_trap", Item.Properties::new);

    // Traps
    public static final DeferredItem<Item> VORTEX_CORE_TRAP = ITEMS.registerSimpleItem("vortex_core_trap", Item.Properties::new);
    /**
     * Each trap item is paired with its own trap weapon class in commonSetup, just like the other
     * weapons.
     */
    public static final DeferredItem<Item> SOUL_CHILL_TRAP = ITEMS.registerSimpleItem("soul_chill_trap", Item.Properties::new);
    public static final DeferredItem<Item> BEACON_SHRINE_TRAP = ITEMS.registerSimpleItem("beacon_shrine_trap", Item.Properties::new);
    public static final DeferredItem<Item> LIGHTNING_ROD_TRAP = ITEMS.registerSimpleItem("lightning_rod_trap", Item.Properties::new);

    // Stats / Tomes
    public static final DeferredItem<Item> STAT_RABBITS_FOOT = ITEMS.registerSimpleItem("stat_rabbits_foot", Item.Properties::new);
    /**
     * The echo shard is the stat item that commonSetup hands to SurvivalWeaponRegistry through
     * setEchoShardSupplier.
     */
    public static final DeferredItem<Item> STAT_ECHO_SHARD = ITEMS.registerSimpleItem("stat_echo_shard", Item.Properties::new);
    public static final DeferredItem<Item> STAT_GHAST_TEAR = ITEMS.registerSimpleItem("stat_ghast_tear", Item.Properties::new);
    public static final DeferredItem<Item> STAT_MAGMA_CREAM = ITEMS.registerSimpleItem("stat_magma_cream", Item.Properties::new);
    public static final DeferredItem<Item> STAT_MAGNET = ITEMS.registerSimpleItem("stat_magnet", Item.Properties::new);

    public static final DeferredItem<Item> MUSKET = ITEMS.registerSimpleItem("musket", Item.Properties::new);
    /**
     * RAILGUN is the output of the MUSKET plus LIGHTNING_TOME fusion declared in commonSetup.
     */
    public static final DeferredItem<Item> RAILGUN = ITEMS.registerSimpleItem("railgun", Item.Properties::new);

    /**
     * These four items, together with RAILGUN, are marked as evolved in commonSetup, and each of
     * them is the output of exactly one fusion recipe there.
     */
    public static final DeferredItem<Item> FORCE_TEMPEST = ITEMS.registerSimpleItem("force_tempest", Item.Properties::new);
    public static final DeferredItem<Item> SANCTUARY = ITEMS.registerSimpleItem("sanctuary", Item.Properties::new);
    public static final DeferredItem<Item> THUNDER_RIFT = ITEMS.registerSimpleItem("thunder_rift", Item.Properties::new);
    public static final DeferredItem<Item> SUPERNOVA = ITEMS.registerSimpleItem("supernova", Item.Properties::new);

    /**
     * The tab is ordered after the vanilla combat tab. Both the icon and displayItems are lambdas,
     * so they only call get() when the tab is built, which happens after item registration. The
     * accept order below sets the slot order in the tab. This tab lists every registered item,
     * including the traps and evolved weapons that addCreative leaves out.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> EXAMPLE_TAB = CREATIVE_MODE_TABS.register("example_tab", () -> CreativeModeTab.builder()
        .title(Component.translatable("itemGroup.spawnsurvivors"))
        .withTabsBefore(CreativeModeTabs.COMBAT)
        .icon(() -> SURVIVAL_ORB.get().getDefaultInstance())
        .displayItems((parameters, output) -> {
            output.accept(SURVIVAL_ORB.get());
            output.accept(MAGIC_WAND.get());
            output.accept(GARLIC_AURA.get());
            output.accept(ORBITING_BLADES.get());
            output.accept(LIGHTNING_TOME.get());
            output.accept(HOLY_WATER.get());
            output.accept(BLAZE_ROD.get());
            output.accept(ENDER_RING.get());
            output.accept(POCKET_TNT.get());
            output.accept(DISPENSER_TURRET.get());
            output.accept(STICKY_PISTON_TRAP.get());
            output.accept(AUTO_TNT_TRAP.get());
            output.accept(VORTEX_CORE_TRAP.get());
            output.accept(SOUL_CHILL_TRAP.get());
            output.accept(BEACON_SHRINE_TRAP.get());
            output.accept(LIGHTNING_ROD_TRAP.get());
            output.accept(FORCE_TEMPEST.get());
            output.accept(SANCTUARY.get());
            output.accept(THUNDER_RIFT.get());
            output.accept(SUPERNOVA.get());
            output.accept(MUSKET.get());
            output.accept(RAILGUN.get());
            output.accept(XP_GEM.get());
            output.accept(STAT_SPINACH.get());
            output.accept(STAT_EMPTY_TOME.get());
            output.accept(STAT_WINGS.get());
            output.accept(STAT_ARMOR.get());
            output.accept(STAT_RABBITS_FOOT.get());
            output.accept(STAT_ECHO_SHARD.get());
            output.accept(STAT_GHAST_TEAR.get());
            output.accept(STAT_MAGMA_CREAM.get());
            output.accept(STAT_MAGNET.get());
        }).build());

    // The constructor for the mod class is the first code that is run when your mod is loaded.
    // FML will recognize some parameter types like IEventBus or ModContainer and pass them in automatically.
    public MineSurvivors(IEventBus modEventBus, ModContainer modContainer) {
        // Register the commonSetup method for modloading
        modEventBus.addListener(this::commonSetup);

        // Register the Deferred Register to the mod event bus so blocks get registered
        BLOCKS.register(modEventBus);
        // Register the Deferred Register to the mod event bus so items get registered
        ITEMS.register(modEventBus);
        // Register the Deferred Register to the mod event bus so tabs get registered
        CREATIVE_MODE_TABS.register(modEventBus);

        // Particles Registration bindings
        PARTICLE_TYPES.register(modEventBus);

        // Register ourselves for server and other game events we are interested in.
        // Note that this is necessary if and only if we want *this* class (MineSurvivors) to respond directly to events.
        // Do not add this line if there are no @SubscribeEvent-annotated functions in this class, like onServerStarting() below.
        NeoForge.EVENT_BUS.register(this);

        // Register the item to a creative tab
        modEventBus.addListener(this::addCreative);

        // Listen for config loading
        modEventBus.addListener(Config::onLoad);
        
        // Register Client Events
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            // Both listeners are added only when running on the client. That way a dedicated
            // server never runs the code in ClientModEvents, which uses client classes such as
            // Minecraft and GoldenSweepParticle.
            modEventBus.addListener(ClientModEvents::onClientSetup);
            modEventBus.addListener(ClientModEvents::registerParticleProviders);
        }

        // Register our mod's ModConfigSpec so that FML can create and load the config file for us
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    /**
     * Common setup runs after registration has finished, so every get() on a deferred item here
     * returns the registered item. The steps run in order: clear, then suppliers, then weapons,
     * then evolved items, then recipes. The clear comes first so that running this handler again
     * rebuilds the registry instead of adding duplicates.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        // Some common setup code
        LOGGER.info("HELLO FROM COMMON SETUP");

        // 1. Clear any previously registered weapons
        SurvivalWeaponRegistry.clear();

        // 2. Supply the echo shard item and the golden sweep particle
        SurvivalWeaponRegistry.setEchoShardSupplier(STAT_ECHO_SHARD::get);
        // Both values are passed as method-reference suppliers rather than resolved objects, so
        // the registry reads the item and particle type only when it actually calls the supplier.
        SurvivalWeaponRegistry.setGoldenSweepParticleSupplier(GOLDEN_SWEEP::get);

        // 3. Connect the items to actual weapon logic
        SurvivalWeaponRegistry.register(new MagicWandWeapon(() -> MineSurvivors.MAGIC_WAND.get()));
        // There are twenty-one weapons in total, each built with a lambda that looks up its own
        // item. SURVIVAL_ORB, XP_GEM and the stat items have no weapon entry.
        SurvivalWeaponRegistry.register(new GarlicAuraWeapon(() -> MineSurvivors.GARLIC_AURA.get()));
        SurvivalWeaponRegistry.register(new OrbitingBladesWeapon(() -> MineSurvivors.ORBITING_BLADES.get()));
        SurvivalWeaponRegistry.register(new LightningTomeWeapon(() -> MineSurvivors.LIGHTNING_TOME.get()));
        SurvivalWeaponRegistry.register(new HolyWaterWeapon(() -> MineSurvivors.HOLY_WATER.get()));
        SurvivalWeaponRegistry.register(new BlazeRodWeapon(() -> MineSurvivors.BLAZE_ROD.get()));
        SurvivalWeaponRegistry.register(new EnderRingWeapon(() -> MineSurvivors.ENDER_RING.get()));
        SurvivalWeaponRegistry.register(new PocketTntWeapon(() -> MineSurvivors.POCKET_TNT.get()));
        SurvivalWeaponRegistry.register(new MusketWeapon(() -> MineSurvivors.MUSKET.get()));
        SurvivalWeaponRegistry.register(new DispenserTurretWeapon(() -> MineSurvivors.DISPENSER_TURRET.get()));
        SurvivalWeaponRegistry.register(new StickyPistonTrapWeapon(() -> MineSurvivors.STICKY_PISTON_TRAP.get()));
        SurvivalWeaponRegistry.register(new AutoTntTrapWeapon(() -> MineSurvivors.AUTO_TNT_TRAP.get()));
        SurvivalWeaponRegistry.register(new VortexCoreTrapWeapon(() -> MineSurvivors.VORTEX_CORE_TRAP.get()));
        SurvivalWeaponRegistry.register(new SoulChillTrapWeapon(() -> MineSurvivors.SOUL_CHILL_TRAP.get()));
        SurvivalWeaponRegistry.register(new BeaconShrineTrapWeapon(() -> MineSurvivors.BEACON_SHRINE_TRAP.get()));
        SurvivalWeaponRegistry.register(new LightningRodTrapWeapon(() -> MineSurvivors.LIGHTNING_ROD_TRAP.get()));
        SurvivalWeaponRegistry.register(new ForceTempestWeapon(() -> MineSurvivors.FORCE_TEMPEST.get()));
        SurvivalWeaponRegistry.register(new SanctuaryWeapon(() -> MineSurvivors.SANCTUARY.get()));
        SurvivalWeaponRegistry.register(new ThunderRiftWeapon(() -> MineSurvivors.THUNDER_RIFT.get()));
        SurvivalWeaponRegistry.register(new SupernovaWeapon(() -> MineSurvivors.SUPERNOVA.get()));
        SurvivalWeaponRegistry.register(new RailgunWeapon(() -> MineSurvivors.RAILGUN.get()));

        // 4. Register Evolved items
        SurvivalWeaponRegistry.registerEvolvedItem(FORCE_TEMPEST.get());
        // Unlike the weapon constructors, registerEvolvedItem receives the resolved Item right
        // away; this works because registration has already happened. The five items marked here
        // are the same five used as fusion outputs below.
        SurvivalWeaponRegistry.registerEvolvedItem(SANCTUARY.get());
        SurvivalWeaponRegistry.registerEvolvedItem(THUNDER_RIFT.get());
        SurvivalWeaponRegistry.registerEvolvedItem(SUPERNOVA.get());
        SurvivalWeaponRegistry.registerEvolvedItem(RAILGUN.get());

        // 5. Register Fusions
        SurvivalWeaponRegistry.registerRecipe(new SurvivalWeaponRegistry.FusionRecipe(
            () -> MAGIC_WAND.get(), () -> ORBITING_BLADES.get(), () -> FORCE_TEMPEST.get()
        ));
        // A FusionRecipe takes two input suppliers and one output supplier. For example,
        // GARLIC_AURA plus HOLY_WATER produces SANCTUARY.
        SurvivalWeaponRegistry.registerRecipe(new SurvivalWeaponRegistry.FusionRecipe(
            () -> GARLIC_AURA.get(), () -> HOLY_WATER.get(), () -> SANCTUARY.get()
        ));
        SurvivalWeaponRegistry.registerRecipe(new SurvivalWeaponRegistry.FusionRecipe(
            () -> LIGHTNING_TOME.get(), () -> ENDER_RING.get(), () -> THUNDER_RIFT.get()
        ));
        SurvivalWeaponRegistry.registerRecipe(new SurvivalWeaponRegistry.FusionRecipe(
            () -> POCKET_TNT.get(), () -> BLAZE_ROD.get(), () -> SUPERNOVA.get()
        ));
        // LIGHTNING_TOME also feeds the THUNDER_RIFT recipe above, so a single weapon can be an
        // input to more than one fusion.
        SurvivalWeaponRegistry.registerRecipe(new SurvivalWeaponRegistry.FusionRecipe(
            () -> MUSKET.get(), () -> LIGHTNING_TOME.get(), () -> RAILGUN.get()
        ));

        // The remaining lines are diagnostic output driven by static values on Config, which has
        // its onLoad listener registered in the constructor.
        if (Config.logDirtBlock)
            LOGGER.info("DIRT BLOCK >> {}", BuiltInRegistries.BLOCK.getKey(Blocks.DIRT));

        // This uses plain string concatenation instead of a {} placeholder, so magicNumber is
        // appended straight after the introduction text with no separator added.
        LOGGER.info(Config.magicNumberIntroduction + Config.magicNumber);

        // Logs one line for each entry in Config.items; if the collection is empty, nothing is
        // logged.
        Config.items.forEach((item) -> LOGGER.info("ITEM >> {}", item.toString()));
    }

    // Add the mod's items to the combat and tools tabs
    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // The event fires once for each creative tab, so the key check limits these additions to
        // the vanilla combat and tools tabs, and both tabs receive the same list. This list leaves
        // out the four trap items registered under Traps and all five evolved items, which appear
        // only in the mod's own tab.
        if (event.getTabKey() == CreativeModeTabs.COMBAT || event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(SURVIVAL_ORB.get());
            event.accept(MAGIC_WAND.get());
            event.accept(GARLIC_AURA.get());
            event.accept(ORBITING_BLADES.get());
            event.accept(LIGHTNING_TOME.get());
            event.accept(HOLY_WATER.get());
            event.accept(BLAZE_ROD.get());
            event.accept(ENDER_RING.get());
            event.accept(POCKET_TNT.get());
            event.accept(MUSKET.get());
            event.accept(DISPENSER_TURRET.get());
            event.accept(STICKY_PISTON_TRAP.get());
            event.accept(AUTO_TNT_TRAP.get());
            event.accept(XP_GEM.get());
            event.accept(STAT_SPINACH.get());
            event.accept(STAT_EMPTY_TOME.get());
            event.accept(STAT_WINGS.get());
            event.accept(STAT_ARMOR.get());
            event.accept(STAT_RABBITS_FOOT.get());
            event.accept(STAT_ECHO_SHARD.get());
            event.accept(STAT_GHAST_TEAR.get());
            event.accept(STAT_MAGMA_CREAM.get());
            event.accept(STAT_MAGNET.get());
        }
    }

    // You can use SubscribeEvent and let the Event Bus discover methods to call
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Do something when the server starts
        LOGGER.info("HELLO from server starting");
    }

    /**
     * These handlers are plain static methods with no annotations; they run only because the
     * constructor adds them to the mod bus inside the client check.
     */
    public static class ClientModEvents {
        public static void onClientSetup(FMLClientSetupEvent event) {
            // Some client setup code
            LOGGER.info("HELLO FROM CLIENT SETUP");
            // Reads the name of the signed-in user from the client instance, so this line can only
            // run on the client.
            LOGGER.info("MINECRAFT NAME >> {}", Minecraft.getInstance().getUser().getName());
        }

        public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
            // Binds the golden sweep type to a provider that GoldenSweepParticle.Provider builds
            // from the type's sprite set; the client needs this binding to render any GOLDEN_SWEEP
            // particle that is spawned.
            event.registerSpriteSet(
                GOLDEN_SWEEP.get(),
                GoldenSweepParticle.Provider::new
            );
            // The log line confirms that the provider binding ran during the client's particle
            // registration event.
            LOGGER.info("[MineSurvivors] Registered GoldenSweepParticle provider on NeoForge!");
        }
    }
}
