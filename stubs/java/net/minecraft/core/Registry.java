// Stand-in for Minecraft: a registry of values by id, in registration order.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Registering the same value again under its id is allowed (a second boot in one JVM). */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        V old = registry.byId.get(id);
        // The same object under the same id passes here; Minecraft's MappedRegistry rejects any
        // duplicate key.
        if (old != null && old != value) throw new IllegalStateException("Duplicate id " + id + " in " + registry.key.location());
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public @Nullable T get(@Nullable ResourceLocation id) {
        // An unknown id gives null in every registry here, whereas Minecraft's defaulted
        // registries (item, block, entity type) return their default value.
        return byId.get(id);
    }

    public @Nullable ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
