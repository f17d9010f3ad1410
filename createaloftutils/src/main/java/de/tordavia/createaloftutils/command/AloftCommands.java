/*
 * Builds the `/aloft` command tree for operators. Its handlers change the persisted game state in
 * `AloftSavedData` (phase, team zones, spawn zone), toggle in-memory flags on `PlayerTickHandler`,
 * reload the member roster and sync the whitelist, inspect or edit the sublevel-to-player map, and
 * teleport a team. Most handlers that change zone, spawn or phase data finish with
 * `AloftNetwork.syncToAll` so connected clients receive the new state. Handlers reply through
 * `sendSuccess` and return 1, or call `sendFailure` and return 0 when a precondition fails.
 */
package de.tordavia.createaloftutils.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import de.tordavia.createaloftutils.data.MemberData;
import de.tordavia.createaloftutils.event.PlayerTickHandler;
import de.tordavia.createaloftutils.network.AloftNetwork;
import de.tordavia.createaloftutils.state.AloftSavedData;
import de.tordavia.createaloftutils.state.Phase;
import de.tordavia.createaloftutils.state.SpawnZone;
import de.tordavia.createaloftutils.state.TeamZone;
import de.tordavia.createaloftutils.sublevel.SubLevelPlayerMap;

import dev.ryanhcode.sable.api.command.SableCommandHelper;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.UuidArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static members; it is registered on the game event bus as a class, which is how
 * `register` is reached.
 */
public final class AloftCommands {

    private AloftCommands() {
    }

    // Suggests the scoreboard team names.
    private static final SuggestionProvider<CommandSourceStack> TEAM_SUGGESTIONS = (ctx, builder) -> SharedSuggestionProvider.suggest(
            ctx.getSource().getServer().getScoreboard().getPlayerTeams().stream().map(PlayerTeam::getName), builder);
    /**
     * These names are hints only: any single word is accepted and passed unchanged to
     * `Phase.byName`.
     */
    private static final SuggestionProvider<CommandSourceStack> PHASE_SUGGESTIONS = (ctx, builder) ->
            SharedSuggestionProvider.suggest(new String[]{"containment", "zones_open", "gates_open"}, builder);

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The permission check sits on the root, so every subcommand below needs level 2.
        LiteralArgumentBuilder<CommandSourceStack> root =
                Commands.literal("aloft").requires(src -> src.hasPermission(2));

        root.then(Commands.literal("phase").then(Commands.argument("phase", StringArgumentType.word())
                .suggests(PHASE_SUGGESTIONS)
                .executes(ctx -> setPhase(ctx.getSource(), StringArgumentType.getString(ctx, "phase")))));

