/*
 * Client setup that gives both portal entity types the same geo renderer.
 */
package io.github.callenor.raidportals.fabric;

import io.github.callenor.raidportals.ModEntities;
import io.github.callenor.raidportals.client.PortalGeoRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

public class RaidPortalsFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // A constructor reference lets the registry build a fresh renderer for each type.
        EntityRendererRegistry.register(ModEntities.RAID_PORTAL.get(), PortalGeoRenderer::new);
        EntityRendererRegistry.register(ModEntities.RAID_EXIT.get(), PortalGeoRenderer::new);
    }
}
