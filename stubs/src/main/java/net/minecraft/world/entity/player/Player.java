// Stand-in for Minecraft's Player, written for this mod: a named living entity with an inventory and
// item cooldowns. A dead player stays in the level until respawn.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final ItemCooldowns cooldowns = new ItemCooldowns();

    protected Player(EntityType<? extends Player> type, Level level, String name) {
        super(type, level);
        this.name = name;
    }

    public Inventory getInventory() { return inventory; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public String getScoreboardName() { return name; }

    @Override
    public float getEyeHeight() { return 1.62F; }

    /** A dead player stays in the level until respawn. */
    @Override
    protected void onDeath() {
        // No items drop here, unlike Minecraft without keepInventory.
        System.out.println(name + " died");
    }
}
