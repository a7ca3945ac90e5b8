// Stand-in for Minecraft's PrimedTnt, written for this mod: its fuse counts down and at zero it is
// removed (no explosion is modelled).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    private int fuse = 80;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    public void setFuse(int fuse) { this.fuse = fuse; }

    @Override
    public void tick() {
        super.tick();
        if (--fuse <= 0) discard();
    }
}
