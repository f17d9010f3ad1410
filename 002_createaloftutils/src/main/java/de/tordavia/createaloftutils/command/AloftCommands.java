package de.tordavia.createaloftutils.command;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import de.tordavia.createaloftutils.Createaloftutils;
import de.tordavia.createaloftutils.data.MemberData;
import de.tordavia.createaloftutils.event.PlayerTickHandler;
import de.tordavia.createaloftutils.network.AloftNetwork;
import de.tordavia.createaloftutils.state.AloftSavedData;
import de.tordavia.createaloftutils.state.Phase;
import de.tordavia.createaloftutils.state.SpawnZone;
import de.tordavia.createaloftutils.state.TeamZone;

import java.util.ArrayList;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.UserWhiteListEntry;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Builds the /aloft command tree. It is registered on the NeoForge event bus.
 */
public final class AloftCommands {
    private AloftCommands() {}

    /**
     * These are suggestions only. A typed team name need not exist, so each handler checks for a
     * missing zone or team itself.
     */
    private static final SuggestionProvider<CommandSourceStack> TEAM_SUGGESTIONS =
            (ctx, builder) -> SharedSuggestionProvider.suggest(ctx.getSource().getServer().getScoreboard()
                    .getPlayerTeams().stream().map(PlayerTeam::getName), builder);

    /**
     * Any single word is accepted here. Phase.byName decides what an unlisted name maps to.
     */
    private static final SuggestionProvider<CommandSourceStack> PHASE_SUGGESTIONS = (ctx, builder) ->
            SharedSuggestionProvider.suggest(new String[] {"containment", "zones_open", "gates_open"}, builder);

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The permission check on the root applies to every subcommand below it.
        LiteralArgumentBuilder<CommandSourceStack> root =
                literal("aloft").requires(src -> src.hasPermission(2));

        root.then(literal("phase")
                .then(argument("phase", StringArgumentType.word())
                        .suggests(PHASE_SUGGESTIONS)
                        .executes(ctx -> setPhase(
                                ctx.getSource(), StringArgumentType.getString(ctx, "phase")))));

