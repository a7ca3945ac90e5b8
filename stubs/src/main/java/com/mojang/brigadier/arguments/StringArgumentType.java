// Stand-in for Brigadier's StringArgumentType, written for this mod: a single-word string argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private static final StringArgumentType WORD = new StringArgumentType();

    private StringArgumentType() {
    }

    public static StringArgumentType word() {
        return WORD;
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        if (!word.matches("[0-9A-Za-z_\\-.+]+")) {
            throw new CommandSyntaxException("Expected a word of letters, digits, '_', '-', '.' or '+' but found '" + word + "'");
        }
        return word;
    }
}
