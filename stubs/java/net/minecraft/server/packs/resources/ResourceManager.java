// Stand-in for Minecraft: the files under data/ (server) or assets/ (client) of every class path folder.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final String root;

    /** @param root "data" or "assets" */
    public ResourceManager(String root) {
        this.root = root;
    }

    /** Every file under {@code <root>/<namespace>/<path>/}, by the id {@code namespace:path/...}. */
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        try {
            for (URL url : Collections.list(ResourceManager.class.getClassLoader().getResources(root))) {
                // Folders only: resources inside jar files are skipped, while Minecraft reads
                // packs from jars too.
                if (!url.getProtocol().equals("file")) continue;
                Path base = Path.of(url.toURI());
                try (Stream<Path> namespaces = Files.list(base)) {
                    for (Path namespace : namespaces.toList()) {
                        Path dir = namespace.resolve(path);
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> files = Files.walk(dir)) {
                            files.filter(Files::isRegularFile).forEach(file -> {
                                ResourceLocation id = ResourceLocation.tryParse(namespace.getFileName() + ":"
                                        + namespace.relativize(file).toString().replace('\\', '/'));
                                // When several class path folders hold the same id, the first one
                                // found is kept; there is no ordering by pack priority as in
                                // Minecraft.
                                if (id != null && filter.test(id)) found.putIfAbsent(id, new Resource(file));
                            });
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    public Optional<Resource> getResource(ResourceLocation id) {
        URL url = ResourceManager.class.getClassLoader().getResource(root + "/" + id.getNamespace() + "/" + id.getPath());
        try {
            return url == null || !url.getProtocol().equals("file") ? Optional.empty() : Optional.of(new Resource(Path.of(url.toURI())));
        } catch (URISyntaxException e) {
            return Optional.empty();
        }
    }

    public InputStream open(ResourceLocation id) throws IOException {
        Optional<Resource> resource = getResource(id);
        if (resource.isEmpty()) throw new FileNotFoundException(root + "/" + id.getNamespace() + "/" + id.getPath());
        return resource.get().open();
    }
}
