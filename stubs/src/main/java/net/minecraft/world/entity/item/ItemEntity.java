// Stand-in for Minecraft's ItemEntity, written for this mod: a stack lying in the world. A living
// player within 1 block picks it up once its pickup delay is over: ItemEntityPickupEvent.Pre is posted,
// then the stack goes into the inventory (Post is posted if any of it fit) and an emptied entity is
// removed. It despawns after 6000 ticks.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private UUID owner;
    private int pickupDelay, age;
    private boolean neverPickUp, unlimitedLifetime;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityTypes.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { this.item = stack; }

    /** The player who tossed it, while that player is in the level. */
    public Entity getOwner() { return owner == null ? null : level().getEntity(owner); }
    public void setThrower(Entity thrower) { this.owner = thrower.getUUID(); }

    public void setPickUpDelay(int ticks) { this.pickupDelay = ticks; }
    public void setNeverPickUp() { this.neverPickUp = true; }
    public void setUnlimitedLifetime() { this.unlimitedLifetime = true; }

    @Override
    public void tick() {
        super.tick();
        if (!unlimitedLifetime && ++age >= 6000) {
            discard();
            return;
        }
        if (pickupDelay > 0) {
            pickupDelay--;
            return;
        }
        if (neverPickUp) return;
        for (Player player : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(1.0, 0.5, 1.0), Player::isAlive)) {
            // The event's result is ignored here. In NeoForge it can forbid the pickup.
            NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, this));
            int before = item.getCount();
            player.getInventory().add(item);
            if (item.getCount() < before) NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Post(player, this));
            if (item.isEmpty()) {
                discard();
                return;
            }
        }
    }
}
