// Stand-in for Brigadier: a one-word string argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType {
    private StringArgumentType() {
    }

    public static ArgumentType<String> word() {
        return reader -> {
            String word = reader.readUnquotedString();
            // An empty word fails here; Brigadier's word type returns it without error.
            if (word.isEmpty()) {
                throw new CommandSyntaxException("Expected a word");
            }
            return word;
        };
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }
}
