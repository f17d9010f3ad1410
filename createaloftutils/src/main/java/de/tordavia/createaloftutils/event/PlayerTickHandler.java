/*
 * Runs server-side event handlers that keep players inside their bounded zone, put players on zone
 * teams, stage a timed gate-opening ceremony and refresh the tab-list footer once a second. All
 * state is static and shared by the handlers: runGateOpeningCeremony arms the ceremonyTpIn
 * countdown, onServerTick counts it down, shows the title at 60 and teleports team members at 0,
 * and onTick skips containment while it is above zero. Login and respawn choose a placement by the
 * saved phase, and ensureAssigned picks a team from the member roster first, then by smallest team
 * size. Each placement or team change ends in AloftNetwork.syncTo for the affected player.
 */
package de.tordavia.createaloftutils.event;

import de.tordavia.createaloftutils.data.Member;
import de.tordavia.createaloftutils.data.MemberData;
import de.tordavia.createaloftutils.network.AloftNetwork;
import de.tordavia.createaloftutils.state.AloftSavedData;
import de.tordavia.createaloftutils.state.BoundedZone;
import de.tordavia.createaloftutils.state.Phase;
import de.tordavia.createaloftutils.state.SpawnZone;
import de.tordavia.createaloftutils.state.TeamZone;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundTabListPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Has only static members and a private constructor, so every handler works on the same fields
 * below.
 */
public final class PlayerTickHandler {

    /**
     * Last team name seen per player UUID, with "" for no team; onTick compares against it to sync
     * a client only when its team changes, and logout drops the entry.
     */
    private static final Map<UUID, String> lastTeam = new HashMap<>();

    /**
     * Concurrent set of players that onTick skips for containment; toggleBypass flips membership.
     */
    public static final Set<UUID> bypass = ConcurrentHashMap.newKeySet();

    /**
     * Ceremony countdown in server ticks; any value above zero means a teleport is pending and
     * containment is suspended.
     */
    public static int ceremonyTpIn = 0;

    /**
     * Ticks since the last tab-list refresh; reset to 0 when it reaches 20.
     */
    private static int tabListTick = 0;

