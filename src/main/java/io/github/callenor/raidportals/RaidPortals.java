/*
 * Holds the mod id and loads the portal config from a file in the given directory.
 */
package io.github.callenor.raidportals;

import java.nio.file.Path;

/**
 * Shared constants and the one-time init.
 */
public final class RaidPortals {

    public static final String MOD_ID = "raidportals";

    private RaidPortals() {
    }

    public static void init(Path configDir) {
        // The config file resolves to raidportals-common.toml inside configDir.
        PortalConfig.load(configDir.resolve(MOD_ID + "-common.toml"));
    }
}
