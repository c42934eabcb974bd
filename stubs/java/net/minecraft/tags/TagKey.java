// Stand-in for Minecraft: a tag, whose members are read from data/<ns>/tags/<registry>/<path>.json on the class path.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final ResourceManager DATA = new ResourceManager("data");

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Whether the value with this id is in the tag, following nested "#tag" entries. */
    public boolean contains(ResourceLocation id) {
        // Minecraft's TagKey has no such lookup; here each call reads the JSON again, from the
        // first matching file on the class path only, without merging packs or honouring replace.
        return members(location, new HashSet<>()).contains(id.toString());
    }

    private Set<String> members(ResourceLocation tag, Set<ResourceLocation> seen) {
        Set<String> members = new HashSet<>();
        Optional<Resource> file = DATA.getResource(ResourceLocation.fromNamespaceAndPath(tag.getNamespace(),
                "tags/" + registry.location().getPath() + "/" + tag.getPath() + ".json"));
        if (file.isEmpty() || !seen.add(tag)) return members;
        try (Reader reader = file.get().openAsReader()) {
            for (JsonElement value : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                if (entry.startsWith("#")) members.addAll(members(ResourceLocation.parse(entry.substring(1)), seen));
                else members.add(ResourceLocation.parse(entry).toString());
            }
        } catch (IOException e) {
            return members;
        }
        return members;
    }
}
