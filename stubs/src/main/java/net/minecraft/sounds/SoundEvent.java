// Stand-in for Minecraft's SoundEvent, written for this mod: a named sound (the host plays none).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) implements Holder<SoundEvent> {
    @Override
    public SoundEvent value() { return this; }
}
