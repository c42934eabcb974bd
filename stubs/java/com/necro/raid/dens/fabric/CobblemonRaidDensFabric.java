// Stand-in for Cobblemon Raid Dens: the Fabric start class: registrations and the server start hook.
package com.necro.raid.dens.fabric;

import com.necro.raid.dens.common.CobblemonRaidDens;
import com.necro.raid.dens.common.blocks.ModBlocks;
import com.necro.raid.dens.common.items.ModItems;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;

public class CobblemonRaidDensFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        ModBlocks.INSTANCE.register();
        ModItems.register();
        ServerLifecycleEvents.SERVER_STARTING.register(server ->
                CobblemonRaidDens.onServerStarting(server, FabricLoader.getInstance().getConfigDir()));
    }
}
