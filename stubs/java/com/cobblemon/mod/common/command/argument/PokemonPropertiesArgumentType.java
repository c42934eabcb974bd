// Stand-in for Cobblemon: the command argument holding Pokémon properties, with completions.
package com.cobblemon.mod.common.command.argument;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class PokemonPropertiesArgumentType implements ArgumentType<PokemonProperties> {
    /** Takes the rest of the input. */
    @Override
    public PokemonProperties parse(StringReader reader) throws CommandSyntaxException {
        String text = reader.getRemaining();
        reader.setCursor(reader.getString().length());
        try {
            return PokemonProperties.Companion.parse(text);
        } catch (IllegalArgumentException e) {
            throw new CommandSyntaxException(e.getMessage());
        }
    }

    /** Completes the last token with the species names and property keys that start with it. */
    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining();
        int index = remaining.lastIndexOf(' ') + 1;
        String token = remaining.substring(index).toLowerCase(Locale.ROOT);
        List<String> candidates = new ArrayList<>();
        for (Species species : PokemonSpecies.getSpecies()) {
            candidates.add(species.getName().toLowerCase(Locale.ROOT));
        }
        for (String key : PokemonProperties.KEYS) {
            candidates.add(PokemonProperties.FLAGS.contains(key) ? key : key + "=");
        }
        SuggestionsBuilder offset = builder.createOffset(builder.getStart() + index);
        for (String candidate : candidates) {
            if (candidate.startsWith(token)) {
                offset.suggest(candidate);
            }
        }
        return offset.buildFuture();
    }
}
