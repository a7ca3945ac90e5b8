// Stand-in for Minecraft's SingleQuadParticle, written for this mod: a particle drawn as one textured
// quad, with its sprite, size and the layer that would draw it (this host draws nothing).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class SingleQuadParticle extends Particle {
    protected TextureAtlasSprite sprite;
    protected float quadSize = 0.1F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z);
        this.sprite = sprite;
    }

    protected abstract Layer getLayer();

    public void setSprite(TextureAtlasSprite sprite) { this.sprite = sprite; }
    public void setSpriteFromAge(SpriteSet sprites) { setSprite(sprites.get(age, lifetime)); }

    public enum Layer {
        OPAQUE
    }
}
