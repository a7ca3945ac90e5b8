// Stand-in for Brigadier's CommandDispatcher, written for this mod: holds the command tree, parses, runs and completes command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null, null);

    /** Adds a top-level literal; a second literal of the same name is merged into the first. */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        return root.addChild(command.build());
    }

    /** Parses command text (no leading slash, words separated by single spaces). */
    public ParseResults<S> parse(String command, S source) {
        // Words are split on single spaces, so no argument here can span a space; Brigadier's own
        // parser reads through a StringReader, where types such as greedyString may consume
        // spaces.
        String[] words = command.split(" ", -1);
        ParseResults<S> result = walk(command, words, words.length, source);
        if (result.error != null || result.node.getCommand() != null) {
            return result;
        }
        List<String> expected = new ArrayList<>();
        for (CommandNode<S> child : result.node.getChildren()) {
            if (child.canUse(source)) expected.add(child.usage());
        }
        // An incomplete command fails at parse here; Brigadier's parse records no such error, and
        // its execute throws an unknown-command error instead.
        String message = expected.isEmpty() ? "Incomplete command after: " + command
                : "Incomplete command, expected " + String.join(" or ", expected) + " after: " + command;
        return new ParseResults<>(command, source, result.node, result.arguments, new CommandSyntaxException(message));
    }

    public int execute(String command, S source) throws CommandSyntaxException {
        return execute(parse(command, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.error != null) throw parse.error;
        return parse.node.getCommand().run(new CommandContext<>(parse.source, parse.arguments));
    }

    /** Suggestions for the last word of the input, sorted alphabetically. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String[] words = parse.input.split(" ", -1);
        ParseResults<S> prefix = walk(parse.input, words, words.length - 1, parse.source);
        TreeSet<String> texts = new TreeSet<>();
        if (prefix.error == null) {
            String last = words[words.length - 1];
            int start = parse.input.length() - last.length();
            CommandContext<S> context = new CommandContext<>(parse.source, prefix.arguments);
            for (CommandNode<S> child : prefix.node.getChildren()) {
                if (!child.canUse(parse.source)) continue;
                if (child.isLiteral()) {
                    if (child.getName().toLowerCase(Locale.ROOT).startsWith(last.toLowerCase(Locale.ROOT))) {
                        texts.add(child.getName());
                    }
                } else if (child.getSuggestions() != null) {
                    try {
                        Suggestions found = child.getSuggestions()
                                .getSuggestions(context, new SuggestionsBuilder(parse.input, start)).join();
                        for (Suggestion s : found.getList()) texts.add(s.getText());
                    } catch (CommandSyntaxException e) {
                        // a provider that cannot suggest simply adds nothing
                    }
                }
            }
        }
        List<Suggestion> list = new ArrayList<>();
        for (String text : texts) list.add(new Suggestion(text));
        return CompletableFuture.completedFuture(new Suggestions(list));
    }

    /** Follows the first count words from the root; stops at the first word that matches nothing. */
    private ParseResults<S> walk(String input, String[] words, int count, S source) {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String word = words[i];
            CommandNode<S> next = null;
            boolean hasLiterals = false;
            for (CommandNode<S> child : node.getChildren()) {
                if (child.isLiteral() && child.canUse(source)) {
                    hasLiterals = true;
                    if (child.getName().equals(word)) {
                        next = child;
                        break;
                    }
                }
            }
            CommandSyntaxException argError = null;
            if (next == null) {
                for (CommandNode<S> child : node.getChildren()) {
                    if (child.isLiteral() || !child.canUse(source)) continue;
                    try {
                        arguments.put(child.getName(), child.getType().parse(word));
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        // keep the first error, but a value error (right form, bad value) beats a form error
                        if (argError == null || (e.isValueError() && !argError.isValueError())) argError = e;
                    }
                }
            }
            if (next == null) {
                CommandSyntaxException error;
                if (argError != null && (argError.isValueError() || !hasLiterals)) {
                    error = argError;
                } else if (node == root) {
                    error = new CommandSyntaxException("Unknown command '" + word + "' in: " + input);
                } else {
                    error = new CommandSyntaxException("Unknown or incorrect argument '" + word + "' in: " + input);
                }
                return new ParseResults<>(input, source, node, arguments, error);
            }
            node = next;
        }
        return new ParseResults<>(input, source, node, arguments, null);
    }
}
