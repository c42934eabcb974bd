// Stand-in for Brigadier (com.mojang.brigadier): a matched tree node with the input span it consumed.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

public class ParsedCommandNode<S> {
    private final CommandNode<S> node;
    private final StringRange range;

    ParsedCommandNode(CommandNode<S> node, StringRange range) { this.node = node; this.range = range; }

    public CommandNode<S> getNode() { return node; }
    public StringRange getRange() { return range; }
}
