// Stand-in for Brigadier's CommandSyntaxException, written for this mod: a command line that cannot be parsed or run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * Brigadier's exception has no such flag.
     */
    private final boolean valueError;

    public CommandSyntaxException(String message) {
        this(message, false);
    }

    /** valueError: the word had the right form but a bad value (e.g. a number below its bound). */
    public CommandSyntaxException(String message, boolean valueError) {
        super(message);
        this.valueError = valueError;
    }

    public boolean isValueError() { return valueError; }
}
