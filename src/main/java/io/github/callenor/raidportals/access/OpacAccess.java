package io.github.callenor.raidportals.access;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import xaero.pac.common.server.api.OpenPACServerAPI;
import xaero.pac.common.server.parties.party.api.IPartyManagerAPI;
import xaero.pac.common.server.parties.party.api.IServerPartyAPI;

/**
 * Open Parties and Claims: a player may use a portal whose owner shares a party with
 * them, or whose party is allied with the player's own.
 */
final class OpacAccess {

    private OpacAccess() {}

    static boolean allows(MinecraftServer server, UUID owner, UUID player) {
        IPartyManagerAPI parties = OpenPACServerAPI.get(server).getPartyManager();

        IServerPartyAPI party = parties.getPartyByMember(owner);
        // An owner in no party gives no one else access through this backend.
        if (party == null) return false;

        // Members of the owner's party are let in directly.
        if (party.getMemberInfo(player) != null) return true;

        IServerPartyAPI theirs = parties.getPartyByMember(player);
        // Alliance is checked from the owner's party toward the player's, so only the owner's side
        // of the alliance matters.
        return theirs != null && party.isAlly(theirs.getId());
    }
}
