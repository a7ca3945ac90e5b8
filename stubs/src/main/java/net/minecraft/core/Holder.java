// Stand-in for Minecraft's Holder, written for this mod: a reference to a registered value.
package net.minecraft.core;

public interface Holder<T> {
    T value();
}
