// Stand-in for Brigadier's ArgumentType, written for this mod: turns one word of a command into a value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Brigadier's parse reads a StringReader, not one word.
 */
public interface ArgumentType<T> {
    /** Parses a single space-free word, or throws if the word does not fit this type. */
    T parse(String word) throws CommandSyntaxException;
}
