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
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
 * All state here is static and held in memory only, so a server restart drops bypasses and a
 * pending ceremony.
 */
public final class PlayerTickHandler {
    /**
     * Holds the last team name seen per online player, with "" for no team. A change triggers a
     * boundary resync. Entries are removed on logout.
     */
    private static final Map<UUID, String> lastTeam = new HashMap<>();
    /** Players exempt from zone boundary clamping. Held in memory only. */
    public static final Set<UUID> bypass = ConcurrentHashMap.newKeySet();

    /** Ticks left until the ceremony teleports everyone to their team spawns. */
    public static int ceremonyTpIn = 0;
    private static int tabListTick = 0;

    private static void updateTabList(MinecraftServer server) {
        double mspt = server.getCurrentSmoothedTickTime();
        // mspt is floored at 50, so TPS never exceeds 20. For example, 80 ms gives 1000 / 80 =
        // 12.5 TPS, which shows red.
        double tps = Math.min(20.0, 1000.0 / Math.max(50.0, mspt));
        net.minecraft.ChatFormatting tpsColor = tps >= 19.5 ? net.minecraft.ChatFormatting.GREEN
                : tps >= 15 ? net.minecraft.ChatFormatting.YELLOW
                : net.minecraft.ChatFormatting.RED;
        Component header = Component.literal("Create: Aloft\n")
                .withStyle(net.minecraft.ChatFormatting.GOLD, net.minecraft.ChatFormatting.BOLD);
        Component footer = Component.literal("\nTPS: ").withStyle(net.minecraft.ChatFormatting.GRAY)
                .append(Component.literal(String.format("%.1f", tps)).withStyle(tpsColor))
                .append(Component.literal(String.format(" (%.1f ms)", mspt))
                        .withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
        var packet = new net.minecraft.network.protocol.game.ClientboundTabListPacket(header, footer);
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            sp.connection.send(packet);
        }
    }

    /** Flips a player's bypass and returns the new state (true = granted). */
    public static boolean toggleBypass(java.util.UUID id) {
        if (bypass.contains(id)) {
            bypass.remove(id);
            return false;
        }
        bypass.add(id);
        return true;
    }

    /** Kill switch for the opening ceremony. */
    public static boolean ceremonyEnabled = true;

    /**
     * Clamped and dimension-change positions land this many blocks inside each zone edge.
     */
    private static final double EDGE_INSET = 5.0;

    public static boolean isBypassed(UUID id) {
        return bypass.contains(id);
    }

    private PlayerTickHandler() {}

    // ---------------------------------------------------------------- server tick: tab list and ceremony
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();

        // The tab list refreshes every 20 server ticks.
        if (++tabListTick >= 20) {
            tabListTick = 0;
            updateTabList(server);
        }

        if (ceremonyTpIn <= 0) return;

