// Stand-in for Cobblemon Raid Dens: the mod's shared state: the tier rules and the running server.
package com.necro.raid.dens.common;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.necro.raid.dens.common.config.TierConfig;
import com.necro.raid.dens.common.data.raid.RaidTier;
import com.necro.raid.dens.common.raids.helpers.RaidHelper;
import com.necro.raid.dens.common.raids.helpers.RaidJoinHelper;
import com.necro.raid.dens.common.raids.helpers.RaidRegionHelper;
import com.necro.raid.dens.common.registry.RaidRegistry;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public final class CobblemonRaidDens {
    public static final String MOD_ID = "cobblemonraiddens";
    /** The key rules per tier; every tier has one (false/false unless the config file says otherwise). */
    public static final Map<RaidTier, TierConfig> TIER_CONFIG = new EnumMap<>(RaidTier.class);
    private static final Logger LOGGER = LogUtils.getLogger();
    private static @Nullable MinecraftServer server;

    static {
        for (RaidTier tier : RaidTier.values()) TIER_CONFIG.put(tier, TierConfig.DEFAULT);
    }

    private CobblemonRaidDens() { }

    public static @Nullable MinecraftServer getServer() { return server; }

    /** A new server: no raids or regions from an earlier one, the bosses and tier rules read again. */
    public static void onServerStarting(MinecraftServer started, Path configDir) {
        server = started;
        RaidHelper.reset();
        RaidJoinHelper.reset();
        RaidRegionHelper.reset();
        RaidRegistry.load(started.getResourceManager());
        loadTierConfig(configDir.resolve("cobblemonraiddens.json"));
    }

    /** Reads e.g. {"tier_seven": {"requires_key": true, "all_require_unique_key": false}}; missing values are false. */
    private static void loadTierConfig(Path file) {
        for (RaidTier tier : RaidTier.values()) TIER_CONFIG.put(tier, TierConfig.DEFAULT);
        if (!Files.exists(file)) return;
        try (Reader reader = Files.newBufferedReader(file)) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                RaidTier tier = null;
                for (RaidTier candidate : RaidTier.values()) {
                    if (candidate.getSerializedName().equalsIgnoreCase(entry.getKey())) tier = candidate;
                }
                if (tier == null) {
                    LOGGER.warn("Unknown raid tier '{}' in {}", entry.getKey(), file);
                    continue;
                }
                JsonObject rules = entry.getValue().getAsJsonObject();
                TIER_CONFIG.put(tier, new TierConfig(flag(rules, "requires_key"), flag(rules, "all_require_unique_key")));
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Could not read {}, the tiers keep their defaults: {}", file, e.toString());
        }
    }

    private static boolean flag(JsonObject rules, String name) {
        return rules.has(name) && rules.get(name).getAsBoolean();
    }
}
