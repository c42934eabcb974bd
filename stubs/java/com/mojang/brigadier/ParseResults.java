// Stand-in for Brigadier (com.mojang.brigadier): the outcome of parsing an input string.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContextBuilder;

/** The context collected so far and the reader at the point where parsing stopped. */
public record ParseResults<S>(CommandContextBuilder<S> context, StringReader reader) {
}
