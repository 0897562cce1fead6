// Stand-in for Brigadier: holds the registered command trees and runs a typed command through them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    static final String UNKNOWN = "Unknown command";
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** Walks the tree word by word; nodes whose requirement fails are skipped as if absent. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>(source);
        List<ArgumentBuilder<S, ?>> candidates = roots;
        ArgumentBuilder<S, ?> node = null;
        while (reader.canRead()) {
            if (node != null) {
                reader.expectSeparator();
            }
            ArgumentBuilder<S, ?> matched = null;
            CommandSyntaxException failure = null;
            // The first child, in registration order, that parses is kept, and its siblings are
            // never tried again if a later word fails; Brigadier parses each relevant child and
            // keeps the attempt that reads furthest without errors.
            for (ArgumentBuilder<S, ?> candidate : candidates) {
                if (!candidate.canUse(source)) {
                    continue;
                }
                try {
                    candidate.parse(reader, context);
                    matched = candidate;
                    break;
                } catch (CommandSyntaxException e) {
                    if (failure == null || UNKNOWN.equals(failure.getMessage())) {
                        failure = e;
                    }
                }
            }
            if (matched == null) {
                if (failure != null && !UNKNOWN.equals(failure.getMessage())) {
                    throw failure;
                }
                throw new CommandSyntaxException((node == null ? "Unknown command: " : "Incorrect argument for command: ") + input);
            }
            node = matched;
            candidates = node.getChildren();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(context);
    }
}
