package io.github.callenor.raidportals.fabric;

import io.github.callenor.raidportals.ModEntities;
import io.github.callenor.raidportals.PortalEvents;
import io.github.callenor.raidportals.RaidPortals;
import io.github.callenor.raidportals.Registered;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1271;
import net.minecraft.class_1299;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Fabric server-side entry point; wires the shared mod code into Fabric registries, events and
 * resource packs.
 */
public class RaidPortalsFabric implements ModInitializer {

    private final PortalEvents events = new PortalEvents();

    @Override
    public void onInitialize() {
        // Runs before entity registration and event hooks, so config from the config directory is
        // loaded before any handler can fire.
        RaidPortals.init(FabricLoader.getInstance().getConfigDir());

        // Every entity type in ModEntities.ALL goes into the entity type registry under its own
        // id.
        for (Registered<? extends class_1299<?>> type : ModEntities.ALL) {
            class_2378.method_10230(class_7923.field_41177, type.id(), type.get());
        }

        ServerTickEvents.END_SERVER_TICK.register(events::onServerTick);
        ServerLifecycleEvents.SERVER_STARTED.register(PortalEvents::onServerStarted);
        CommandRegistrationCallback.EVENT.register((d, r, e) -> PortalEvents.registerCommands(d));

        // Only server players reach onUseItem; when it returns true the held stack is returned as
        // a success result, otherwise as a pass so normal item use continues.
        UseItemCallback.EVENT.register((player, level, hand) -> {
            if (player instanceof class_3222 sp && events.onUseItem(sp, player.method_5998(hand))) {
                return class_1271.method_22427(player.method_5998(hand));
            }
            return class_1271.method_22430(player.method_5998(hand));
        });

        // The built-in pack is always enabled and is only registered when the "raidportals" mod
        // container is found.
        FabricLoader.getInstance().getModContainer("raidportals").ifPresent(container ->
                ResourceManagerHelper.registerBuiltinResourcePack(
                        class_2960.method_60655("raidportals", "no_natural_crystals"),
                        container,
                        class_2561.method_43470("Raid Wormhole: no natural crystals"),
                        ResourcePackActivationType.ALWAYS_ENABLED
                )
        );
    }
}
