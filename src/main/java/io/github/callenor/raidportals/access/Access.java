package io.github.callenor.raidportals.access;

import com.mojang.logging.LogUtils;

import io.github.callenor.raidportals.PortalConfig;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;

/**
 * Answers one question: may this player use that portal?
 *
 * <p>This class asks, in order: does it matter who owns it, is the player its owner,
 * does the player win the {@code portalAccess} policy, and — only when asked to follow
 * the claims — does the claim mod installed agree.
 *
 * <p>Every claim backend is probed by name and its class is only touched once we
 * know the mod is there, so RaidPortals loads fine next to none of them.
 */
public final class Access {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Probed without initialising the class, so a missing or broken mod only turns its backend
     * off.
     */
    private static final boolean FTB_TEAMS = present("dev.ftb.mods.ftbteams.api.FTBTeamsAPI");
    private static final boolean OPAC = present("xaero.pac.common.server.api.OpenPACServerAPI");
    private static final boolean FLAN = present("io.github.flemmli97.flan.api.ClaimHandler");

    private Access() {}

    /**
     * @param restricted whether the portal belongs to someone at all
     * @param owner      who built it, or {@code null} when nobody did
     * @param pos        where it stands, for lookups that are per area rather than
     *                   per dimension
     */
    public static boolean mayUse(ServerPlayer player, boolean restricted, UUID owner, BlockPos pos) {
        // Unowned portals, portals with no recorded owner and the owner's own portals skip every
        // policy check.
        if (!restricted || owner == null || owner.equals(player.getUUID())) return true;

        String policy = PortalConfig.PORTAL_ACCESS.get();
        if (policy.equals("everyone")) return true;
        // Permission level 2 is the usual operator level.
        if (PortalConfig.OPS_BYPASS.get() && player.hasPermissions(Commands.LEVEL_GAMEMASTERS)) return true;

        // Any other policy keeps the portal to its owner.
        if (!policy.equals("claims")) return false;

        // A check that cannot complete counts as a refusal.
        MinecraftServer server = player.getServer();
        // Backends are tried in turn and any single one that agrees lets the player in; a backend
        // is touched only if its mod was found.
        if (FTB_TEAMS && attempt(() -> FtbTeamsAccess.allows(owner, player.getUUID()))) return true;
        // Open Parties and Claims needs the server, so it is skipped when the player has none.
        if (OPAC && server != null && attempt(() -> OpacAccess.allows(server, owner, player.getUUID()))) return true;
        if (FLAN && attempt(() -> FlanAccess.allows(player, owner, pos))) return true;
        return false;
    }

    /**
     * Linkage errors are caught as well, since a claim mod of another API version can fail on
     * first use.
     */
    private static boolean attempt(BooleanSupplier check) {
        try {
            return check.getAsBoolean();
        } catch (RuntimeException | LinkageError e) {
            LOGGER.warn("A claim mod could not be asked who may use a portal", e);
            return false;
        }
    }

    private static boolean present(String className) {
        try {
            // Passing false keeps static initialisers of the probed class from running.
            Class.forName(className, false, Access.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
