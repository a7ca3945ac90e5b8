// Stand-in for NeoForge's RegisterParticleProvidersEvent, written for this mod: binds a particle type
// to a provider made from the sprites its definition assets/<ns>/particles/<name>.json names; a
// missing definition or texture fails loudly.
package net.neoforged.neoforge.client.event;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;

public class RegisterParticleProvidersEvent extends Event {
    private final ParticleEngine engine;

    public RegisterParticleProvidersEvent(ParticleEngine engine) {
        this.engine = engine;
    }

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type, ParticleEngine.SpriteParticleRegistration<T> registration) {
        // Sprites are read once, when the provider is registered; in Minecraft the sprite set is
        // filled later and refilled on each resource reload.
        engine.register(type, registration.create(loadSprites(type.getId())));
    }

    private static SpriteSet loadSprites(Identifier id) {
        String path = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        ClassLoader loader = RegisterParticleProvidersEvent.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing particle definition " + path + " for " + id);
            List<TextureAtlasSprite> sprites = new ArrayList<>();
            for (JsonElement texture : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("textures")) {
                Identifier textureId = Identifier.parse(texture.getAsString());
                String png = "assets/" + textureId.getNamespace() + "/textures/particle/" + textureId.getPath() + ".png";
                // Only checks that the PNG exists; the image is never read or stitched into an
                // atlas, as Minecraft does.
                if (loader.getResource(png) == null) throw new IllegalStateException("Missing particle texture " + png + " for " + id);
                sprites.add(new TextureAtlasSprite(textureId));
            }
            if (sprites.isEmpty()) throw new IllegalStateException("Particle definition " + path + " names no textures");
            return new SpriteSet(sprites);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot read " + path, e);
        }
    }
}
