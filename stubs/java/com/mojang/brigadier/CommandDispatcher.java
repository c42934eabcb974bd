// Stand-in for Brigadier (com.mojang.brigadier): the command tree with parsing, execution and completion.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.*;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.*;
import com.mojang.brigadier.tree.*;
import java.util.*;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public ParseResults<S> parse(String input, S source) {
        return parseNodes(root, new StringReader(input), new CommandContextBuilder<>(source));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> context) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<CommandNode<S>> candidates = new ArrayList<>(node.getChildren());
        candidates.sort(Comparator.comparing(child -> !(child instanceof LiteralCommandNode))); // literals first
        ParseResults<S> best = null;
        for (CommandNode<S> child : candidates) {
            if (!child.canUse(context.getSource())) {
                continue;
            }
            StringReader reader = new StringReader(original);
            CommandContextBuilder<S> ctx = context.copy();
            try {
                child.parse(reader, ctx);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader.getString(), reader.getCursor());
                }
            } catch (CommandSyntaxException e) {
                if (!(child instanceof LiteralCommandNode)) {
                    errors.put(child, e); // a literal that does not match is not an error
                }
                continue;
            }
            ctx.withCommand(child.getCommand());
            boolean more = reader.canRead(2); // a space and something after it
            if (more) {
                reader.skip();
            }
            ParseResults<S> result = more ? parseNodes(child, reader, ctx) : new ParseResults<>(ctx, reader, Map.of());
            if (child instanceof LiteralCommandNode) {
                return result;
            }
            if (best == null || rank(result) > rank(best)) {
                best = result;
            }
        }
        return best != null ? best : new ParseResults<>(context, original, errors);
    }

    private static int rank(ParseResults<?> result) { // a full parse beats any partial one
        return result.getReader().canRead() ? result.getReader().getCursor() : Integer.MAX_VALUE;
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            }
            String message = parse.getContext().getNodes().isEmpty() ? "Unknown command" : "Incorrect argument for command";
            throw new CommandSyntaxException(message, reader.getString(), reader.getCursor());
        }
        Command<S> command = parse.getContext().getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", reader.getString(), reader.getCursor());
        }
        return command.run(parse.getContext().build(reader.getString()));
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContextBuilder<S> context = parse.getContext();
        String input = parse.getReader().getString();
        int cursor = input.length();
        List<ParsedCommandNode<S>> nodes = context.getNodes();
        int keep = nodes.size();
        CommandNode<S> parent = root;
        int start = 0;
        if (keep > 0) {
            ParsedCommandNode<S> last = nodes.get(keep - 1);
            if (last.getRange().getEnd() >= cursor) { // still typing the last node: complete among its siblings
                keep--;
                start = last.getRange().getStart();
                parent = keep > 0 ? nodes.get(keep - 1).getNode() : root;
            } else { // after a space: complete among its children
                parent = last.getNode();
                start = Math.min(cursor, last.getRange().getEnd() + 1);
            }
        }
        CommandContextBuilder<S> before = new CommandContextBuilder<>(context.getSource()); // arguments before that point
        for (ParsedCommandNode<S> parsed : nodes.subList(0, keep)) {
            if (parsed.getNode() instanceof ArgumentCommandNode<S, ?> argument) {
                before.withArgument(argument.getName(), context.getArguments().get(argument.getName()));
            }
        }
        CommandContext<S> ctx = before.build(input);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            try {
                if (child.canUse(context.getSource())) {
                    futures.add(child.listSuggestions(ctx, new SuggestionsBuilder(input, start)));
                }
            } catch (CommandSyntaxException ignored) { // a failing provider contributes nothing
            }
        }
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new)).handle((v, e) -> Suggestions.merge(input,
                futures.stream().map(f -> f.isCompletedExceptionally() ? Suggestions.empty().join() : f.join()).toList()));
    }
}
