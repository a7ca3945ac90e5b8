// Stand-in for Minecraft's ServerPlayer, written for this mod: a player on the server with a connection,
// an open menu and a permission level (4 unless set lower). Chat lines are printed; an action-bar line
// is printed when it differs from the last one.
package net.minecraft.server.level;

import java.util.OptionalInt;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    /**
     * Null with no menu open; Minecraft falls back to the inventory menu.
     */
    public AbstractContainerMenu containerMenu;
    /**
     * Starts at 4 here; Minecraft reads the level from the operator list.
     */
    private int permissionLevel = 4;
    private int nextContainerId = 1;
    private String lastActionBar;

    public ServerPlayer(ServerLevel level, String name) {
        super(EntityTypes.PLAYER, level, name);
    }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    public int getPermissionLevel() { return permissionLevel; }
    public void setPermissionLevel(int level) { this.permissionLevel = level; }

    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    public void sendSystemMessage(Component message, boolean overlay) {
        String text = message.getString();
        if (!overlay) {
            print("chat", text);
        } else if (!text.equals(lastActionBar)) {
            lastActionBar = text;
            print("actionbar", text);
        }
    }

    /** Prints one line the player sees, with colour codes left out. */
    public void print(String kind, String text) {
        System.out.println("[" + getScoreboardName() + "] " + kind + ": " + text.replaceAll("\u00a7.", ""));
    }

    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != null) closeContainer();
        int id = nextContainerId++;
        containerMenu = provider.createMenu(id, getInventory(), this);
        print("menu opened", provider.getDisplayName().getString());
        return OptionalInt.of(id);
    }

    /** Closes the open menu, which is told through its removed(). */
    public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        if (menu == null) return;
        containerMenu = null;
        menu.removed(this);
        print("menu", "closed");
    }

    /** Back to life at the given spot with full health and no effects. */
    public void respawnAt(double x, double y, double z) {
        setHealth(getMaxHealth());
        getActiveEffects().clear();
        setDeltaMovement(0, 0, 0);
        setPos(x, y, z);
    }
}
