// Stand-in for Brigadier (com.mojang.brigadier): one completion text.
package com.mojang.brigadier.suggestion;

public record Suggestion(String text) {
    public String getText() {
        return text;
    }
}
