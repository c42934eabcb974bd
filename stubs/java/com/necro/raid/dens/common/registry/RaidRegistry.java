// Stand-in for Cobblemon Raid Dens: the registered raid bosses, read from data/<ns>/raid/boss/*.json.
package com.necro.raid.dens.common.registry;

import com.necro.raid.dens.common.data.raid.RaidBoss;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

public final class RaidRegistry {
    private static final String FOLDER = "raid/boss/";
    private static final Map<ResourceLocation, RaidBoss> BOSSES = new LinkedHashMap<>();

    private RaidRegistry() {
    }

    public static boolean exists(ResourceLocation id) {
        return BOSSES.containsKey(id);
    }

    /** Registers the boss under its id, replacing one of the same id. */
    public static void register(RaidBoss boss) {
        BOSSES.put(boss.getId(), boss);
    }

    public static @Nullable RaidBoss getRaidBoss(@Nullable ResourceLocation id) {
        return BOSSES.get(id);
    }

    public static Collection<ResourceLocation> getAll() {
        return new ArrayList<>(BOSSES.keySet());
    }

    /** Forgets every boss, then reads the boss files. */
    public static void load(ResourceManager resources) {
        BOSSES.clear();
        for (Map.Entry<ResourceLocation, Resource> file
                : resources.listResources("raid/boss", id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = file.getKey().getPath();
            String name = path.substring(FOLDER.length(), path.length() - ".json".length());
            try (Reader reader = file.getValue().openAsReader()) {
                RaidBoss boss = RaidBoss.GSON.fromJson(reader, RaidBoss.class);
                boss.setId(ResourceLocation.fromNamespaceAndPath(file.getKey().getNamespace(), name));
                boss.applyDefaults();
                register(boss);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
