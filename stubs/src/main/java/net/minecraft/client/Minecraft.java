// Stand-in for Minecraft's client, written for this mod: present only in client mode, with the
// user's name, the client level and the particle engine.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;

public class Minecraft {
    private static Minecraft instance;
    private final User user;
    public final ClientLevel level = new ClientLevel();
    public final ParticleEngine particleEngine = new ParticleEngine(level);

    private Minecraft(User user) {
        this.user = user;
    }

    /** Started by the launcher in client mode. */
    public static void start(String userName) {
        instance = new Minecraft(new User(userName));
    }

    /** Null on a dedicated server. */
    public static Minecraft getInstance() { return instance; }

    public User getUser() { return user; }
}
