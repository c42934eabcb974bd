// Stand-in for Open Parties and Claims: the server API, one per server.
package xaero.pac.common.server.api;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;

import xaero.pac.common.server.parties.party.api.IPartyManagerAPI;

public final class OpenPACServerAPI {
    private static final Map<MinecraftServer, OpenPACServerAPI> APIS = new WeakHashMap<>();
    private final IPartyManagerAPI parties = new IPartyManagerAPI();

    private OpenPACServerAPI() {
    }

    public static synchronized OpenPACServerAPI get(MinecraftServer server) {
        // Built empty on first call; the real API holds saved parties.
        return APIS.computeIfAbsent(server, s -> new OpenPACServerAPI());
    }

    public IPartyManagerAPI getPartyManager() {
        return parties;
    }
}
