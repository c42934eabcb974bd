// Stand-in for Cobblemon: the command argument holding Pokémon properties, with completions.
package com.cobblemon.mod.common.command.argument;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public class PokemonPropertiesArgumentType implements ArgumentType<PokemonProperties> {
    /** Takes the rest of the input. */
    @Override
    public PokemonProperties parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.getRemaining();
        reader.setCursor(reader.getString().length());
        try {
            return PokemonProperties.Companion.parse(text);
        } catch (IllegalArgumentException e) {
            throw new CommandSyntaxException(e.getMessage(), reader.getString(), start);
        }
    }

    /** Completes the last token: species and keys (keys already given are left out), or the values of a typed key. */
    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining();
        int index = remaining.lastIndexOf(' ') + 1;
        String token = remaining.substring(index).toLowerCase(Locale.ROOT);
        Set<String> used = new HashSet<>();
        for (String earlier : remaining.substring(0, index).toLowerCase(Locale.ROOT).split(" ")) {
            String key = earlier.contains("=") ? earlier.substring(0, earlier.indexOf('=')) : earlier;
            used.add(key.equals("lvl") ? "level" : PokemonSpecies.getByName(key) != null ? "species" : key);
        }
        List<String> candidates = new ArrayList<>();
        int eq = token.indexOf('=');
        if (eq >= 0) {
            String key = token.substring(0, eq);
            for (String value : values(key)) candidates.add(key + "=" + value);
        } else {
            if (!used.contains("species")) candidates.addAll(speciesNames());
            for (String key : PokemonProperties.KEYS) {
                if (!used.contains(key)) candidates.add(PokemonProperties.FLAGS.contains(key) ? key : key + "=");
            }
        }
        SuggestionsBuilder offset = builder.createOffset(builder.getStart() + index);
        for (String candidate : candidates) if (candidate.startsWith(token)) offset.suggest(candidate);
        return offset.buildFuture();
    }

    private static List<String> values(String key) {
        return switch (key) {
            case "species" -> speciesNames();
            case "shiny", "gmax_factor" -> List.of("true", "false");
            case "gender" -> List.of("male", "female", "genderless");
            case "nature" -> Pokemon.NATURES;
            case "tera_type" -> ElementalType.all().stream().map(ElementalType::getName).toList();
            default -> List.of();
        };
    }

    private static List<String> speciesNames() {
        List<String> names = new ArrayList<>();
        for (Species species : PokemonSpecies.getSpecies()) names.add(species.getName().toLowerCase(Locale.ROOT));
        return names;
    }
}
