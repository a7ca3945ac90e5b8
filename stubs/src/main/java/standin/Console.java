// The stand-in host's console, written for this mod: one typed action per line, as a player or an
// operator acts (see the README for the list). Actions that only show state print one line per thing.
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class Console implements Consumer<String> {
    private static final String ACTIONS = "login logout tp look select give use useon drop click close tick summon attack kill respawn "
            + "/COMMAND server suggest op status inv menu entities block break bossbars creative particles";
    private final MinecraftServer server;
    private final ServerLevel level;
    private ServerPlayer player;
    /** Players who logged out, by name, kept with their tags and inventory for their next login. */
    private final Map<String, ServerPlayer> offline = new HashMap<>();

    public Console(MinecraftServer server) {
        this.server = server;
        this.level = server.overworld();
    }

    /** Runs one action; a mistake is reported and the console goes on. */
    @Override
    public void accept(String line) {
        try {
            run(line.trim());
        } catch (UsageException e) {
            System.out.println("error: " + e.getMessage());
        } catch (RuntimeException e) {
            System.out.println("error: " + e);
            e.printStackTrace(System.out);
        }
    }

    private void run(String line) {
        if (line.startsWith("/")) {
            command(needPlayer().getScoreboardName(), needPlayer().getPermissionLevel(), player, line.substring(1));
            return;
        }
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "login" -> login(arg(a, 1, "NAME"));
            case "logout" -> logout();
            case "tp" -> needPlayer().teleportTo(num(a, 1), num(a, 2), num(a, 3));
            case "look" -> {
                needPlayer().setYRot((float) num(a, 1));
                player.setXRot((float) num(a, 2));
            }
            case "select" -> needPlayer().getInventory().setSelectedSlot(range(intArg(a, 1, -1), 0, 8, "SLOT"));
            case "give" -> give(arg(a, 1, "ITEM"), intArg(a, 2, 1));
            case "use" -> use();
            case "useon" -> useOn(pos(a, 1));
            case "drop" -> drop(intArg(a, 1, 1));
            case "click" -> click(intArg(a, 1, -1));
            case "close" -> needPlayer().closeContainer();
            case "tick" -> tick(intArg(a, 1, 1));
            case "summon" -> summon(arg(a, 1, "TYPE"), num(a, 2), num(a, 3), num(a, 4));
            case "attack" -> attack(intArg(a, 1, -1));
            case "kill" -> needPlayer().kill();
            case "respawn" -> respawn();
            case "server" -> command("Server", 4, null, line.substring(6).trim());
            case "suggest" -> suggest(line.substring(7).trim());
            case "op" -> op(arg(a, 1, "NAME"), intArg(a, 2, -1));
            case "status" -> status();
            case "inv" -> inventory();
            case "menu" -> menu();
            case "entities" -> entities(a.length > 1 ? num(a, 1) : Double.MAX_VALUE);
            case "block" -> block(pos(a, 1));
            case "break" -> level.setBlockAndUpdate(pos(a, 1), Blocks.AIR.defaultBlockState());
            case "bossbars" -> bossbars();
            case "creative" -> creative(arg(a, 1, "TAB"));
            case "particles" -> particles();
            default -> throw new UsageException("unknown action '" + a[0] + "'; actions: " + ACTIONS);
        }
    }

    private void login(String name) {
        ServerPlayer existing = server.getPlayerList().getPlayerByName(name);
        if (existing != null) {
            player = existing;
            System.out.println(name + " is now the acting player");
            return;
        }
        player = offline.remove(name);
        if (player == null) {
            // New players start at 0.5, 64, 0.5, not at the level's spawn point as they would in
            // the game.
            player = new ServerPlayer(level, name);
            player.setPos(0.5, 64, 0.5);
        }
        server.getPlayerList().placeNewPlayer(player);
        System.out.println(name + " joined the game");
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void logout() {
        server.getPlayerList().remove(needPlayer());
        offline.put(player.getScoreboardName(), player);
        System.out.println(player.getScoreboardName() + " left the game");
        player = null;
    }

    private void give(String id, int count) {
        Item item = BuiltInRegistries.ITEM.getValue(parseId(id));
        if (item == null || count < 1) throw new UsageException(item == null ? "unknown item " + id : "COUNT must be at least 1");
        needPlayer().getInventory().add(new ItemStack(item, count));
        System.out.println("gave " + count + " " + item + " to " + player.getScoreboardName());
    }

    /** Right-click with the selected item: the event decides; a plain item does nothing by itself. */
    private void use() {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(needPlayer(), InteractionHand.MAIN_HAND);
        ItemStack stack = event.getItemStack();
        NeoForge.EVENT_BUS.post(event);
        System.out.println("[" + player.getScoreboardName() + "] used " + (stack.isEmpty() ? "empty hand" : stack.getItem()) + ": "
                + (event.isCanceled() ? event.getCancellationResult() : "nothing happened"));
    }

    /** Right-click on a block: unless the event is cancelled, a chest opens its menu. */
    private void useOn(BlockPos pos) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(needPlayer(), InteractionHand.MAIN_HAND, pos);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return;
        if (level.getBlockEntity(pos) instanceof Container chest) {
            player.openMenu(new SimpleMenuProvider((id, inv, p) -> new ChestMenu(MenuType.GENERIC_9x3, id, inv, chest, 3), Component.literal("Chest")));
        } else {
            System.out.println("nothing to use at " + pos + " (" + level.getBlockState(pos) + ")");
        }
    }

    /** Tosses items from the selected slot about two blocks ahead; the player cannot pick them up for 40 ticks. */
    private void drop(int count) {
        ItemStack selected = needPlayer().getInventory().getSelectedItem();
        if (selected.isEmpty()) throw new UsageException("nothing in the selected slot to drop");
        ItemStack tossed = selected.copy();
        tossed.setCount(Math.min(count, selected.getCount()));
        selected.shrink(tossed.getCount());
        if (selected.isEmpty()) player.getInventory().setItem(player.getInventory().getSelectedSlot(), ItemStack.EMPTY);
        Vec3 eye = player.getEyePosition();
        ItemEntity item = new ItemEntity(level, eye.x, eye.y - 0.3, eye.z, tossed);
        item.setThrower(player);
        item.setPickUpDelay(40);
        Vec3 look = player.getLookAngle();
        // The game's toss also adds an upward push and a little random spread, but this throw is
        // flat and fixed along the look direction.
        item.setDeltaMovement(look.x * 0.8, 0, look.z * 0.8);
        // The stub's ItemTossEvent cannot be cancelled, so listeners cannot stop the drop; in
        // NeoForge, cancelling it keeps the item from being spawned.
        NeoForge.EVENT_BUS.post(new ItemTossEvent(item));
        level.addFreshEntity(item);
        System.out.println("[" + player.getScoreboardName() + "] dropped " + tossed + " as #" + item.getId());
    }

    private void click(int slot) {
        if (needPlayer().containerMenu == null) throw new UsageException("no menu is open");
        player.containerMenu.clicked(slot, 0, ContainerInput.PICKUP, player);
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            if (Minecraft.getInstance() != null) Minecraft.getInstance().particleEngine.tick();
        }
    }

    private void summon(String id, double x, double y, double z) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(parseId(id));
        if (type == null || type == BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.withDefaultNamespace("player")))
            throw new UsageException("unknown entity type " + id);
        Entity entity = type.create(level, EntitySpawnReason.COMMAND);
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        System.out.println("summoned " + type + " #" + entity.getId());
    }

    /** The mob hits the acting player now, with its attack damage. */
    private void attack(int id) {
        if (!(level.getEntities().stream().filter(e -> e.getId() == id).findFirst().orElse(null) instanceof Mob mob))
            throw new UsageException("no mob #" + id);
        mob.doHurtTarget(needPlayer());
    }

    private void respawn() {
        if (needPlayer().isAlive()) throw new UsageException(player.getScoreboardName() + " is not dead");
        // The player always respawns at 0.5, 64, 0.5 and the event reports endConquered as false,
        // whereas the game uses the player's respawn point.
        player.respawnAt(0.5, 64, 0.5);
        System.out.println(player.getScoreboardName() + " respawned");
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
    }

    private void command(String name, int permission, ServerPlayer source, String text) {
        try {
            server.getCommandDispatcher().execute(text, new CommandSourceStack(server, source, permission, name));
        } catch (CommandSyntaxException e) {
            System.out.println("[" + name + "] command failed: " + e.getMessage());
        }
    }

    private void suggest(String partial) {
        if (partial.startsWith("/")) partial = partial.substring(1);
        CommandSourceStack source = player != null
                ? new CommandSourceStack(server, player, player.getPermissionLevel(), player.getScoreboardName())
                : server.createCommandSourceStack();
        List<Suggestion> list = server.getCommandDispatcher().getCompletionSuggestions(server.getCommandDispatcher().parse(partial, source)).join().getList();
        if (list.isEmpty()) System.out.println("no suggestions");
        list.forEach(s -> System.out.println("suggestion: " + s.getText()));
    }

    private void op(String name, int permission) {
        ServerPlayer target = server.getPlayerList().getPlayerByName(name);
        if (target == null) throw new UsageException("no player " + name);
        target.setPermissionLevel(range(permission, 0, 4, "LEVEL"));
        System.out.println(name + " now has permission level " + permission);
    }

    private void status() {
        ServerPlayer p = needPlayer();
        System.out.printf("%s: health %.1f/%.1f%s at %s facing %s%n", p.getScoreboardName(), p.getHealth(), p.getMaxHealth(),
                p.isAlive() ? "" : " (dead)", p.position(), p.getDirection().getSerializedName());
        for (MobEffectInstance effect : p.getActiveEffects().values()) System.out.println("effect: " + effect);
        for (Map.Entry<?, AttributeInstance> e : p.getAttributes().entrySet()) {
            AttributeInstance a = e.getValue();
            System.out.printf("attribute: %s %.4f (base %.4f)%n", a.getAttribute().name(), a.getValue(), a.getBaseValue());
        }
        p.getCooldowns().getRemaining().forEach((item, ticks) -> System.out.println("cooldown: " + item + " " + ticks + " ticks"));
        if (p.isInvulnerable()) System.out.println("invulnerable");
    }

    private void inventory() {
        ServerPlayer p = needPlayer();
        boolean any = false;
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            ItemStack stack = p.getInventory().getItem(i);
            if (stack.isEmpty()) continue;
            any = true;
            System.out.println("slot " + i + (i == p.getInventory().getSelectedSlot() ? "*" : "") + ": " + stack);
        }
        if (!any) System.out.println("inventory empty");
    }

    private void menu() {
        if (needPlayer().containerMenu instanceof ChestMenu menu) {
            System.out.println("menu: " + menu.getClass().getSimpleName() + " (" + menu.getRowCount() + " rows)");
            printContainer(menu.getContainer());
        } else {
            System.out.println("no menu is open");
        }
    }

    private void entities(double radius) {
        for (Entity e : level.getEntities()) {
            if (player != null && e.distanceTo(player) > radius) continue;
            StringBuilder line = new StringBuilder(String.format("#%d %s %s", e.getId(), e.getType(), e.position()));
            if (e instanceof LivingEntity living) line.append(String.format(" hp %.1f/%.1f", living.getHealth(), living.getMaxHealth()));
            if (e instanceof ItemEntity item) line.append(" item ").append(item.getItem());
            if (!e.entityTags().isEmpty()) line.append(" tags ").append(e.entityTags());
            if (e.getCustomName() != null) line.append(" name \"").append(e.getCustomName().getString()).append('"');
            if (player != null && e != player) line.append(String.format(" dist %.2f", e.distanceTo(player)));
            System.out.println(line);
        }
    }

    private void block(BlockPos pos) {
        System.out.println("block " + pos + ": " + level.getBlockState(pos));
        if (level.getBlockEntity(pos) instanceof Container container) printContainer(container);
    }

    private void bossbars() {
        if (ServerBossEvent.shown().isEmpty()) System.out.println("no boss bars");
        for (ServerBossEvent bar : ServerBossEvent.shown()) {
            System.out.printf("bossbar: %s | progress %.2f | %s | %s | players %s%n", bar.getName().getString(), bar.getProgress(),
                    bar.getColor(), bar.getOverlay(), bar.getPlayers().stream().map(ServerPlayer::getScoreboardName).toList());
        }
    }

    private void creative(String id) {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(parseId(id));
        if (tab == null) throw new UsageException("unknown creative tab " + id + "; tabs: " + BuiltInRegistries.CREATIVE_MODE_TAB.keySet());
        System.out.println("tab " + tab.getDisplayName().getString() + ": " + tab.getDisplayItems().size() + " items");
        List<ItemStack> items = tab.getDisplayItems();
        for (int i = 0; i < items.size(); i++) System.out.println(i + ": " + items.get(i).getItem());
    }

    private void particles() {
        if (Minecraft.getInstance() == null) throw new UsageException("particles are made only in client mode (--client NAME)");
        Map<ParticleType<?>, List<Particle>> made = Minecraft.getInstance().particleEngine.getMade();
        if (made.isEmpty()) System.out.println("no particles made");
        made.forEach((type, list) -> System.out.printf("particles %s: made %d through %s, colour %s, alive %d%n", type, list.size(),
                list.get(0).getClass().getSimpleName(), list.get(0).describeColor(), list.stream().filter(Particle::isAlive).count()));
    }

    private static void printContainer(Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (!container.getItem(i).isEmpty()) System.out.println("slot " + i + ": " + container.getItem(i));
        }
    }

    private ServerPlayer needPlayer() {
        if (player == null) throw new UsageException("no player yet: login NAME first");
        return player;
    }

    private static Identifier parseId(String id) {
        try {
            return Identifier.parse(id);
        } catch (IllegalArgumentException e) {
            throw new UsageException(e.getMessage());
        }
    }

    private static String arg(String[] a, int i, String name) {
        if (a.length <= i) throw new UsageException(a[0] + " needs " + name);
        return a[i];
    }

    private static double num(String[] a, int i) {
        String text = arg(a, i, "a number at position " + i);
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new UsageException("'" + text + "' is not a number");
        }
    }

    private static int intArg(String[] a, int i, int fallback) {
        if (a.length <= i && fallback >= 0) return fallback;
        double value = num(a, i);
        if (value != Math.rint(value)) throw new UsageException("'" + a[i] + "' is not a whole number");
        return (int) value;
    }

    private static BlockPos pos(String[] a, int i) {
        return BlockPos.containing(num(a, i), num(a, i + 1), num(a, i + 2));
    }

    private static int range(int value, int min, int max, String name) {
        if (value < min || value > max) throw new UsageException(name + " must be " + min + " to " + max);
        return value;
    }

    private static class UsageException extends RuntimeException {
        UsageException(String message) {
            super(message);
        }
    }
}