        root.then(literal("zone")
                .then(literal("set")
                        .then(argument("team", StringArgumentType.word())
                                .suggests(TEAM_SUGGESTIONS)
                                .then(argument("x1", DoubleArgumentType.doubleArg())
                                        .then(argument("z1", DoubleArgumentType.doubleArg())
                                                .then(argument("x2", DoubleArgumentType.doubleArg())
                                                        .then(argument(
                                                                        "z2",
                                                                        DoubleArgumentType
                                                                                .doubleArg())
                                                                .executes(ctx -> setZone(
                                                                        ctx.getSource(),
                                                                        StringArgumentType
                                                                                .getString(
                                                                                        ctx,
                                                                                        "team"),
                                                                        DoubleArgumentType
                                                                                .getDouble(
                                                                                        ctx,
                                                                                        "x1"),
                                                                        DoubleArgumentType
                                                                                .getDouble(
                                                                                        ctx,
                                                                                        "z1"),
                                                                        DoubleArgumentType
                                                                                .getDouble(
                                                                                        ctx,
                                                                                        "x2"),
                                                                        DoubleArgumentType
                                                                                .getDouble(
                                                                                        ctx,
                                                                                        "z2")))))))))
                .then(literal("color")
                        .then(argument("team", StringArgumentType.word())
                                .suggests(TEAM_SUGGESTIONS)
                                .then(argument("argb", IntegerArgumentType.integer())
                                        .executes(ctx -> setColor(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "team"),
                                                IntegerArgumentType.getInteger(ctx, "argb"))))))
                .then(literal("spawn")
                        .then(argument("team", StringArgumentType.word())
                                .suggests(TEAM_SUGGESTIONS)
                                .executes(ctx -> setZoneSpawn(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "team"))))));

        root.then(literal("spawn")
                .then(literal("set")
                        .then(argument("x", DoubleArgumentType.doubleArg())
                                .then(argument("z", DoubleArgumentType.doubleArg())
                                        .then(argument("size", IntegerArgumentType.integer(2, 10000))
                                                .executes(ctx -> setSpawn(ctx.getSource(),
                                                        DoubleArgumentType.getDouble(ctx, "x"),
                                                        DoubleArgumentType.getDouble(ctx, "z"),
                                                        IntegerArgumentType.getInteger(ctx,
                                                                "size")))))))
                );

        root.then(literal("status").executes(ctx -> status(ctx.getSource())));

        root.then(literal("whitelistall").executes(ctx -> {
            MinecraftServer server = ctx.getSource().getServer();
            // Every member is added, including ones already whitelisted, so the reported count is
            // the list size and not the number of new entries.
            Createaloftutils.MEMBERS.forEach(member -> {
                server.getPlayerList().getWhiteList().add(new UserWhiteListEntry(new GameProfile(member.uuid(), member.name())));
            });
            ctx.getSource()
                    .sendSuccess(
                            () -> Component.literal("Whitelisted " + Createaloftutils.MEMBERS.size() + " members"), true);
            return 1;
        }));

        root.then(literal("bypass").executes(ctx -> toggleBypass(ctx.getSource())));

        root
                .then(literal("roster")
                        .executes(ctx -> {
                            // Each call flips the flag. The entry count comes from MemberData, not
                            // from the MEMBERS list used by whitelistall.
                            PlayerTickHandler.useMemberRoster = !PlayerTickHandler.useMemberRoster;
                            boolean on = PlayerTickHandler.useMemberRoster;
                            int loaded = MemberData
                                    .getMembers().size();
                            ctx.getSource()
                                    .sendSuccess(
                                            () -> Component.literal("Member roster: "
                                                    + (on ? "ON" : "OFF")
                                                    + " (" + loaded + " entries in members.json)"),
                                            true);
                            return 1;
                        })
                        .then(literal("reload")
                                .executes(ctx -> {
                                    // The count is read after reload, so it reflects the file as
                                    // just reread.
                                    MemberData.reload();
                                    int loaded = MemberData
                                            .getMembers()
                                            .size();
                                    ctx.getSource()
                                            .sendSuccess(
                                                    () -> Component.literal(
                                                            "Reloaded members.json — " + loaded
                                                                    + " entries."),
                                                    true);
                                    return 1;
                                })));

        root.then(literal("toggleCeremony")
                .executes(ctx -> {
                    PlayerTickHandler.ceremonyEnabled = !PlayerTickHandler.ceremonyEnabled;
                    // The state is printed as the boolean itself, "true" or "false".
                    ctx.getSource().sendSuccess(() -> Component.literal("Ceremony is now " + PlayerTickHandler.ceremonyEnabled), true);
                    return 1;
                }));

        root.then(literal("tp")
                .then(argument("team", StringArgumentType.word())
                        .suggests(TEAM_SUGGESTIONS)
                        .executes(ctx -> tpTeam(ctx.getSource(), StringArgumentType.getString(ctx, "team")))));

        dispatcher.register(root);
    }

    private static int setPhase(CommandSourceStack src, String name) {
        MinecraftServer server = src.getServer();
        AloftSavedData data = AloftSavedData.get(server);
        Phase p = Phase.byName(name);
        // The previous phase is captured before the write, so the transition checks below can tell
        // a real change from re-setting the same phase. Re-setting skips the side effects but
        // still syncs.
        Phase prev = data.phase();
        data.setPhase(p);
        // Auto-assign players to their team when entering ZONES_OPEN.
        if (p == Phase.ZONES_OPEN && prev != Phase.ZONES_OPEN) {
            PlayerTickHandler.assignAndAnnounceAll(server);
            // Gate-opening ceremony only when coming straight from CONTAINMENT.
            if (prev == Phase.CONTAINMENT) {
                PlayerTickHandler.runGateOpeningCeremony(server);
            }
        }
        // Remove every player from the zone teams when going back to CONTAINMENT.
        if (p == Phase.CONTAINMENT && prev != Phase.CONTAINMENT) {
            ServerScoreboard scoreboard = server.getScoreboard();
            // Only teams that have a zone are emptied. A zone whose scoreboard team no longer
            // exists is skipped.
            for (String id : data.zones().keySet()) {
                PlayerTeam t = scoreboard.getPlayerTeam(id);
                if (t == null) continue;
                // The list is copied first because removing players changes the team's own
                // collection while it is being iterated.
                for (String member : new ArrayList<>(t.getPlayers()))
                    scoreboard.removePlayerFromTeam(member, t);
            }
        }
        // Sync runs last so clients receive the phase after team changes are done.
        AloftNetwork.syncToAll(server);
        src.sendSuccess(() -> Component.literal("Aloft phase → " + p.getSerializedName()), true);
        return 1;
    }

    private static int setZone(CommandSourceStack src, String team, double x1, double z1, double x2, double z2) {
        AloftSavedData data = AloftSavedData.get(src.getServer());
        TeamZone existing = data.zone(team);
        // A new zone defaults to opaque white, the team name as display name and white chat text.
        // An existing zone keeps these three values.
        int color = existing == null ? 0xFFFFFFFF : existing.colorARGB;
        String displayName = existing == null ? team : existing.displayName;
        ChatFormatting chat = existing == null ? ChatFormatting.WHITE : existing.chatColor;
        // A fresh TeamZone replaces the old one, and the old spawn fields are not copied into it.
        data.setZone(team, new TeamZone(x1, z1, x2, z2, color, displayName, chat));
        AloftNetwork.syncToAll(src.getServer());
        src.sendSuccess(() -> Component.literal("Zone for " + team + " set."), true);
        return 1;
    }

    private static int toggleBypass(CommandSourceStack src) {
        try {
            // A console or command block source throws here, and the catch below reports it as a
            // failure.
            ServerPlayer sp = src.getPlayerOrException();
            boolean on = PlayerTickHandler.toggleBypass(sp.getUUID());
            src.sendSuccess(() -> Component.literal("Border bypass: " + (on ? "ON" : "OFF")), false);
            // Bypass is per player, so only this player is resynced.
            AloftNetwork.syncTo(sp);
            return 1;
        } catch (CommandSyntaxException e) {
            src.sendFailure(Component.literal("Must be run by a player."));
            return 0;
        }
    }

    private static int setZoneSpawn(CommandSourceStack src, String team) {
        AloftSavedData data = AloftSavedData.get(src.getServer());
        TeamZone z = data.zone(team);
        if (z == null) {
            src.sendFailure(Component.literal("No zone defined for team " + team));
            return 0;
        }
        Vec3 pos = src.getPosition();
        // Only X and Z are tested. The source may stand at any height.
        if (!z.contains(pos.x, pos.z)) {
            src.sendFailure(Component.literal("You must stand inside the " + team + " zone to set its spawn."));
            return 0;
        }
        // Y is the floored block Y of the command source's position.
        z.hasSpawn = true;
        // The stored zone is changed in place, so setDirty is needed for the change to be saved.
        z.spawnX = pos.x;
        z.spawnY = (int) Math.floor(pos.y);
        z.spawnZ = pos.z;
        data.setDirty();
        src.sendSuccess(() -> Component.literal(String.format(
                "Spawn for %s set to (%.1f, %d, %.1f).", team, z.spawnX, z.spawnY, z.spawnZ)), true);
        return 1;
    }

    private static int setColor(CommandSourceStack src, String team, int argb) {
        AloftSavedData data = AloftSavedData.get(src.getServer());
        TeamZone z = data.zone(team);
        if (z == null) {
            src.sendFailure(Component.literal("No zone defined for team " + team));
            return 0;
        }
        // argb is a signed int, so opaque colors are entered as negatives. For example, 0xFF0000FF
        // is -16776961.
        z.colorARGB = argb;
        data.setDirty();
        AloftNetwork.syncToAll(src.getServer());
        src.sendSuccess(() -> Component.literal("Color updated for " + team), true);
        return 1;
    }

    private static int setSpawn(CommandSourceStack src, double x, double z, int size) {
        AloftSavedData data = AloftSavedData.get(src.getServer());
        data.setSpawn(new SpawnZone(x, z, size));
        AloftNetwork.syncToAll(src.getServer());
        src.sendSuccess(() -> Component.literal("Spawn zone updated."), true);
        return 1;
    }

    private static int status(CommandSourceStack src) {
        AloftSavedData data = AloftSavedData.get(src.getServer());
        StringBuilder sb = new StringBuilder();
        sb.append("Phase: ").append(data.phase().getSerializedName()).append('\n');
        SpawnZone s = data.spawn();
        // %.0f rounds the center coordinates for display, so 10.6 shows as 11.
        sb.append(String.format("Spawn: (%.0f,%.0f) size %d%n", s.centerX, s.centerZ, s.size));
        for (Map.Entry<String, TeamZone> e : data.zones().entrySet()) {
            TeamZone z = e.getValue();
            sb.append(String.format(
                    "  %s: [%.0f,%.0f → %.0f,%.0f] color %08X%n",
                    e.getKey(), z.minX, z.minZ, z.maxX, z.maxZ, z.colorARGB));
        }
        src.sendSuccess(() -> Component.literal(sb.toString()), false);
        return 1;
    }

    private static int tpTeam(CommandSourceStack src, String team) {
        MinecraftServer server = src.getServer();
        AloftSavedData data = AloftSavedData.get(server);
        TeamZone z = data.zone(team);
        if (z == null) {
            src.sendFailure(Component.literal("No zone for team " + team));
            return 0;
        }
        PlayerTeam pt = server.getScoreboard().getPlayerTeam(team);
        if (pt == null) {
            src.sendFailure(Component.literal("No scoreboard team " + team));
            return 0;
        }
        int count = 0;
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            // Teams are compared by identity against the scoreboard's instance.
            if (sp.getTeam() == pt) {
                // Top of motion-blocking column at zone center.
                int y = sp.serverLevel()
                        .getHeight(
                                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                (int) Math.floor(z.centerX()),
                                (int) Math.floor(z.centerZ()));
                // The player's rotation is kept. Only position changes, within the current level.
                sp.connection.teleport(z.centerX(), y, z.centerZ(), sp.getYRot(), sp.getXRot());
                count++;
            }
        }
        int finalCount = count;
        src.sendSuccess(() -> Component.literal("Teleported " + finalCount + " players of " + team), true);
        // Returns 1 even when no player was on the team.
        return 1;
    }
}
