// Stand-in for Brigadier's command tree nodes, written for this mod: one class for the root, literal and argument nodes.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type; // null for literals and the root
    private final Predicate<S> requirement;
    private Command<S> command;
    private final SuggestionProvider<S> suggestions;
    private final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command,
                       SuggestionProvider<S> suggestions) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
        this.suggestions = suggestions;
    }

    public String getName() { return name; }
    public ArgumentType<?> getType() { return type; }
    public boolean isLiteral() { return type == null; }
    public Command<S> getCommand() { return command; }
    public SuggestionProvider<S> getSuggestions() { return suggestions; }
    public List<CommandNode<S>> getChildren() { return children; }
    public boolean canUse(S source) { return requirement.test(source); }

    /** How the node shows in messages: a literal's name, or an argument as <name>. */
    public String usage() { return isLiteral() ? name : "<" + name + ">"; }

    /** Adds a child, merging it into an existing child of the same name and kind; returns the child kept. */
    public CommandNode<S> addChild(CommandNode<S> node) {
        for (CommandNode<S> child : children) {
            // Brigadier merges by name alone, but here the kind must match too, so a literal and
            // an argument may share a name.
            if (child.name.equals(node.name) && child.isLiteral() == node.isLiteral()) {
                if (node.command != null) child.command = node.command;
                for (CommandNode<S> grandchild : node.children) child.addChild(grandchild);
                return child;
            }
        }
        children.add(node);
        return node;
    }
}
