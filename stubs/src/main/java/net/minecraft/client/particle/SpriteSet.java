// Stand-in for Minecraft's SpriteSet, written for this mod: a particle definition's textures in order.
package net.minecraft.client.particle;

import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public record SpriteSet(List<TextureAtlasSprite> sprites) {
    /** The sprite for this point of a particle's life: the first at age 0, the last at its end. */
    public TextureAtlasSprite get(int age, int lifetime) {
        // Zero lifetime counts as one; Minecraft would divide by zero.
        return sprites.get(age * (sprites.size() - 1) / Math.max(1, lifetime));
    }

    public TextureAtlasSprite first() { return sprites.get(0); }
}
