// Stand-in for Minecraft's TextureAtlasSprite, written for this mod: one loaded texture, by id.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier contents) {
}
