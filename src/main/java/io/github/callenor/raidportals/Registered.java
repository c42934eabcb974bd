/*
 * Pairs an id in the mod's namespace with a factory, and builds the value on first get, caching it
 * from then on.
 */
package io.github.callenor.raidportals;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** A value the mod registers under {@code raidportals:<path>}, built once on first use. */
public final class Registered<T> {

    private final ResourceLocation id;
    private final Supplier<T> factory;
    private T value;

    public Registered(String path, Supplier<T> factory) {
        this.id = ResourceLocation.fromNamespaceAndPath(RaidPortals.MOD_ID, path);
        this.factory = factory;
    }

    public ResourceLocation id() {
        return id;
    }

    /**
     * Synchronized so concurrent first calls build once; a factory that returns null is called
     * again on the next get.
     */
    public synchronized T get() {
        if (value == null) {
            value = factory.get();
        }
        return value;
    }
}
