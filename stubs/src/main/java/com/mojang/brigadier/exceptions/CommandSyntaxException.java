// Stand-in for Brigadier's CommandSyntaxException: a message, plus where in the input it arose.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private final String message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, StringReader reader) {
        this(message, reader.getString(), reader.getCursor());
    }

    private CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    // "<message> at position N: ...<last 10 chars before N><--[HERE]" when the input is known.
    @Override
    public String getMessage() {
        if (input == null) {
            return message;
        }
        int end = Math.min(input.length(), cursor);
        String before = (end > 10 ? "..." : "") + input.substring(Math.max(0, end - 10), end);
        return message + " at position " + cursor + ": " + before + "<--[HERE]";
    }
}
