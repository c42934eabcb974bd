/*
 * Hooks the shared raid portal logic into Fabric at mod startup. It first passes the config
 * directory to the shared init, then registers each entity type in the shared list and wires
 * server tick, server start, command registration and item use into portal event handlers. Tick
 * and item-use callbacks go through one field-held instance, so they share its state, while start
 * and commands use static handlers.
 */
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
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;

public class RaidPortalsFabric implements ModInitializer {

    /**
     * The one instance whose onServerTick and onUseItem both receive callbacks, so any state it
     * keeps is seen by both.
     */
    private final PortalEvents events = new PortalEvents();

    @Override
    public void onInitialize() {
        RaidPortals.init(FabricLoader.getInstance().getConfigDir());

        for (Registered<? extends EntityType<?>> type : ModEntities.ALL) {
            Registry.register(BuiltInRegistries.ENTITY_TYPE, type.id(), type.get());
        }

        ServerTickEvents.END_SERVER_TICK.register(events::onServerTick);
        ServerLifecycleEvents.SERVER_STARTED.register(PortalEvents::onServerStarted);
        // Only the command dispatcher is passed on; the build context and environment arguments
        // are ignored.
        CommandRegistrationCallback.EVENT.register((d, r, e) -> PortalEvents.registerCommands(d));

        UseItemCallback.EVENT.register((player, level, hand) -> {
            // Only server-side players reach onUseItem; any other player passes through unchanged,
            // letting later handlers and normal item use run.
            if (player instanceof ServerPlayer sp && events.onUseItem(sp, player.getItemInHand(hand))) {
                // Returning success when onUseItem reports true stops further handling of this
                // use.
                return InteractionResultHolder.success(player.getItemInHand(hand));
            }
            return InteractionResultHolder.pass(player.getItemInHand(hand));
        });

        // The bundled pack is registered only if the "raidportals" mod container is found;
        // otherwise nothing happens.
        FabricLoader.getInstance().getModContainer("raidportals").ifPresent(container ->
                ResourceManagerHelper.registerBuiltinResourcePack(
                        ResourceLocation.fromNamespaceAndPath("raidportals", "no_natural_crystals"),
                        container,
                        Component.literal("Raid Wormhole: no natural crystals"),
                        ResourcePackActivationType.ALWAYS_ENABLED
                )
        );
    }
}
