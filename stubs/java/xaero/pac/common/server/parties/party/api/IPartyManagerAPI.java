// Stand-in for Open Parties and Claims: the parties of a server, kept in memory.
package xaero.pac.common.server.parties.party.api;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public class IPartyManagerAPI {
    private final List<IServerPartyAPI> parties = new ArrayList<>();

    public @Nullable IServerPartyAPI getPartyByMember(UUID player) {
        for (IServerPartyAPI party : parties) if (party.getMemberInfo(player) != null) return party;
        return null;
    }

    /** A new party owned (and joined) by the player. */
    public IServerPartyAPI createPartyForOwner(UUID owner) {
        IServerPartyAPI party = new IServerPartyAPI(owner);
        parties.add(party);
        return party;
    }
}
