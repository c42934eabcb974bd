// Stand-in for Open Parties and Claims: a party, its members and the parties it is allied with.
package xaero.pac.common.server.parties.party.api;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public class IServerPartyAPI {
    private final UUID id = UUID.randomUUID();
    private final Set<UUID> members = new HashSet<>();
    private final Set<UUID> allies = new HashSet<>();

    IServerPartyAPI(UUID owner) {
        members.add(owner);
    }

    public UUID getId() {
        return id;
    }

    /** The member's info, null when the player is not in the party. */
    public @Nullable MemberInfo getMemberInfo(UUID player) {
        return members.contains(player) ? new MemberInfo(player) : null;
    }

    public void addMember(UUID player) {
        members.add(player);
    }

    public boolean isAlly(UUID partyId) {
        return allies.contains(partyId);
    }

    public void addAllyParty(UUID partyId) {
        allies.add(partyId);
    }

    public record MemberInfo(UUID getUUID) {
    }
}
