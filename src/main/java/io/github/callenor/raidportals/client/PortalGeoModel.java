/*
 * Both resource paths reuse the one number that PortalLook.modelFor gives for the tier, so a
 * model's geometry and animation files stay paired. The texture is not a fixed file but the
 * recoloured body texture from PortalTextures, which depends on the portal's palette as well as
 * its tier.
 */
package io.github.callenor.raidportals.client;

import io.github.callenor.raidportals.PortalLook;
import io.github.callenor.raidportals.PortalShape;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.model.GeoModel;

/**
 * Resolves the model, texture and animation of a portal from its tier through
 * {@link PortalLook}.
 */
public class PortalGeoModel<E extends Entity & PortalShape & GeoEntity> extends GeoModel<E> {

    @Override
    public ResourceLocation getModelResource(E shape) {
        // For example, if modelFor returns 2, this resolves to
        // raidportals:geo/entity/wormhole_2.geo.json.
        return ResourceLocation.fromNamespaceAndPath("raidportals",
                "geo/entity/wormhole_" + PortalLook.modelFor(shape.getTier()) + ".geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(E shape) {
        // The first call for a new model and colour reads resources and registers a texture, so it
        // must run on the client.
        return PortalTextures.base(shape);
    }

    @Override
    public ResourceLocation getAnimationResource(E shape) {
        return ResourceLocation.fromNamespaceAndPath("raidportals",
                "animations/entity/wormhole_" + PortalLook.modelFor(shape.getTier()) + ".animation.json");
    }
}