        // `zone set` needs all four coordinates in the order x1 z1 x2 z2. The team word is checked
        // against the scoreboard nowhere here, so a zone can be created for a team name that does
        // not exist yet.
        root.then(Commands.literal("zone")
                .then(Commands.literal("set")
                        .then(Commands.argument("team", StringArgumentType.word()).suggests(TEAM_SUGGESTIONS)
                                .then(Commands.argument("x1", DoubleArgumentType.doubleArg())
                                        .then(Commands.argument("z1", DoubleArgumentType.doubleArg())
                                                .then(Commands.argument("x2", DoubleArgumentType.doubleArg())
                                                        .then(Commands.argument("z2", DoubleArgumentType.doubleArg())
                                                                .executes(ctx -> setZone(ctx.getSource(),
                                                                        StringArgumentType.getString(ctx, "team"),
                                                                        DoubleArgumentType.getDouble(ctx, "x1"),
                                                                        DoubleArgumentType.getDouble(ctx, "z1"),
                                                                        DoubleArgumentType.getDouble(ctx, "x2"),
                                                                        DoubleArgumentType.getDouble(ctx, "z2")))))))))
                .then(Commands.literal("color")
                        .then(Commands.argument("team", StringArgumentType.word()).suggests(TEAM_SUGGESTIONS)
                                .then(Commands.argument("argb", IntegerArgumentType.integer())
                                        .executes(ctx -> setColor(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "team"),
                                                IntegerArgumentType.getInteger(ctx, "argb"))))))
                .then(Commands.literal("spawn")
                        .then(Commands.argument("team", StringArgumentType.word()).suggests(TEAM_SUGGESTIONS)
                                .executes(ctx -> setZoneSpawn(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "team"))))));

        // Brigadier rejects a size outside 2 to 10000 before `setSpawn` runs.
        root.then(Commands.literal("spawn")
                .then(Commands.literal("set")
                        .then(Commands.argument("x", DoubleArgumentType.doubleArg())
                                .then(Commands.argument("z", DoubleArgumentType.doubleArg())
                                        .then(Commands.argument("size", IntegerArgumentType.integer(2, 10000))
                                                .executes(ctx -> setSpawn(ctx.getSource(),
                                                        DoubleArgumentType.getDouble(ctx, "x"),
                                                        DoubleArgumentType.getDouble(ctx, "z"),
                                                        IntegerArgumentType.getInteger(ctx, "size"))))))));

        root.then(Commands.literal("sublevel")
                    .then(Commands.literal("of").then(Commands.argument("player", EntityArgument.player())
                                    .executes(context -> {
                                        ServerSubLevelContainer container = SableCommandHelper.requireSubLevelContainer(context.getSource());
                                        ServerPlayer player = EntityArgument.getPlayer(context, "player");
                                        // Collects the sublevel UUIDs recorded for this player in
                                        // the container's level.
                                        Collection<UUID> col = SubLevelPlayerMap.instance(container.getLevel()).get(player.getUUID());
                                        // After the empty-result message, `forEach` has nothing to
                                        // print and the command still returns 1.
                                        if (col.isEmpty()) respond(context, "No associated sublevels");
                                        col.forEach(uuid -> {
                                            SubLevel subLevel = container.getSubLevel(uuid);
                                            // A recorded UUID with no live sublevel is logged and
                                            // printed as NULL instead of being skipped, so stale
                                            // entries stay visible and can be cleared with
                                            // `sublevel remove`.
                                            if (subLevel == null) {
                                                SubLevelPlayerMap.logNull(uuid);
                                                respond(context, Component.literal("UUID: " + uuid));
                                                respond(context, Component.literal("NULL").withStyle(ChatFormatting.DARK_RED));
                                                respond(context, StringUtils.repeat('=', uuid.toString().length()));
                                            } else {
                                                // Unnamed sublevels are labelled with their logical
                                                // position instead.
                                                String text = subLevel.getName() != null ? subLevel.getName() : "ANONYMOUS : " + subLevel.logicalPose().position().toString();
                                                // The separator is as long as the longer of the bare
                                                // UUID and the label; a 36-character UUID with the
                                                // label "Ship" gives 36 '=' characters.
                                                int len = Math.max(uuid.toString().length(), text.length());
                                                respond(context, Component.literal("UUID: " + uuid));
                                                respond(context, text);
                                                respond(context, StringUtils.repeat('=', len));
                                            }
                                        });
                                        return 1;
                                    })))
                    .then(Commands.literal("remove").then(Commands.argument("id", UuidArgument.uuid())
                            .executes(context -> {
                                UUID id = UuidArgument.getUuid(context, "id");
                                // The confirmation is sent whether or not the id was in the map.
                                SubLevelPlayerMap.remove(context.getSource().getServer(), id);
                                respond(context, "SubLevel + " + id + " unassociated");
                                return 1;
                            }))));

        root.then(Commands.literal("status").executes(ctx -> status(ctx.getSource())));

        root.then(Commands.literal("whitelistall").executes(ctx -> {
            MinecraftServer server = ctx.getSource().getServer();
            // `reload` runs on the command thread before `syncWhitelist`. The reported total is
            // read after the sync, and `added` is whatever count `syncWhitelist` returns.
            MemberData.reload();
            int added = MemberData.syncWhitelist(server);
            int total = MemberData.getMembers().size();
            ctx.getSource().sendSuccess(
                    () -> Component.literal("Roster: " + total + " members (" + added + " newly whitelisted)"), true);
            return 1;
        }));

        root.then(Commands.literal("bypass").executes(ctx -> toggleBypass(ctx.getSource())));

        root.then(Commands.literal("roster")
                .executes(ctx -> {
                    // Flips a process-wide static flag that `PlayerTickHandler` reads, and the
                    // cached member count is shown whether the flag ends on or off.
                    PlayerTickHandler.useMemberRoster = !PlayerTickHandler.useMemberRoster;
                    boolean on = PlayerTickHandler.useMemberRoster;
                    int loaded = MemberData.getMembers().size();
                    ctx.getSource().sendSuccess(() -> Component.literal("Member roster: " + (on ? "ON" : "OFF")
                            + " (" + loaded + " entries cached)"), true);
                    return 1;
                })
                .then(Commands.literal("reload").executes(ctx -> {
                    MinecraftServer server = ctx.getSource().getServer();
                    MemberData.reload();
                    int added = MemberData.syncWhitelist(server);
                    int loaded = MemberData.getMembers().size();
                    ctx.getSource().sendSuccess(() -> Component.literal("Roster refreshed — " + loaded
                            + " entries (" + added + " newly whitelisted)."), true);
                    return 1;
                })));

        root.then(Commands.literal("toggleCeremony").executes(ctx -> {
            // Flips another static flag on `PlayerTickHandler`; nothing here persists it.
            PlayerTickHandler.ceremonyEnabled = !PlayerTickHandler.ceremonyEnabled;
            ctx.getSource().sendSuccess(() -> Component.literal("Ceremony is now " + PlayerTickHandler.ceremonyEnabled), true);
            return 1;
        }));

        root.then(Commands.literal("tp").then(Commands.argument("team", StringArgumentType.word()).suggests(TEAM_SUGGESTIONS)
                .executes(ctx -> tpTeam(ctx.getSource(), StringArgumentType.getString(ctx, "team")))));

        dispatcher.register(root);
    }

    /**
     * The `true` broadcast flag also echoes the message to other operators.
     */
    private static void respond(CommandContext<CommandSourceStack> ctx, String text) {
        ctx.getSource().sendSuccess(() -> Component.literal(text), true);
    }

    private static void respond(CommandContext<CommandSourceStack> ctx, Component text) {
        ctx.getSource().sendSuccess(() -> text, true);
    }

    /**
     * `prev` is read before `setPhase` so the checks below compare the old phase with the new one.
     * Setting the phase that is already active skips both branches and only resyncs clients.
     */
    private static int setPhase(CommandSourceStack src, String name) {
        MinecraftServer server = src.getServer();
        AloftSavedData data = AloftSavedData.get(server);
        Phase p = Phase.byName(name);
        Phase prev = data.phase();
        data.setPhase(p);

        // Entering the zones-open phase assigns and announces teams for everyone connected.
        if (p == Phase.ZONES_OPEN && prev != Phase.ZONES_OPEN) {
            PlayerTickHandler.assignAndAnnounceAll(server);
            // Opening straight from containment also runs the gate-opening ceremony.
            if (prev == Phase.CONTAINMENT) PlayerTickHandler.runGateOpeningCeremony(server);
        }
        // Entering containment wipes the team assignments of every zone team.
        if (p == Phase.CONTAINMENT && prev != Phase.CONTAINMENT) {
            var scoreboard = server.getScoreboard();
            // Only scoreboard teams whose names are zone keys are emptied, and a zone key with no
            // matching scoreboard team is skipped.
            for (String id : data.zones().keySet()) {
                PlayerTeam t = scoreboard.getPlayerTeam(id);
                if (t == null) continue;
                // Iterates over a copy because `removePlayerFromTeam` changes the team's player
                // set while the loop runs.
                for (String member : new ArrayList<>(t.getPlayers())) scoreboard.removePlayerFromTeam(member, t);
            }
        }

        // Runs after any team changes so clients receive the new phase together with them.
        AloftNetwork.syncToAll(server);
        src.sendSuccess(() -> Component.literal("Aloft phase → " + p.getSerializedName()), true);
        return 1;
    }

    /**
     * Replaces the zone's bounds while keeping its color, display name and chat color. A team
     * without an existing zone gets opaque white `0xFFFFFFFF`, the team word as its name, and
     * `WHITE` chat.
     */
    private static int setZone(CommandSourceStack src, String team, double x1, double z1, double x2, double z2) {
        AloftSavedData data = AloftSavedData.get(src.getServer());
        // Preserve aesthetics (color/name) of an existing zone if present
        TeamZone existing = data.zone(team);
        int color = existing == null ? 0xFFFFFFFF : existing.colorARGB;
        String displayName = existing == null ? team : existing.displayName;
        ChatFormatting chat = existing == null ? ChatFormatting.WHITE : existing.chatColor;
        data.setZone(team, new TeamZone(x1, z1, x2, z2, color, displayName, chat));
        AloftNetwork.syncToAll(src.getServer());
        src.sendSuccess(() -> Component.literal("Zone for " + team + " set."), true);
        return 1;
    }

    private static int toggleBypass(CommandSourceStack src) {
        try {
            // Throws `CommandSyntaxException` when the source is not a player, for example the
            // console, which ends up in the failure reply below.
            ServerPlayer sp = src.getPlayerOrException();
            // Returns the bypass state after the toggle.
            boolean on = PlayerTickHandler.toggleBypass(sp.getUUID());
            // Not broadcast, since the change affects only the caller.
            src.sendSuccess(() -> Component.literal("Border bypass: " + (on ? "ON" : "OFF")), false);
            AloftNetwork.syncTo(sp); // send the new bypass state to the player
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
        // Only x and z are tested, so the spawn can be set at any height inside the zone's
        // footprint.
        if (!z.contains(pos.x, pos.z)) {
            src.sendFailure(Component.literal("You must stand inside the " + team + " zone to set its spawn."));
            return 0;
        }
        z.hasSpawn = true;
        z.spawnX = pos.x;
        // Y is floored to a block level, for example 64.9 becomes 64, while x and z keep their
        // fractions.
        z.spawnY = (int) Math.floor(pos.y);
        z.spawnZ = pos.z;
        // The zone is changed in place rather than through a setter, so `setDirty` is what gets
        // the change saved. No client sync follows, unlike `setColor`.
        data.setDirty();
        src.sendSuccess(() -> Component.literal(String.format("Spawn for %s set to (%.1f, %d, %.1f).", team,
                z.spawnX, z.spawnY, z.spawnZ)), true);
        return 1;
    }

    private static int setColor(CommandSourceStack src, String team, int argb) {
        AloftSavedData data = AloftSavedData.get(src.getServer());
        TeamZone z = data.zone(team);
        if (z == null) {
            src.sendFailure(Component.literal("No zone defined for team " + team));
            return 0;
        }
        // The value is taken as a signed decimal int, so opaque red `0xFFFF0000` must be typed as
        // -65536.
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
        // `%.0f` rounds the center coordinates, so 10.5 shows as 11 (half-up).
        sb.append(String.format("Spawn: (%.0f,%.0f) size %d%n", s.centerX, s.centerZ, s.size));
        for (var e : data.zones().entrySet()) {
            TeamZone z = e.getValue();
            // `%08X` prints the color as eight hex digits, so -65536 shows as FFFF0000.
            sb.append(String.format("  %s: [%.0f,%.0f → %.0f,%.0f] color %08X%n",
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
        // The zone key and the scoreboard team must share the same name for this command to work.
        PlayerTeam pt = server.getScoreboard().getPlayerTeam(team);
        if (pt == null) {
            src.sendFailure(Component.literal("No scoreboard team " + team));
            return 0;
        }
        int count = 0;
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            // Compared by reference against the team object fetched above.
            if (sp.getTeam() == pt) {
                // Column is the floor of the zone center, so a center of 10.5 uses block 10.
                // Height comes from each player's own level, so players are moved within their
                // current dimension.
                int y = sp.serverLevel().getHeight(
                        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(z.centerX()), (int) Math.floor(z.centerZ()));
                // Keeps the player's current yaw and pitch.
                sp.connection.teleport(z.centerX(), y, z.centerZ(), sp.getYRot(), sp.getXRot());
                count++;
            }
        }
        // An effectively final copy is needed so the message lambda can read the count.
        final int finalCount = count;
        src.sendSuccess(() -> Component.literal("Teleported " + finalCount + " players of " + team), true);
        // Returns 1 even when no online player was on the team.
        return 1;
    }
}