        // This is checked before the decrement, so the title fires once, 60 ticks before the
        // teleport at zero. With the scheduled 100, that is 40 ticks after scheduling. The kill
        // switch suppresses it.
        if (ceremonyTpIn == 60 && ceremonyEnabled) {
            Component title = Component.literal("Create: Aloft")
                    .withStyle(net.minecraft.ChatFormatting.GOLD, net.minecraft.ChatFormatting.BOLD);
            Component sub = Component.literal("Find your crew.")
                    .withStyle(net.minecraft.ChatFormatting.YELLOW);
            for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
                // Times are fade-in 5, stay 50 and fade-out 10 ticks. They are sent before the
                // texts they apply to.
                sp.connection.send(new net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket(5, 50, 10));
                sp.connection.send(new net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket(sub));
                sp.connection.send(new net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket(title));
                sp.playNotifySound(net.minecraft.sounds.SoundEvents.ENDER_DRAGON_DEATH,
                        net.minecraft.sounds.SoundSource.MASTER, 0.8f, 1.0f);
            }
        }

        ceremonyTpIn--;
        // Players with no team, or whose team has no zone, stay where they are.
        if (ceremonyTpIn == 0) {
            AloftSavedData data = AloftSavedData.get(server);
            for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
                var team = sp.getTeam();
                var z = team == null ? null : data.zone(team.getName());
                if (z != null) {
                    teleportToTeamSpawn(sp, z);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onDimensionTravel(EntityTravelToDimensionEvent event) {
        // Travel to the End is cancelled for every entity, but only players get the message.
        if (event.getDimension() == Level.END) {
            event.setCanceled(true);
            if (event.getEntity() instanceof ServerPlayer sp) {
                sp.sendSystemMessage(Component.literal("The End is sealed on Create: Aloft.")
                        .withStyle(net.minecraft.ChatFormatting.LIGHT_PURPLE));
            }
        }
    }

    // ---------------------------------------------------------------- server started
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        AloftSavedData data = AloftSavedData.get(server);
        // On first initialization only, the spawn zone is centred on the world spawn and keeps its
        // current size.
        if (!data.spawnInitialized()) {
            BlockPos wsp = server.overworld().getSharedSpawnPos();
            data.setSpawn(new SpawnZone(wsp.getX(), wsp.getZ(), data.spawn().size));
        }

        // Ensure a PlayerTeam exists for every persisted zone.
        var scoreboard = server.getScoreboard();
        for (Map.Entry<String, TeamZone> e : data.zones().entrySet()) {
            String id = e.getKey();
            TeamZone z = e.getValue();
            PlayerTeam team = scoreboard.getPlayerTeam(id);
            if (team == null) {
                team = scoreboard.addPlayerTeam(id);
            }
            // A null or empty name leaves the team's display name unchanged. The prefix falls back
            // to the id only for null, so an empty name gives "[] ".
            if (z.displayName != null && !z.displayName.isEmpty()) {
                team.setDisplayName(Component.literal(z.displayName));
            }
            // A zone without a colour shows as white.
            ChatFormatting cf = z.chatColor == null ? ChatFormatting.WHITE : z.chatColor;
            team.setColor(cf);
            team.setPlayerPrefix(Component.literal("[" + (z.displayName == null ? id : z.displayName) + "] ")
                    .withStyle(cf));
        }
    }

    // ---------------------------------------------------------------- per-tick: boundary
    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (!(player instanceof ServerPlayer sp)) return;
        if (sp.level().isClientSide) return;

        // Detect team change → push bounds to this player's client.
        PlayerTeam team = sp.getTeam();
        String teamName = team == null ? "" : team.getName();
        String prev = lastTeam.get(sp.getUUID());
        // prev is null for a player not seen since login, so their first tick always syncs.
        if (!teamName.equals(prev)) {
            lastTeam.put(sp.getUUID(), teamName);
            AloftNetwork.syncTo(sp);
        }

        // Bypassed players still get team syncs above; only clamping is skipped.
        if (bypass.contains(sp.getUUID())) return;

        // No clamping while the ceremony teleport is still pending.
        if (ceremonyTpIn > 0) return;

        BoundedZone zone = BoundedZone.getFromPlayer(sp);
        if (!zone.shouldBind()) return;
        // Margin 0 means the raw zone rectangle. The inset applies only to where the player is
        // moved.
        if (zone.isWithinBounds(player.getX(), player.getZ(), 0)) return;
        clampToRect(sp, zone.minX(), zone.minZ(), zone.maxX(), zone.maxZ());
    }

    // ---------------------------------------------------------------- join / leave
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        MinecraftServer server = sp.server;
        AloftSavedData data = AloftSavedData.get(server);
        // Any recorded play time marks a returning player.
        boolean returning = sp.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME)) > 0;
        sp.sendSystemMessage(Component.literal(returning
                        ? "Welcome back to Create: Aloft!"
                        : "Welcome to Create: Aloft!")
                .withStyle(ChatFormatting.GOLD));

        // In ZONES_OPEN, an overworld player outside their zone is sent to its spawn. In
        // GATES_OPEN, players are only given a team.
        if (data.phase() == Phase.ZONES_OPEN) {
            String teamId = ensureAssigned(server, data, sp);
            TeamZone z = data.zone(teamId);
            if (z != null && sp.level().dimension() == Level.OVERWORLD
                    && !z.contains(sp.getX(), sp.getZ())) {
                teleportToTeamSpawn(sp, z);
            }
        } else if (data.phase() == Phase.GATES_OPEN) {
            ensureAssigned(server, data, sp);
        }

        // Always sync boundary data.
        AloftNetwork.syncTo(sp);
    }

    @SubscribeEvent
    public static void onDimChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        AloftNetwork.syncTo(sp);
        BoundedZone zone = BoundedZone.getFromPlayer(sp);
        if (!zone.shouldBind()) return;
        double x = sp.getX();
        double z = sp.getZ();
        // Targets a point 5 blocks inside the zone. For example, with min 0, max 100 and x = -12,
        // cx becomes 5.
        double cx = Math.max(zone.minX() + EDGE_INSET, Math.min(zone.maxX() - EDGE_INSET, x));
        double cz = Math.max(zone.minZ() + EDGE_INSET, Math.min(zone.maxZ() - EDGE_INSET, z));
        if (cx == x && cz == z) return;
        ServerLevel level = sp.serverLevel();
        int bx = (int) Math.floor(cx);
        int bz = (int) Math.floor(cz);
        // Loads the target chunk before its heightmap is read.
        level.getChunk(bx >> 4, bz >> 4);
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
        // A height at or just above the build floor means an empty column, so sea level is used
        // instead.
        if (y <= level.getMinBuildHeight() + 1) y = level.getSeaLevel();
        sp.connection.teleport(cx + 0.5, y, cz + 0.5, sp.getYRot(), sp.getXRot());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // Leaving the End through its exit portal keeps the normal respawn.
        if (event.isEndConquered()) return;
        AloftSavedData data = AloftSavedData.get(sp.server);
        switch (data.phase()) {
            case CONTAINMENT -> {
                SpawnZone s = data.spawn();
                teleportTo(sp, s.centerX, s.centerZ);
            }
            // With no respawn point, or an overworld one outside the zone, the player goes to the
            // team spawn. Any other respawn point is kept.
            case ZONES_OPEN -> {
                var pos = sp.getRespawnPosition();
                var world = sp.getRespawnDimension();
                var team = sp.getTeam();
                var z = team == null ? null : data.zone(team.getName());
                if (z != null) {
                    if (pos == null) {
                        teleportToTeamSpawn(sp, z);
                        return;
                    } else if (world == Level.OVERWORLD && !z.isWithinBounds(pos.getX(), pos.getZ(), 0)) {
                        teleportToTeamSpawn(sp, z);
                    }
                }
            }
            default -> {}
        }
        AloftNetwork.syncTo(sp);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        lastTeam.remove(event.getEntity().getUUID());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Shows the opening title, launches fireworks around the spawn center and schedules
     * the teleport to team spawns, which runs later in onServerTick.
     */
    public static void runGateOpeningCeremony(MinecraftServer server) {
        // When disabled, there are no titles or fireworks, and the 60-tick title is also skipped.
        // The teleport still runs after 100 ticks.
        if (!ceremonyEnabled) {
            // Skip the spectacle but still schedule the teleport.
            ceremonyTpIn = 100;
            return;
        }
        AloftSavedData data = AloftSavedData.get(server);
        SpawnZone s = data.spawn();
        ServerLevel level = server.overworld();
        java.util.Random rng = new java.util.Random();

        // Title packets for everyone online.
        Component title = Component.literal("Welcome to").withStyle(net.minecraft.ChatFormatting.WHITE);
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            sp.connection.send(new net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket(10, 30, 5));
            sp.connection.send(new net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket(Component.empty()));
            sp.connection.send(new net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket(title));
        }

        // Surface height at the spawn center, used as the firework launch height.
        int bx = (int) Math.floor(s.centerX);
        int bz = (int) Math.floor(s.centerZ);
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
        if (y <= level.getMinBuildHeight() + 1) y = level.getSeaLevel();
        // 100 server ticks, which is 5 seconds at 20 TPS.
        ceremonyTpIn = 100;

        int[] colors = {0xFF5555, 0xFFAA00, 0x55FF55, 0x55FFFF, 0xFF55FF, 0xFFFFFF};
        for (int i = 0; i < 12; i++) {
            // The spread is capped at 30 blocks wide. Size 10 gives offsets in [-5, 5), and any
            // size of 30 or more gives [-15, 15).
            double fx = s.centerX + (rng.nextDouble() - 0.5) * Math.min(s.size, 30);
            double fz = s.centerZ + (rng.nextDouble() - 0.5) * Math.min(s.size, 30);
            // Rockets launch one block above the surface at the spawn centre, regardless of the
            // ground under each offset.
            spawnFirework(level, fx, y + 1, fz, colors[rng.nextInt(colors.length)]);
        }
    }

    private static void spawnFirework(ServerLevel level, double x, double y, double z, int color) {
        ItemStack star = new ItemStack(Items.FIREWORK_STAR);
        star.set(DataComponents.FIREWORK_EXPLOSION,
                new FireworkExplosion(
                        FireworkExplosion.Shape.LARGE_BALL,
                        IntList.of(color),
                        IntList.of(),
                        true, true));
        ItemStack rocket = new ItemStack(Items.FIREWORK_ROCKET);
        rocket.set(DataComponents.FIREWORKS,
                new Fireworks(2, java.util.List.of(star.get(DataComponents.FIREWORK_EXPLOSION))));
        FireworkRocketEntity entity = new FireworkRocketEntity(level, x, y, z, rocket);
        level.addFreshEntity(entity);
    }

    /** Assigns every online player and announces their team. */
    public static void assignAndAnnounceAll(MinecraftServer server) {
        AloftSavedData data = AloftSavedData.get(server);
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            String teamId = ensureAssigned(server, data, sp);
            announceTeam(sp, data, teamId, false);
        }
    }

    /** Whether team assignment consults the member roster before balancing teams. */
    public static boolean useMemberRoster = true;

    /** Ensure a player is on some team; assign one if needed. Returns the team id, or null if there are no zones. */
    private static String ensureAssigned(MinecraftServer server, AloftSavedData data, ServerPlayer sp) {
        PlayerTeam team = sp.getTeam();
        String teamId = team == null ? null : team.getName();
        if (teamId != null && data.zone(teamId) != null) return teamId;

        var scoreboard = server.getScoreboard();
        if (useMemberRoster) {
            for (Member m : MemberData.getMembers()) {
                // A roster entry counts only if its faction has a zone. If no scoreboard team has
                // that id, the faction is still returned without joining it.
                if (m.uuid() != null && m.uuid().equals(sp.getUUID()) && m.faction() != null
                        && data.zone(m.faction()) != null) {
                    PlayerTeam t = scoreboard.getPlayerTeam(m.faction());
                    if (t != null) scoreboard.addPlayerToTeam(sp.getScoreboardName(), t);
                    return m.faction();
                }
            }
        }
        // Fall through to least-staffed team with an allocated zone.
        String pick = null;
        int min = Integer.MAX_VALUE;
        // Strict < keeps the first id in map iteration order on ties. A zone without a scoreboard
        // team counts as size 0.
        for (String id : data.zones().keySet()) {
            PlayerTeam t = scoreboard.getPlayerTeam(id);
            int size = t == null ? 0 : t.getPlayers().size();
            if (size < min) {
                min = size;
                pick = id;
            }
        }
        // pick stays null only when there are no zones.
        if (pick != null) {
            scoreboard.addPlayerToTeam(sp.getScoreboardName(),
                    scoreboard.getPlayerTeam(pick));
        }
        return pick;
    }

    private static void announceTeam(ServerPlayer sp, AloftSavedData data, String teamId, boolean returning) {
        // Nothing is sent for a player without a zoned team.
        if (teamId == null) return;
        TeamZone z = data.zone(teamId);
        if (z == null) return;
        if (returning) {
            sp.sendSystemMessage(Component.literal("Welcome back, ")
                    .append(Component.literal(z.displayName)
                            .withStyle(z.chatColor, ChatFormatting.BOLD))
                    .append(Component.literal(" crew.")));
        } else {
            sp.sendSystemMessage(Component.literal("You have been assigned to ")
                    .append(Component.literal(z.displayName)
                            .withStyle(z.chatColor, ChatFormatting.BOLD)));
        }
    }

    /**
     * Keep the player inside the rect by clamping toward center. Only zeros velocity
     * on the axis they were clamped on so climbing, falling and swinging stay alive.
     */
    private static void clampToRect(ServerPlayer sp, double minX, double minZ, double maxX, double maxZ) {
        double x = sp.getX();
        double z = sp.getZ();
        double cx = Math.max(minX + EDGE_INSET, Math.min(maxX - EDGE_INSET, x));
        double cz = Math.max(minZ + EDGE_INSET, Math.min(maxZ - EDGE_INSET, z));
        if (cx == x && cz == z) return;
        // Leave the player alone if they are within two blocks of the nearest edge.
        if (Math.abs(Math.min(Math.min(x - minX, maxX - x), Math.min(z - minZ, maxZ - z))) < 2) return;
        Vec3 v = sp.getDeltaMovement();
        double vx = cx != x ? 0 : v.x;
        double vz = cz != z ? 0 : v.z;
        sp.setDeltaMovement(vx, v.y, vz);
        // Y is kept, so clamping never lifts or drops the player.
        sp.connection.teleport(cx, sp.getY(), cz, sp.getYRot(), sp.getXRot());
    }

    private static void teleportTo(ServerPlayer sp, double x, double z) {
        ServerLevel level = sp.serverLevel();
        int bx = (int) Math.floor(x);
        int bz = (int) Math.floor(z);
        level.getChunk(bx >> 4, bz >> 4);
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
        if (y <= level.getMinBuildHeight() + 1) y = level.getSeaLevel(); // void safety
        sp.connection.teleport(x + 0.5, y, z + 0.5, sp.getYRot(), sp.getXRot());
    }

    private static void teleportToTeamSpawn(ServerPlayer sp, TeamZone z) {
        ServerLevel level = sp.serverLevel();
        double x;
        double zPos;
        int y;
        // A stored spawn is used as-is, including its Y. Otherwise the zone centre at surface
        // height is used.
        if (z.hasSpawn) {
            x = z.spawnX;
            zPos = z.spawnZ;
            y = z.spawnY;
        } else {
            x = z.centerX();
            zPos = z.centerZ();
            int bx = (int) Math.floor(x);
            int bz = (int) Math.floor(zPos);
            level.getChunk(bx >> 4, bz >> 4);
            y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
            if (y <= level.getMinBuildHeight() + 1) y = level.getSeaLevel();
        }
        // The half-block offset is added to stored spawn coordinates as well.
        sp.connection.teleport(x + 0.5, y, zPos + 0.5, sp.getYRot(), sp.getXRot());
    }
}
