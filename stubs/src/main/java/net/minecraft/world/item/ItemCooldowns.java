// Stand-in for Minecraft's ItemCooldowns, written for this mod: ticks left per item, counted down by the server.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> remaining = new HashMap<>();

    public boolean isOnCooldown(ItemStack stack) { return remaining.containsKey(stack.getItem()); }

    public void addCooldown(ItemStack stack, int ticks) { remaining.put(stack.getItem(), ticks); }

    public Map<Item, Integer> getRemaining() { return remaining; }

    public void tick() {
        remaining.replaceAll((item, ticks) -> ticks - 1);
        remaining.values().removeIf(ticks -> ticks <= 0);
    }
}
