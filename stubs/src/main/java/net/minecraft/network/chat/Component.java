// Stand-in for Minecraft's chat Component, written for this mod: literal or translated text.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text, with translations filled in from the lang files. */
    String getString();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
