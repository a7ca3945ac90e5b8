// Stand-in for Brigadier's IntegerArgumentType, written for this mod: an int argument with a lower bound.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min;

    private IntegerArgumentType(int min) {
        this.min = min;
    }

    /**
     * Brigadier also offers integer() and integer(min, max); this stub has only the lower-bound
     * form.
     */
    public static IntegerArgumentType integer(int min) {
        return new IntegerArgumentType(min);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(String word) throws CommandSyntaxException {
        int value;
        try {
            value = Integer.parseInt(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected an integer but found '" + word + "'");
        }
        if (value < min) {
            throw new CommandSyntaxException("Number too small: " + value + " (the lowest allowed is " + min + ")", true);
        }
        return value;
    }
}
