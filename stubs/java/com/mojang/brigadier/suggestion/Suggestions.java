// Stand-in for Brigadier (com.mojang.brigadier): a sorted set of completions.
package com.mojang.brigadier.suggestion;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private final List<Suggestion> list;

    private Suggestions(List<Suggestion> list) {
        this.list = list;
    }

    public List<Suggestion> getList() {
        return list;
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(List.of()));
    }

    /** Without repeated texts, sorted ignoring case. */
    public static Suggestions create(Collection<Suggestion> suggestions) {
        // Suggestions get no text range in this stub, unlike Brigadier, which widens each to one
        // common range over the command before sorting.
        return new Suggestions(suggestions.stream().distinct()
                .sorted(Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER)).toList());
    }
}
