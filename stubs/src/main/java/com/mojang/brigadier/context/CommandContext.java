// Stand-in for Brigadier's CommandContext: the source, the parsed arguments and the nodes matched so far.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContext<S> {
    public record ParsedNode<S>(CommandNode<S> node, int start, int end) {
    }

    private final S source;
    private final Map<String, Object> arguments;
    private final List<ParsedNode<S>> nodes;

    public CommandContext(S source, Map<String, Object> arguments, List<ParsedNode<S>> nodes) {
        this.source = source;
        this.arguments = arguments;
        this.nodes = nodes;
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        if (!arguments.containsKey(name)) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        return clazz.cast(arguments.get(name));
    }

    public List<ParsedNode<S>> getNodes() {
        return nodes;
    }

    public Command<S> getCommand() {
        return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1).node().getCommand();
    }

    // A copy that also holds the node matched at [start, end) and its value (null for a literal).
    public CommandContext<S> withNode(CommandNode<S> node, int start, int end, Object value) {
        Map<String, Object> args = new LinkedHashMap<>(arguments);
        if (value != null) {
            args.put(node.getName(), value);
        }
        List<ParsedNode<S>> list = new ArrayList<>(nodes);
        list.add(new ParsedNode<>(node, start, end));
        return new CommandContext<>(source, args, list);
    }
}
