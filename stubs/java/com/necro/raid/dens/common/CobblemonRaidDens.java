// Stand-in for Cobblemon Raid Dens: the mod's shared state: the tier rules and the running server.
package com.necro.raid.dens.common;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.necro.raid.dens.common.config.TierConfig;
import com.necro.raid.dens.common.data.raid.RaidTier;
import com.necro.raid.dens.common.raids.helpers.RaidHelper;
import com.necro.raid.dens.common.raids.helpers.RaidJoinHelper;
import com.necro.raid.dens.common.raids.helpers.RaidRegionHelper;
import com.necro.raid.dens.common.registry.RaidRegistry;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public final class CobblemonRaidDens {
    public static final String MOD_ID = "cobblemonraiddens";
    /** The key rules per tier, read at server start. */
    public static final Map<RaidTier, TierConfig> TIER_CONFIG = new EnumMap<>(RaidTier.class);
    private static MinecraftServer server;

    private CobblemonRaidDens() {
    }

    public static MinecraftServer getServer() {
        return server;
    }

    /** A new server: no raids or regions from an earlier one, the bosses and tier rules read again. */
    public static void onServerStarting(MinecraftServer started, Path configDir) {
        server = started;
        RaidHelper.reset();
        RaidJoinHelper.reset();
        RaidRegionHelper.reset();
        RaidRegistry.load(started.getResourceManager());
        loadTierConfig(configDir.resolve(MOD_ID + ".json"));
    }

    /** Reads e.g. {"tier_seven": {"requires_key": true}}; what the file leaves out is false. */
    private static void loadTierConfig(Path file) {
        for (RaidTier tier : RaidTier.values()) {
            TIER_CONFIG.put(tier, new TierConfig(false, false));
        }
        if (!Files.exists(file)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonObject tiers = JsonParser.parseReader(reader).getAsJsonObject();
            for (String name : tiers.keySet()) {
                JsonObject rules = tiers.getAsJsonObject(name);
                TierConfig config = new TierConfig(flag(rules, "requires_key"), flag(rules, "all_require_unique_key"));
                TIER_CONFIG.put(RaidTier.valueOf(name.toUpperCase(Locale.ROOT)), config);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static boolean flag(JsonObject rules, String name) {
        return rules.has(name) && rules.get(name).getAsBoolean();
    }
}
