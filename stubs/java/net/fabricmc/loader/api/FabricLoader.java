// Stand-in for Fabric Loader: reads fabric.mod.json from the class path and starts the mods' entry points.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.Event;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    /** The stand-in mods (id and start class), started before the mods of fabric.mod.json. */
    private static final String[][] STAND_IN_MODS = {
            {"cobblemon", "com.cobblemon.mod.fabric.CobblemonFabric"},
            {"cobblemonraiddens", "com.necro.raid.dens.fabric.CobblemonRaidDensFabric"}};
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private final Map<String, List<String>> entrypoints = new LinkedHashMap<>();
    private Path gameDir = Path.of(".");

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    /** A new instance of each class named under the key in the mods' fabric.mod.json. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> instances = new ArrayList<>();
        // Each call makes fresh instances here, while Fabric Loader keeps one instance per entry
        // point and type and also accepts field and method references.
        for (String name : entrypoints.getOrDefault(key, List.of())) instances.add(type.cast(instantiate(name)));
        return instances;
    }

    /**
     * Starts the game's mods for a game folder: forgets the listeners of an earlier start, starts the stand-in mods,
     * then the "main" entry points of every fabric.mod.json.
     */
    public void launch(Path gameDir) {
        this.gameDir = gameDir;
        mods.clear();
        entrypoints.clear();
        Event.clearAll();
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    Path root = url.getProtocol().equals("file") ? Path.of(url.toURI()).getParent() : null;
                    mods.put(json.get("id").getAsString(), new ModContainer(json.get("id").getAsString(), root));
                    JsonObject points = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
                    for (Map.Entry<String, JsonElement> point : points.entrySet()) {
                        for (JsonElement value : point.getValue().getAsJsonArray()) {
                            // The object form's adapter key is ignored here, while Fabric uses it
                            // to pick a language adapter.
                            entrypoints.computeIfAbsent(point.getKey(), k -> new ArrayList<>()).add(value.isJsonObject()
                                    ? value.getAsJsonObject().get("value").getAsString() : value.getAsString());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        for (String[] mod : STAND_IN_MODS) {
            mods.put(mod[0], new ModContainer(mod[0], null));
            ((ModInitializer) instantiate(mod[1])).onInitialize();
        }
        getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
    }

    private static Object instantiate(String className) {
        try {
            // Only a public no-argument constructor works here, and failures come out as
            // IllegalStateException rather than Fabric's EntrypointException.
            return Class.forName(className).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot start " + className, e);
        }
    }
}
