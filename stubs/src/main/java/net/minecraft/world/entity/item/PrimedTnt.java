// Stand-in for Minecraft's PrimedTnt, written for this mod: its fuse counts down and at zero it goes off
// as a plain explosion: living entities within 4 blocks are hurt, less the farther they stand, the
// explosion sound plays and the TNT is removed. No block is broken.
package net.minecraft.world.entity.item;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    private static final double BLAST_RADIUS = 4.0;
    private static final float BLAST_DAMAGE = 20.0F;
    private int fuse = 80;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    public void setFuse(int fuse) { this.fuse = fuse; }

    @Override
    public void tick() {
        super.tick();
        if (--fuse <= 0) explode();
    }

    private void explode() {
        for (LivingEntity victim : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(BLAST_RADIUS))) {
            double distance = victim.distanceTo(this);
            // Damage falls off linearly, with no exposure check or knockback, unlike Minecraft's
            // explosion.
            if (distance < BLAST_RADIUS) victim.hurt(damageSources().explosion(this, null), (float) (BLAST_DAMAGE * (1.0 - distance / BLAST_RADIUS)));
        }
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.GENERIC_EXPLODE, SoundSource.BLOCKS, 4.0F, 1.0F);
        discard();
    }
}
