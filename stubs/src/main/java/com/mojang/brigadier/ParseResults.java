// Stand-in for Brigadier's ParseResults, written for this mod: where parsing a command line ended up.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Map;

/**
 * Brigadier keeps exceptions per node, while this stub keeps one error.
 */
public class ParseResults<S> {
    final String input;
    final S source;
    final CommandNode<S> node;          // last node reached
    final Map<String, Object> arguments; // parsed arguments by name
    final CommandSyntaxException error; // null when the input names a runnable command

    ParseResults(String input, S source, CommandNode<S> node, Map<String, Object> arguments, CommandSyntaxException error) {
        this.input = input;
        this.source = source;
        this.node = node;
        this.arguments = arguments;
        this.error = error;
    }
}
