// Stand-in for Brigadier (com.mojang.brigadier): a sorted set of completions covering a span of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.*;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), List.of());
    private final StringRange range;
    private final List<Suggestion> list;

    private Suggestions(StringRange range, List<Suggestion> list) { this.range = range; this.list = List.copyOf(list); }

    public StringRange getRange() { return range; }
    public List<Suggestion> getList() { return list; }
    public boolean isEmpty() { return list.isEmpty(); }
    public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(EMPTY); }

    public static Suggestions merge(String command, Collection<Suggestions> input) {
        List<Suggestion> all = new ArrayList<>();
        input.forEach(suggestions -> all.addAll(suggestions.getList()));
        return create(command, all);
    }

    static Suggestions create(String command, Collection<Suggestion> suggestions) {
        Map<String, Suggestion> unique = new LinkedHashMap<>();
        for (Suggestion s : suggestions) {
            unique.putIfAbsent(s.getRange().getStart() + ":" + s.getRange().getEnd() + ":" + s.getText(), s);
        }
        if (unique.isEmpty()) {
            return EMPTY;
        }
        List<Suggestion> sorted = new ArrayList<>(unique.values());
        sorted.sort(Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER));
        int start = sorted.stream().mapToInt(s -> s.getRange().getStart()).min().getAsInt();
        int end = sorted.stream().mapToInt(s -> s.getRange().getEnd()).max().getAsInt();
        return new Suggestions(StringRange.between(start, end), sorted);
    }
}