    private static void updateTabList(MinecraftServer server) {
        // Smoothed milliseconds per tick as reported by the server.
        final double mspt = server.getCurrentSmoothedTickTime();
        // Clamping mspt to at least 50 caps TPS at 20, so 40 ms gives 20.0 and 80 ms gives 1000/80
        // = 12.5.
        final double tps  = Math.min(20.0, 1000.0 / Math.max(50.0, mspt));

        // At least 19.5 is green, 15 up to 19.5 is yellow, anything lower is red, so the 12.5
        // example shows red.
        final ChatFormatting tps_colour = tps >= 19.5 ? ChatFormatting.GREEN
                : tps >= 15.0 ? ChatFormatting.YELLOW : ChatFormatting.RED;

        final Component header = Component.literal("Create: Aloft\n")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
        // Footer reads "TPS: x (y ms)" and then appends the production statistics component on the
        // same line.
        final Component footer = Component.literal("\nTPS: ")
                .withStyle(ChatFormatting.GRAY)
                .append(Component.literal(String.format("%.1f", tps))
                        .withStyle(tps_colour))
                .append(Component.literal(String.format(" (%.1f ms)", mspt))
                        .withStyle(ChatFormatting.DARK_GRAY)).append((Component) ProductionStatsComponent.getProductionStatsComponent(server));

        // One packet is built and the same instance is sent to every online player.
        final ClientboundTabListPacket packet = new ClientboundTabListPacket(header, footer);
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            sp.connection.send(packet);
        }
    }


    /**
     * Returns the new state: true when the player is now bypassed, false when the bypass was
     * removed.
     */
    public static boolean toggleBypass(UUID id) {
        if (bypass.contains(id)) {
            bypass.remove(id);
            return false;
        }
        bypass.add(id);
        return true;
    }

    /** Controls whether the title/firework effects of the gate-opening ceremony show. */
    public static boolean ceremonyEnabled = true;

    public static boolean isBypassed(UUID id) {
        return bypass.contains(id);
    }


    /**
     * Margin in blocks; clamped positions land this far inside the zone edge rather than on it.
     */
    private static final double EDGE_INSET = 5.0;

    private PlayerTickHandler() {
      

    }

    /**
     * Runs after each server tick: the tab list first, then the ceremony countdown.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        final MinecraftServer server = event.getServer();

        // Update the tab-list stats every 20 ticks (1 Hz)
        if (++tabListTick >= 20) {
            tabListTick = 0;
            updateTabList(server);
        }

        // No ceremony pending, so nothing else to do this tick.
        if (ceremonyTpIn <= 0) return;

        // The countdown starts at 100, so the title shows 40 ticks in; the animation is 5 ticks
        // fade-in, 50 stay, 10 fade-out.
        if (ceremonyTpIn == 60 && ceremonyEnabled) {
            final Component title = Component.literal("Create: Aloft")
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
            final Component sub = Component.literal("Find your crew.")
                    .withStyle(ChatFormatting.YELLOW);
            for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
                sp.connection.send(new ClientboundSetTitlesAnimationPacket(5, 50, 10));
                sp.connection.send(new ClientboundSetSubtitleTextPacket(sub));
                sp.connection.send(new ClientboundSetTitleTextPacket(title));
                sp.playNotifySound(SoundEvents.ENDER_DRAGON_DEATH, SoundSource.MASTER, 0.8f, 1.0f);
            }
        }

        // Decrementing before the check makes the teleport run on the 100th tick after scheduling,
        // when the value reaches exactly 0.
        ceremonyTpIn--;
        if (ceremonyTpIn == 0) {
            final AloftSavedData data = AloftSavedData.get(server);
            // Players with no team, or whose team has no zone, stay where they are.
            for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
                final PlayerTeam team = sp.getTeam();
                final TeamZone z = (team == null) ? null : data.zone(team.getName());
                if (z != null) teleportToTeamSpawn(sp, z);
            }
        }
    }

    @SubscribeEvent
    public static void onDimensionTravel(EntityTravelToDimensionEvent event) {
        // Any entity heading for the End is stopped; only players get the message.
        if (event.getDimension() == Level.END) {
            event.setCanceled(true);
            if (event.getEntity() instanceof ServerPlayer sp) {
                sp.sendSystemMessage(Component.literal("The End is sealed on Create: Aloft.")
                        .withStyle(ChatFormatting.LIGHT_PURPLE));
            }
        }
    }

    /**
     * Runs once the server has started: seeds the spawn zone and rebuilds scoreboard teams from
     * the saved zones.
     */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        final MinecraftServer server = event.getServer();
        final AloftSavedData data = AloftSavedData.get(server);
        // The spawn centre is set from the world spawn only once; the existing size is carried
        // over.
        if (!data.spawnInitialized()) {
            final BlockPos wsp = server.overworld().getSharedSpawnPos();
            data.setSpawn(new SpawnZone(wsp.getX(), wsp.getZ(), data.spawn().size));
        }

        final ServerScoreboard scoreboard = server.getScoreboard();
        for (Map.Entry<String, TeamZone> e : data.zones().entrySet()) {
            final String id = e.getKey();
            final TeamZone z = e.getValue();
            // Teams are created when missing so every saved zone has a scoreboard team before
            // players are assigned.
            PlayerTeam team = scoreboard.getPlayerTeam(id);
            if (team == null) team = scoreboard.addPlayerTeam(id);
            // A null or empty display name leaves the team's current display name unchanged.
            if (z.displayName != null && !z.displayName.isEmpty()) {
                team.setDisplayName(Component.literal(z.displayName));
            }
            final ChatFormatting cf = (z.chatColor == null) ? ChatFormatting.WHITE : z.chatColor;
            team.setColor(cf);
            // Tab/chat prefix "[Team] "
            team.setPlayerPrefix(Component.literal("[" + (z.displayName == null ? id : z.displayName) + "] ").withStyle(cf));
        }
    }

    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (!(player instanceof ServerPlayer sp)) return;
        // Guards against client-side levels in case the event fires there.
        if (sp.level().isClientSide) return;

        // Re-sync the client whenever a player's team changes
        final PlayerTeam team = sp.getTeam();
        // A player with no map entry has prev null, which never equals a string, so the first tick
        // after login always syncs.
        final String teamName = team == null ? "" : team.getName();
        final String prev = lastTeam.get(sp.getUUID());
        if (!teamName.equals(prev)) {
            lastTeam.put(sp.getUUID(), teamName);
            AloftNetwork.syncTo(sp);
        }

        // Bypassed players are never contained
        if (bypass.contains(sp.getUUID())) return;
        // No containment while the ceremony teleport is pending.
        if (ceremonyTpIn > 0) return;

        // Keep the player inside their bounded zone
        final BoundedZone zone = BoundedZone.getFromPlayer(sp);
        // Zones that do not bind, such as an unbound phase or dimension, skip the clamp.
        if (!zone.shouldBind()) return;
        if (zone.isWithinBounds(player.getX(), player.getZ(), 0.0)) return;
        // Only players found outside the bounds reach the clamp, which may still leave them in
        // place near the edge.
        clampToRect(sp, zone.minX(), zone.minZ(), zone.maxX(), zone.maxZ());
    }


    /**
     * Greets the player, places them by phase and then syncs the client.
     */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        final MinecraftServer server = sp.server;
        final AloftSavedData data = AloftSavedData.get(server);
        // A positive play-time statistic means the player has been on this server before.
        final boolean returning = sp.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME)) > 0;
        sp.sendSystemMessage(Component.literal(returning ? "Welcome back to Create: Aloft!" : "Welcome to Create: Aloft!")
                .withStyle(ChatFormatting.GOLD));
        // ZONES_OPEN assigns a team and pulls an overworld player outside the team zone to its
        // spawn; GATES_OPEN only assigns; other phases do neither.
        if (data.phase() == Phase.ZONES_OPEN) {
            final String teamId = ensureAssigned(server, data, sp);
            final TeamZone z = data.zone(teamId);
            if (z != null && sp.level().dimension() == Level.OVERWORLD && !z.contains(sp.getX(), sp.getZ())) {
                teleportToTeamSpawn(sp, z);
            }
        } else if (data.phase() == Phase.GATES_OPEN) {
            ensureAssigned(server, data, sp);
        }
        AloftNetwork.syncTo(sp);
    }

    /**
     * Mid-session dimension changes: re-sync the client and, if the new
     * dimension binds the player to a zone they are outside of, move them
     * inside it and onto the surface.
     */
    @SubscribeEvent
    public static void onDimChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;

        AloftNetwork.syncTo(sp);

        // Pull the player inside the zone, EDGE_INSET blocks from its edge.
        BoundedZone zone = BoundedZone.getFromPlayer(sp);
        if (!zone.shouldBind()) return;
        double x = sp.getX();
        double z = sp.getZ();
        // Clamps into the inset rectangle; for minX 0 and maxX 100, x = 120 gives min(95, 120) =
        // 95, then max(5, 95) = 95.
        double cx = Math.max(zone.minX() + EDGE_INSET, Math.min(zone.maxX() - EDGE_INSET, x));
        double cz = Math.max(zone.minZ() + EDGE_INSET, Math.min(zone.maxZ() - EDGE_INSET, z));
        // The player is already inside the inset area on both axes.
        if (cx == x && cz == z) return;
        // Re-seat on the surface so we don't drop them into a void column.
        final ServerLevel level = sp.serverLevel();
        final int bx = (int) Math.floor(cx);
        final int bz = (int) Math.floor(cz);
        // Loads the chunk so the heightmap lookup below reflects generated terrain.
        level.getChunk(bx >> 4, bz >> 4);
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
        // A column with no blocks reports a height near the build floor, so sea level is used
        // instead.
        if (y <= level.getMinBuildHeight() + 1) y = level.getSeaLevel();
        sp.connection.teleport(cx + 0.5, y, cz + 0.5, sp.getYRot(), sp.getXRot());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // Leaving the End after the credits is left to vanilla.
        if (event.isEndConquered()) return;
        final AloftSavedData data = AloftSavedData.get(sp.server);
        // Respawn by phase:
        //   CONTAINMENT          → spawn platform
        //   ZONES_OPEN           → their team area, unless the overworld bed/spawn is already inside it
        //   other phases         → vanilla (their bed/world spawn)
        switch (data.phase()) {
            case CONTAINMENT -> {
                SpawnZone s = data.spawn();
                teleportTo(sp, s.centerX, s.centerZ);
            }
            case ZONES_OPEN -> {
                final BlockPos pos = sp.getRespawnPosition();
                final ResourceKey<Level> world = sp.getRespawnDimension();
                final PlayerTeam team = sp.getTeam();
                final TeamZone z = (team == null) ? null : data.zone(team.getName());
                if (z != null) {
                    // A player with no respawn point goes straight to the team spawn.
                    if (pos == null) {
                        teleportToTeamSpawn(sp, z);
                        break;
                    }
                    // Only overworld respawn points are checked against the zone; a point in
                    // another dimension keeps the vanilla respawn.
                    if (world == Level.OVERWORLD && !z.isWithinBounds(pos.getX(), pos.getZ(), 0.0)) {
                        teleportToTeamSpawn(sp, z);
                    }
                }
            }
            default -> { /* vanilla respawn */ }
        }
        AloftNetwork.syncTo(sp);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping the entry makes the next onTick after a rejoin sync the team again.
        lastTeam.remove(event.getEntity().getUUID());
    }


    /**
     * Arms the 100-tick countdown in both branches, so the teleport in onServerTick happens
     * whether or not effects are enabled.
     */
    public static void runGateOpeningCeremony(MinecraftServer server) {
        // Schedules the team-spawn teleport; when enabled, also shows a title and
        // launches fireworks over the spawn platform.
        if (!ceremonyEnabled) {
            ceremonyTpIn = 100;
            return;
        }

        final AloftSavedData data = AloftSavedData.get(server);
        final SpawnZone s = data.spawn();
        final ServerLevel level = server.overworld();
        // Unseeded, so firework positions and colours differ on each run.
        final Random rng = new Random();

        // Title screen: "Welcome to"
        final Component title = Component.literal("Welcome to")
                .withStyle(ChatFormatting.WHITE);
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            // Timing is 10 ticks fade-in, 30 stay and 5 fade-out; the empty subtitle replaces any
            // leftover subtitle.
            sp.connection.send(new ClientboundSetTitlesAnimationPacket(10, 30, 5));
            sp.connection.send(new ClientboundSetSubtitleTextPacket(Component.empty()));
            sp.connection.send(new ClientboundSetTitleTextPacket(title));
        }

        // Fireworks over the platform; players are teleported once ceremonyTpIn runs out
        final int bx = (int) Math.floor(s.centerX);
        final int bz = (int) Math.floor(s.centerZ);
        // The surface height at the platform centre, with the same sea-level fallback as the
        // teleports; fireworks start one block above it.
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
        if (y <= level.getMinBuildHeight() + 1) y = level.getSeaLevel();

        // Setting this after the titles are sent makes onServerTick show its own title 40 ticks
        // later, at the value 60.
        ceremonyTpIn = 100;

        int[] colors = new int[] { 0xFF5555, 0xFFAA00, 0x55FF55, 0x55FFFF, 0xFF55FF, 0xFFFFFF };
        for (int i = 0; i < 12; i++) {
            // Offsets span a width of min(size, 30), so size 20 gives offsets in [-10, 10) and
            // size 50 is capped to [-15, 15).
            double fx = s.centerX + (rng.nextDouble() - 0.5) * Math.min(s.size, 30);
            double fz = s.centerZ + (rng.nextDouble() - 0.5) * Math.min(s.size, 30);
            spawnFirework(level, fx, y + 1, fz, colors[rng.nextInt(colors.length)]);
        }
    }

    private static void spawnFirework(ServerLevel level, double x, double y, double z, int color) {
        ItemStack star = new ItemStack(Items.FIREWORK_STAR);
        // A large-ball explosion in one colour with no fade colours, and both trail and twinkle
        // on.
        star.set(DataComponents.FIREWORK_EXPLOSION, new FireworkExplosion(
                FireworkExplosion.Shape.LARGE_BALL, IntList.of(color), IntList.of(), true, true));
        ItemStack rocket = new ItemStack(Items.FIREWORK_ROCKET);
        // Flight duration 2, carrying the single explosion taken back from the star.
        rocket.set(DataComponents.FIREWORKS, new Fireworks(2, List.of(star.get(DataComponents.FIREWORK_EXPLOSION))));
        FireworkRocketEntity entity = new FireworkRocketEntity(level, x, y, z, rocket);
        level.addFreshEntity(entity);
    }

    /**
     * Assigns every online player to a team and sends the "assigned" form of the announcement.
     */
    public static void assignAndAnnounceAll(MinecraftServer server) {
        final AloftSavedData data = AloftSavedData.get(server);
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            final String teamId = ensureAssigned(server, data, sp);
            announceTeam(sp, data, teamId, false);
        }
    }


    /**
     * When false, ensureAssigned skips the roster and balances every player by team size.
     */
    public static boolean useMemberRoster = true;


    /**
     * Make sure {@code sp} belongs to a team that has a TeamZone. Returns the
     * team id actually assigned. Players listed in the member roster join their
     * recorded faction; others join the zone team with the fewest players.
     */
    private static String ensureAssigned(MinecraftServer server, AloftSavedData data, ServerPlayer sp) {
        PlayerTeam team = sp.getTeam();
        String teamId = (team == null) ? null : team.getName();

        // A player already on a team that has a zone keeps it, so repeated calls do not reshuffle
        // anyone.
        if (teamId != null && data.zone(teamId) != null) return teamId;

        // 1. Trust the roster: a recorded member lands in their own faction's zone.
        ServerScoreboard scoreboard = server.getScoreboard();
        if (useMemberRoster) {
            // The first roster entry whose UUID matches and whose faction has a zone wins; its
            // team is created if it is missing.
            for (Member m : MemberData.getMembers()) {
                if (m.uuid() != null && m.uuid().equals(sp.getUUID())
                        && m.faction() != null && data.zone(m.faction()) != null) {
                    PlayerTeam t = scoreboard.getPlayerTeam(m.faction());
                    if (t == null) t = scoreboard.addPlayerTeam(m.faction());
                    scoreboard.addPlayerToTeam(sp.getScoreboardName(), t);
                    return m.faction();
                }
            }
        }

        // 2. Smallest-team balancing by current team size.
        String pick = null;
        // Starting at Integer.MAX_VALUE lets the first zone set the minimum, even when its team is
        // missing and counts as 0.
        int min = Integer.MAX_VALUE;
        for (String id : data.zones().keySet()) {
            final PlayerTeam t = scoreboard.getPlayerTeam(id);
            // A zone whose scoreboard team does not exist yet counts as empty, and the team is
            // made when picked.
            final int size = (t == null) ? 0 : t.getPlayers().size();
            // Strict less-than keeps the first zone found among equal sizes; with sizes 2, 0, 0 in
            // iteration order the second zone is picked.
            if (size < min) { min = size; pick = id; }
        }
        if (pick != null) {
            PlayerTeam t = scoreboard.getPlayerTeam(pick);
            if (t == null) t = scoreboard.addPlayerTeam(pick);
            scoreboard.addPlayerToTeam(sp.getScoreboardName(), t);
        }
        // Null only when there are no zones, and in that case the player is left unassigned.
        return pick;
    }

    /**
     * Silently does nothing for a null team id or an id without a zone; returning picks the
     * welcome-back wording.
     */
    private static void announceTeam(ServerPlayer sp, AloftSavedData data, String teamId, boolean returning) {
        if (teamId == null) return;
        final TeamZone z = data.zone(teamId);
        if (z == null) return;
        if (returning) {
            sp.sendSystemMessage(Component.literal("Welcome back, ")
                    .append(Component.literal(z.displayName)
                            .withStyle(z.chatColor == null ? ChatFormatting.WHITE : z.chatColor, ChatFormatting.BOLD))
                    .append(Component.literal(" crew.")));
        } else {
            sp.sendSystemMessage(Component.literal("You have been assigned to ")
                    .append(Component.literal(z.displayName)
                            .withStyle(z.chatColor == null ? ChatFormatting.WHITE : z.chatColor, ChatFormatting.BOLD)));
        }
    }

    /**
     * Moves the player to the nearest point inside the inset rectangle at the same height.
     */
    private static void clampToRect(ServerPlayer sp, double minX, double minZ, double maxX, double maxZ) {
        final double x = sp.getX();
        final double z = sp.getZ();
        final double cx = Math.max(minX + EDGE_INSET, Math.min(maxX - EDGE_INSET, x));
        final double cz = Math.max(minZ + EDGE_INSET, Math.min(maxZ - EDGE_INSET, z));
        if (cx == x && cz == z) return;
        // Within 2 blocks of the rect's edge (either side), leave the player alone.
        final double depth = Math.min(Math.min(x - minX, maxX - x), Math.min(z - minZ, maxZ - z));
        if (Math.abs(depth) < 2) return;
        // Stop velocity in the clamped axis so we don't immediately teleport again;
        // vertical velocity is kept.
        final Vec3 v = sp.getDeltaMovement();
        // Horizontal velocity is zeroed only on the axes that were moved.
        final double vx = (cx != x) ? 0.0 : v.x;
        final double vz = (cz != z) ? 0.0 : v.z;
        sp.setDeltaMovement(vx, v.y, vz);
        // Keeps the current Y and facing, so only the horizontal position changes.
        sp.connection.teleport(cx, sp.getY(), cz, sp.getYRot(), sp.getXRot());
    }

    /**
     * Place the player in the overworld at column (x,z, +0.5 block-centre) on top of the highest
     * motion-blocking block — falls back to sea level if the column is empty.
     */
    private static void teleportTo(ServerPlayer sp, double x, double z) {
        final ServerLevel level = sp.server.overworld();
        final int bx = (int) Math.floor(x);
        final int bz = (int) Math.floor(z);
        // Loads the chunk so the heightmap lookup reflects generated terrain.
        level.getChunk(bx >> 4, bz >> 4);
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
        if (y <= level.getMinBuildHeight() + 1) y = level.getSeaLevel();
        sp.teleportTo(level, x + 0.5, y, z + 0.5, sp.getYRot(), sp.getXRot());
    }

    /**
     * Uses the zone's stored spawn, including its Y, as given; otherwise it uses the surface at
     * the zone centre.
     */
    private static void teleportToTeamSpawn(ServerPlayer sp, TeamZone z) {
        final ServerLevel level = sp.server.overworld();
        final double x; final double zPos; final int y;
        if (z.hasSpawn) {
            x = z.spawnX; zPos = z.spawnZ; y = z.spawnY;
        } else {
            x = z.centerX(); zPos = z.centerZ();
            int bx = (int) Math.floor(x); int bz = (int) Math.floor(zPos);
            level.getChunk(bx >> 4, bz >> 4);
            y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
            // An empty column falls back to sea level, the same fallback as teleportTo.
            if (y <= level.getMinBuildHeight() + 1) {
                sp.teleportTo(level, x + 0.5, level.getSeaLevel(), zPos + 0.5, sp.getYRot(), sp.getXRot());
                return;
            }
        }
        sp.teleportTo(level, x + 0.5, y, zPos + 0.5, sp.getYRot(), sp.getXRot());
    }
}
