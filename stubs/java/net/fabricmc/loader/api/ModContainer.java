// Stand-in for Fabric Loader: a loaded mod and the folder its files come from.
package net.fabricmc.loader.api;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

public class ModContainer {
    private final String id;
    private final @Nullable Path root;

    public ModContainer(String id, @Nullable Path root) {
        this.id = id;
        this.root = root;
    }

    public String getId() {
        return id;
    }

    /** A file or folder of the mod, when it has it. */
    public Optional<Path> findPath(String file) {
        // Empty for mods in jars here, unlike Fabric.
        return root == null ? Optional.empty() : Optional.of(root.resolve(file)).filter(Files::exists);
    }
}
