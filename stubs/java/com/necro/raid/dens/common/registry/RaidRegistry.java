// Stand-in for Cobblemon Raid Dens: the registered raid bosses, read from data/<ns>/raid/boss/*.json.
package com.necro.raid.dens.common.registry;

import com.mojang.logging.LogUtils;
import com.necro.raid.dens.common.data.raid.RaidBoss;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public final class RaidRegistry {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String FOLDER = "raid/boss/";
    private static final Map<ResourceLocation, RaidBoss> BOSSES = new LinkedHashMap<>();

    private RaidRegistry() { }

    public static boolean exists(ResourceLocation id) { return BOSSES.containsKey(id); }

    /** Registers the boss under its id, replacing one of the same id. */
    public static void register(RaidBoss boss) {
        if (boss.getId() == null) throw new IllegalArgumentException("A raid boss needs an id");
        BOSSES.put(boss.getId(), boss);
    }

    public static @Nullable RaidBoss getRaidBoss(@Nullable ResourceLocation id) {
        return id == null ? null : BOSSES.get(id);
    }

    public static Collection<ResourceLocation> getAll() { return new ArrayList<>(BOSSES.keySet()); }

    /** Forgets every boss, then reads the boss files; a bad file is logged and skipped. */
    public static void load(ResourceManager resources) {
        BOSSES.clear();
        for (Map.Entry<ResourceLocation, Resource> file : resources.listResources("raid/boss", id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = file.getKey().getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getKey().getNamespace(),
                    path.substring(FOLDER.length(), path.length() - ".json".length()));
            try (Reader reader = file.getValue().openAsReader()) {
                RaidBoss boss = RaidBoss.GSON.fromJson(reader, RaidBoss.class);
                boss.setId(id);
                boss.applyDefaults();
                register(boss);
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Skipping raid boss {}: {}", id, e.toString());
            }
        }
        LOGGER.info("Loaded {} raid bosses", BOSSES.size());
    }
}
