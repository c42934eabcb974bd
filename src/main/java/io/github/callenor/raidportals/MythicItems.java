/*
 * Maps key items to the Pokémon whose spawn entries require them and turns a held item into a
 * portal spec for one of those Pokémon. The entries come from every JSON file under
 * spawn_pool_world in the server's resources. The map is built on the first specFor call and
 * cached until reset clears it. Both methods are synchronized, so a build and a reset cannot
 * interleave. read gathers entries through collect into sets, then copies them into lists for
 * indexed random picks.
 */
package io.github.callenor.raidportals;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public final class MythicItems {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Maps an item id to its distinct spawn entry strings, in first-seen order; null means the map
     * is not built yet.
     */
    private static Map<ResourceLocation, List<String>> pokemonByItem;

    private MythicItems() {
    }

    /**
     * Clearing the map forces the next specFor to rescan the resources, so it sees changed data.
     */
    public static synchronized void reset() {
        pokemonByItem = null;
    }

    /** The spec of a mythic Pokémon whose key item is the given stack, or null when none fits. */
    @Nullable
    public static synchronized PortalSpec specFor(MinecraftServer server, ItemStack stack, RandomSource random) {
        if (stack.isEmpty()) {
            return null;
        }
        // The map is built on first use because reading it needs the server's resource manager.
        if (pokemonByItem == null) {
            pokemonByItem = read(server);
        }
        var candidates = pokemonByItem.get(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        if (candidates == null || candidates.isEmpty()) {
            return null;
        }
        // Picks uniformly among the item's entries; duplicates were already merged by the set, so
        // each entry counts once.
        var picked = candidates.get(random.nextInt(candidates.size())).trim();
        // An entry such as "mew shiny=yes" splits at the first space into boss "mew" and
        // properties "shiny=yes"; with no space, the whole string is the boss and properties stay
        // null.
        var space = picked.indexOf(' ');
        var boss = space < 0 ? picked : picked.substring(0, space);
        var properties = space < 0 ? null : picked.substring(space + 1);
        return PortalSpec.of(boss, PortalConfig.MYTHIC_TIER.get(), null, properties);
    }

    private static Map<ResourceLocation, List<String>> read(MinecraftServer server) {
        var found = new HashMap<ResourceLocation, Set<String>>();
        var pools = server.getResourceManager().listResources(
                "spawn_pool_world", id -> id.getPath().endsWith(".json"));
        for (var pool : pools.entrySet()) {
            try (var reader = pool.getValue().openAsReader()) {
                var root = JsonParser.parseReader(reader);
                // Skips files that are not objects or have no spawns list, and pools whose enabled
                // is false; a missing enabled counts as on.
                if (!root.isJsonObject() || !root.getAsJsonObject().has("spawns")) {
                    continue;
                }
                if (root.getAsJsonObject().has("enabled") && !root.getAsJsonObject().get("enabled").getAsBoolean()) {
                    continue;
                }
                for (var spawn : root.getAsJsonObject().getAsJsonArray("spawns")) {
                    collect(spawn, found);
                }
            } catch (Exception e) {
                // A read or parse failure skips only that file, at debug level, so the scan goes
                // on.
                LOGGER.debug("Could not read the spawn pool {}", pool.getKey(), e);
            }
        }
        var result = new HashMap<ResourceLocation, List<String>>();
        found.forEach((item, pokemon) -> result.put(item, new ArrayList<>(pokemon)));
        return result;
    }

    private static void collect(JsonElement spawn, Map<ResourceLocation, Set<String>> found) {
        if (!spawn.isJsonObject()) {
            return;
        }
        var object = spawn.getAsJsonObject();
        if (!object.has("pokemon") || !object.has("condition") || !object.get("condition").isJsonObject()) {
            return;
        }
        // Only entries with an object condition holding key_item count; key_item may be one id or
        // an array of ids.
        var keyItem = object.getAsJsonObject("condition").get("key_item");
        if (keyItem == null) {
            return;
        }
        var items = new ArrayList<String>();
        if (keyItem.isJsonArray()) {
            for (var element : keyItem.getAsJsonArray()) {
                items.add(element.getAsString());
            }
        } else {
            items.add(keyItem.getAsString());
        }
        for (var raw : items) {
            // Strings that do not parse as resource ids are dropped, while the other items in the
            // entry still map to it.
            var item = ResourceLocation.tryParse(raw);
            if (item != null) {
                found.computeIfAbsent(item, k -> new LinkedHashSet<>()).add(object.get("pokemon").getAsString());
            }
        }
    }
}
