// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses and runs lines, completes partial ones.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null, s -> true);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /**
     * Runs the parsed command once. Brigadier's own execute also follows redirects and forks and
     * reports results to a result consumer, which this stub does not.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.reader;
        if (reader.canRead()) {
            if (parse.exceptions.size() == 1) {
                throw parse.exceptions.values().iterator().next();
            }
            String message = parse.context.getNodes().isEmpty() ? "Unknown command" : "Incorrect argument for command";
            throw new CommandSyntaxException(message, reader);
        }
        Command<S> command = parse.context.getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Unknown command", reader);
        }
        return command.run(parse.context);
    }

    public ParseResults<S> parse(String input, S source) {
        return parseNodes(root, new StringReader(input), new CommandContext<>(source, Map.of(), List.of()));
    }

    // Tries each usable child at the reader and keeps the best outcome: input used up first, then no errors.
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContext<S> context) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(context.getSource())) {
                continue;
            }
            StringReader reader = new StringReader(original);
            int start = reader.getCursor();
            Object value;
            try {
                value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            CommandContext<S> next = context.withNode(child, start, reader.getCursor(), value);
            ParseResults<S> result;
            if (reader.canRead(2)) {
                reader.skip();
                result = parseNodes(child, reader, next);
            } else {
                result = new ParseResults<>(next, reader, Map.of());
            }
            if (best == null || best.reader.canRead() && !result.reader.canRead()
                    || best.reader.canRead() == result.reader.canRead() && !best.exceptions.isEmpty() && result.exceptions.isEmpty()) {
                best = result;
            }
        }
        return best != null ? best : new ParseResults<>(context, original, errors);
    }

    // Completions for the end of the parsed line: the children of the last node finished before the cursor.
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.reader.getString();
        CommandNode<S> parent = root;
        int start = 0;
        for (CommandContext.ParsedNode<S> parsed : parse.context.getNodes()) {
            if (parsed.end() < input.length()) {
                parent = parsed.node();
                start = parsed.end() + 1;
            } else {
                start = parsed.start();
            }
        }
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(parse.context.getSource())) {
                continue;
            }
            try {
                futures.add(child.listSuggestions(parse.context, new SuggestionsBuilder(input, start)));
            } catch (CommandSyntaxException e) {
                // a provider that fails offers nothing
            }
        }
        // Each suggestion is rebuilt from its text alone, so ranges and tooltips are dropped and
        // duplicates are merged by text, whereas Brigadier's Suggestions.merge keeps the
        // Suggestion objects whole.
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).thenApply(v -> new Suggestions(
                futures.stream().flatMap(f -> f.join().getList().stream()).map(Suggestion::getText).distinct()
                        .sorted(String.CASE_INSENSITIVE_ORDER).map(Suggestion::new).toList()));
    }
}
