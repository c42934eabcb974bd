// Stand-in for Cobblemon: its entity types.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public final class CobblemonEntities {
    /** Built from the type alone, the entity holds a fresh Pokémon of the first species. */
    public static final EntityType<PokemonEntity> POKEMON = EntityType.Builder.<PokemonEntity>of(
            (type, level) -> new PokemonEntity(level, new Pokemon(PokemonSpecies.getSpecies().iterator().next())),
            MobCategory.CREATURE)
            .sized(1, 1).noSave().build("pokemon");

    private CobblemonEntities() {
    }

    public static void register() {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("cobblemon", "pokemon");
        Registry.register(BuiltInRegistries.ENTITY_TYPE, id, POKEMON);
    }
}
