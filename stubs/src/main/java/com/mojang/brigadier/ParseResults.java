// Stand-in for Brigadier's ParseResults: how far a line parsed, and why it stopped.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.Map;

public class ParseResults<S> {
    final CommandContext<S> context;
    final StringReader reader;
    final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    ParseResults(CommandContext<S> context, StringReader reader, Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.context = context;
        this.reader = reader;
        this.exceptions = exceptions;
    }
}
