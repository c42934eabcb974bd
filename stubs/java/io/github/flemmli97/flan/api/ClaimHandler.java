// Stand-in for Flan: the claims of each level.
package io.github.flemmli97.flan.api;

import io.github.flemmli97.flan.claim.ClaimStorage;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;

public final class ClaimHandler {
    private static final Map<ServerLevel, ClaimStorage> STORAGES = new WeakHashMap<>();

    private ClaimHandler() {
    }

    public static synchronized ClaimStorage getPermissionStorage(ServerLevel level) {
        return STORAGES.computeIfAbsent(level, l -> new ClaimStorage());
    }
}
