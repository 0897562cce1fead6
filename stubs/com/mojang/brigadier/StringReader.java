// Stand-in for Brigadier: a cursor over the typed command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    /** Reads up to the next space. */
    public String readUnquotedString() {
        // Any character but a space is read here; Brigadier's reader stops at the first character
        // outside digits, letters and _ - . +.
        int start = cursor;
        while (canRead() && string.charAt(cursor) != ' ') {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    public void expectSeparator() throws CommandSyntaxException {
        if (!canRead() || string.charAt(cursor) != ' ') {
            throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data at position " + cursor + ": " + string);
        }
        cursor++;
    }

    public int readInt() throws CommandSyntaxException {
        String word = readUnquotedString();
        try {
            return Integer.parseInt(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid integer '" + word + "'");
        }
    }
}
