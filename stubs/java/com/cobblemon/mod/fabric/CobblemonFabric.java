// Stand-in for Cobblemon: the Fabric entry point, started by the loader before the mods that need it.
package com.cobblemon.mod.fabric;

import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CobblemonFabric implements ModInitializer {
    private static final Logger LOGGER = LoggerFactory.getLogger("Cobblemon");

    @Override
    public void onInitialize() {
        CobblemonEntities.register();
        LOGGER.info("Cobblemon stand-in: {} species loaded", PokemonSpecies.getSpecies().size());
    }
}
