// Stand-in for Brigadier (com.mojang.brigadier): the command tree with parsing, execution and completion.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public ParseResults<S> parse(String input, S source) {
        return parseNodes(root, new StringReader(input), new CommandContextBuilder<>(source));
    }

    /** Literals are tried first; the first usable child that parses is followed, else parsing stops here. */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> context) {
        List<CommandNode<S>> children = new ArrayList<>(node.getChildren());
        // Only the first usable child that parses is followed, whereas Brigadier parses every
        // relevant child, keeps the best result and records the others' errors.
        children.sort(Comparator.comparing(child -> !(child instanceof LiteralCommandNode)));
        for (CommandNode<S> child : children) {
            if (!child.canUse(context.getSource())) {
                continue;
            }
            StringReader reader = new StringReader(original);
            CommandContextBuilder<S> childContext = context.copy();
            try {
                child.parse(reader, childContext);
            } catch (CommandSyntaxException e) {
                continue;
            }
            childContext.withCommand(child.getCommand());
            // Parsing goes on when a space and something after it follow.
            if (!reader.canRead(2)) {
                return new ParseResults<>(childContext, reader);
            }
            // The skipped character is not checked to be a space, whereas Brigadier rejects a
            // child whose text is followed by anything else.
            reader.skip();
            return parseNodes(child, reader, childContext);
        }
        return new ParseResults<>(context, original);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        ParseResults<S> parse = parse(input, source);
        CommandContextBuilder<S> context = parse.context();
        if (parse.reader().canRead()) {
            throw new CommandSyntaxException(context.getNodes().isEmpty()
                    ? "Unknown command" : "Incorrect argument for command");
        }
        if (context.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return context.getCommand().run(context.build());
    }

    /** Completes the node still being typed among its siblings, or after a space among the last node's children. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContextBuilder<S> context = parse.context();
        String input = parse.reader().getString();
        List<ParsedCommandNode<S>> nodes = context.getNodes();
        CommandNode<S> parent = root;
        int start = 0;
        if (!nodes.isEmpty()) {
            ParsedCommandNode<S> last = nodes.get(nodes.size() - 1);
            if (last.end() < input.length()) {
                parent = last.node();
                start = last.end() + 1;
            } else {
                parent = nodes.size() > 1 ? nodes.get(nodes.size() - 2).node() : root;
                start = last.start();
            }
        }
        CommandContext<S> built = context.build();
        List<Suggestion> suggestions = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            try {
                if (child.canUse(context.getSource())) {
                    SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
                    // Each provider's future is joined at once, whereas Brigadier waits on all of
                    // them together through one combined future.
                    suggestions.addAll(child.listSuggestions(built, builder).join().getList());
                }
            } catch (CommandSyntaxException e) {
                // A failing provider contributes nothing.
            }
        }
        return CompletableFuture.completedFuture(Suggestions.create(suggestions));
    }
}
