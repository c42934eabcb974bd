// Stand-in for Brigadier (com.mojang.brigadier): a matched tree node with the input span it consumed.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

public record ParsedCommandNode<S>(CommandNode<S> node, int start, int end) {
}
