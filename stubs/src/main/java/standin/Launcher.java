// The stand-in host's launcher, written for this mod: does the loader's part (FML) and starts the
// stand-in server, then reads one console action per line from standard input.
//   flags: --client NAME (client mode, signed in as NAME)   --gamedir DIR (where config/ lives)
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class Launcher {
    public static void main(String[] args) throws Exception {
        String clientName = null;
        Path gameDir = Path.of(".");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--client") && i + 1 < args.length) clientName = args[++i];
            else if (args[i].equals("--gamedir") && i + 1 < args.length) gameDir = Path.of(args[++i]);
            else throw new IllegalArgumentException("Unknown flag " + args[i] + " (flags: --client NAME, --gamedir DIR)");
        }
        Console console = start(clientName, gameDir);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.replaceAll("(^|\\s)#.*$", "").trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            console.accept(line);
        }
    }

    /** Loads the mod the way NeoForge does and starts the server; the console drives it. */
    public static Console start(String clientName, Path gameDir) throws Exception {
        if (clientName != null) {
            FMLEnvironment.setDist(Dist.CLIENT);
            Minecraft.start(clientName);
        }
        ClassLoader loader = Launcher.class.getClassLoader();
        URL modsToml = loader.getResource("META-INF/neoforge.mods.toml");
        if (modsToml == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the classpath");
        String modId;
        try (Reader reader = new InputStreamReader(modsToml.openStream(), StandardCharsets.UTF_8)) {
            List<Config> mods = new TomlParser().parse(reader).get("mods");
            modId = mods.get(0).get("modId");
        }
        Language.inject(new Language(List.of("minecraft", modId)));
        // The vanilla content is registered before the mod is constructed.
        List.of(Blocks.AIR, Items.AIR, EntityTypes.ZOMBIE, ParticleTypes.FLAME, CreativeModeTabs.COMBAT);

        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId);
        List<Class<?>> classes = scanClasses(modsToml, loader);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) construct(type, modBus, container);
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // Unlike NeoForge, which registers an @EventBusSubscriber class only when the running
            // dist is listed in its value(), this registers every class whose modid matches,
            // whichever dist is running.
            if (subscriber != null && subscriber.modid().equals(modId)) NeoForge.EVENT_BUS.register(type);
        }

        for (Registry<?> registry : BuiltInRegistries.all()) modBus.post(new RegisterEvent(registry));
        for (ModConfig config : container.getConfigs()) {
            config.load(gameDir);
            modBus.post(new ModConfigEvent.Loading(config));
        }
        modBus.post(new FMLCommonSetupEvent());
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            modBus.post(new FMLClientSetupEvent());
            modBus.post(new RegisterParticleProvidersEvent(Minecraft.getInstance().particleEngine));
        }
        for (Identifier id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id);
            tab.buildContents();
            modBus.post(new BuildCreativeModeTabContentsEvent(tab, CreativeModeTabs.keyOf(id)));
        }

        MinecraftServer server = new MinecraftServer();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommandDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
        System.out.println("Server started with mod " + modId + (clientName != null ? " (client mode, user " + clientName + ")" : ""));
        return new Console(server);
    }

    /** Builds the @Mod class, handing in the mod bus and the container by parameter type. */
    private static void construct(Class<?> type, IEventBus modBus, ModContainer container) throws Exception {
        Constructor<?> constructor = type.getConstructors()[0];
        Object[] args = new Object[constructor.getParameterCount()];
        Class<?>[] params = constructor.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (params[i] == IEventBus.class) args[i] = modBus;
            else if (params[i] == ModContainer.class) args[i] = container;
            else if (params[i] == Dist.class) args[i] = FMLEnvironment.getDist();
            else throw new IllegalStateException("Cannot hand a " + params[i] + " to " + type);
        }
        constructor.newInstance(args);
    }

    /** The classes in the folder or jar that holds the mods.toml, loaded without running their static code. */
    private static List<Class<?>> scanClasses(URL modsToml, ClassLoader loader) throws Exception {
        List<String> names = new ArrayList<>();
        if (modsToml.getProtocol().equals("jar")) {
            try (JarFile jar = ((JarURLConnection) modsToml.openConnection()).getJarFile()) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) names.add(e.nextElement().getName());
            }
        } else {
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.forEach(f -> names.add(root.relativize(f).toString().replace('\\', '/')));
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (!name.endsWith(".class") || name.endsWith("module-info.class") || name.endsWith("package-info.class")) continue;
            classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
        }
        return classes;
    }
}
