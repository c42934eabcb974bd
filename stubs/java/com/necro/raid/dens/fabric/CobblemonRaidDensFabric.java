// Stand-in for Cobblemon Raid Dens: the Fabric start class: registrations and the server hooks.
package com.necro.raid.dens.fabric;

import com.necro.raid.dens.common.CobblemonRaidDens;
import com.necro.raid.dens.common.blocks.ModBlocks;
import com.necro.raid.dens.common.items.ModItems;
import com.necro.raid.dens.common.raids.helpers.RaidRegionHelper;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;

public class CobblemonRaidDensFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        ModBlocks.INSTANCE.register();
        ModItems.register();
        ServerLifecycleEvents.SERVER_STARTING.register(server ->
                CobblemonRaidDens.onServerStarting(server, FabricLoader.getInstance().getConfigDir()));
        ServerTickEvents.END_SERVER_TICK.register(RaidRegionHelper::tick);
    }
}
