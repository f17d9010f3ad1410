// Stand-in for Minecraft's dedicated server. It is the host the mod runs in (see the README): it
// loads the mod and its SERVER config, posts the server events, runs ticks and its console, and
// plays the part of the clients and of the mods the mod works with (host console commands).
// Tests drive the same class: start a server on a world, tick it and run console lines.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.LayeredRegistryAccess;
import net.minecraft.network.protocol.game.ClientboundTabListPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.dedicated.DedicatedPlayerList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.PlayerDataStorage;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import stubs.host.ModLoader;

public class MinecraftServer {
    private final Path world;
    private final BlockPos spawn;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final DedicatedPlayerList playerList;
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Map<UUID, ServerPlayer> known = new LinkedHashMap<>();
    private final long[] tickNanos = new long[100];
    private final List<String> log = new ArrayList<>();
    private int tickCount;
    private boolean running = true;

    private MinecraftServer(Path world, int spawnX, int spawnZ) {
        this.world = world;
        DimensionDataStorage data = new DimensionDataStorage(world.resolve("data"));
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, 64, -64, 63, data));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, 70, 0, 32, null));
        levels.put(Level.END, new ServerLevel(this, Level.END, 50, 0, 63, null));
        this.spawn = new BlockPos(spawnX, 64, spawnZ);
        this.playerList = new DedicatedPlayerList(this, new LayeredRegistryAccess<>(), new PlayerDataStorage());
    }

    /** Loads the mod (once per JVM) and its SERVER config, then starts a server on this world. */
    public static MinecraftServer start(Path world, int spawnX, int spawnZ) throws Exception {
        // Only RegisterCommandsEvent and ServerStartedEvent are posted here; NeoForge also posts
        // ServerAboutToStartEvent and ServerStartingEvent while a server starts.
        var mod = ModLoader.load();
        mod.getConfig(ModConfig.Type.SERVER).load(world.resolve("serverconfig").resolve(mod.getModId() + "-server.toml"));
        MinecraftServer server = new MinecraftServer(world, spawnX, spawnZ);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.dispatcher));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public DedicatedPlayerList getPlayerList() {
        return playerList;
    }

    public ServerScoreboard getScoreboard() {
        return scoreboard;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public BlockPos getSpawn() {
        return spawn;
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public double getCurrentSmoothedTickTime() {
        long sum = 0;
        int n = Math.min(tickCount, tickNanos.length);
        for (int i = 0; i < n; i++) sum += tickNanos[i];
        return n == 0 ? 0 : sum / (n * 1_000_000.0);
    }

    public boolean isRunning() {
        return running;
    }

    public List<String> log() {
        return log;
    }

    public synchronized void print(String line) {
        log.add(line);
        System.out.println(line);
    }

    /** One server tick: queued tasks, then every player's tick, then the server tick event. */
    public void tick() {
        // Only the Post tick events fire here; NeoForge also posts ServerTickEvent.Pre and
        // PlayerTickEvent.Pre, and Minecraft ticks its levels and entities, which this stub skips.
        long start = System.nanoTime();
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        for (ServerPlayer p : List.copyOf(playerList.getPlayers())) {
            p.getStats().increment(Stats.CUSTOM.get(Stats.PLAY_TIME), 1);
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        tickNanos[tickCount++ % tickNanos.length] = System.nanoTime() - start;
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** Runs one console line and returns what it printed. */
    public List<String> run(String line) {
        int from = log.size();
        try {
            runLine(line.trim());
        } catch (CommandSyntaxException e) {
            print(e.getMessage());
        } catch (Exception e) {
            print("Error: " + e);
        }
        return List.copyOf(log.subList(from, log.size()));
    }

    private void runLine(String line) throws Exception {
        String[] a = line.split("\\s+");
        // The bare words tp, kill, spawnpoint, op, scoreboard and stop are handled here with
        // simplified arguments and never reach the dispatcher, unlike Minecraft's commands of
        // those names; kill only respawns the player.
        switch (a[0]) {
            case "join" -> join(a[1], a.length > 2 ? UUID.fromString(a[2]) : null);
            case "leave" -> leave(player(a[1]));
            case "tp" -> player(a[1]).setPos(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
            case "kill" -> respawn(player(a[1]));
            case "spawnpoint" -> player(a[1]).setRespawnPosition(Level.OVERWORLD, new BlockPos(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])));
            case "portal" -> portal(player(a[1]), levels.keySet().stream().filter(k -> k.toString().equals(a[2])).findFirst().orElseThrow());
            case "op" -> playerList.op(player(a[1]).getGameProfile());
            case "as" -> {
                ServerPlayer p = player(a[1]);
                int perm = playerList.isOp(p.getGameProfile()) ? 4 : 0;
                try {
                    dispatcher.execute(line.split("\\s+", 3)[2], new CommandSourceStack(this, p.serverLevel(), new Vec3(p.getX(), p.getY(), p.getZ()), p, perm));
                } catch (CommandSyntaxException e) {
                    p.connection.print(e.getMessage());
                }
            }
            case "scoreboard" -> scoreboard.setScore(a[3], scoreboard.addObjective(a[4]), Integer.parseInt(a[5]));
            case "assemble" -> ServerSubLevelContainer.of(overworld()).createSubLevel(new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])), a.length > 4 ? a[4] : null);
            case "tablist" -> {
                ClientboundTabListPacket tab = player(a[1]).connection.lastTabList();
                print(tab == null ? "no tab list yet" : tab.header().getString() + tab.footer().getString());
            }
            case "walk" -> walk(player(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "stop" -> stop();
            default -> dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, createCommandSourceStack());
        }
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld(), new Vec3(spawn.getX(), spawn.getY(), spawn.getZ()), null, 4);
    }

    private ServerPlayer player(String name) {
        ServerPlayer p = playerList.getPlayerByName(name);
        if (p == null) throw new IllegalArgumentException("No player " + name + " online");
        return p;
    }

    private void join(String name, UUID id) {
        if (id == null) id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, name);
        if (!playerList.isWhiteListed(profile)) {
            print(name + " lost connection: You are not white-listed on this server!");
            return;
        }
        // A rejoining player gets back the same ServerPlayer, position and stats included;
        // Minecraft builds a new ServerPlayer on each login and loads its saved data.
        ServerPlayer p = known.get(id);
        if (p == null) {
            p = new ServerPlayer(this, overworld(), profile);
            p.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
            known.put(id, p);
        }
        playerList.getPlayers().add(p);
        print(name + " joined the game");
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
    }

    private void leave(ServerPlayer p) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        playerList.getPlayers().remove(p);
        print(p.getScoreboardName() + " left the game");
    }

    private void respawn(ServerPlayer p) {
        print(p.getScoreboardName() + " died");
        BlockPos pos = p.getRespawnPosition();
        // The stored respawn point is used without checking for a bed, and the player object is
        // kept; Minecraft respawns into a new ServerPlayer and posts PlayerEvent.Clone.
        ServerLevel level = pos == null ? overworld() : levels.get(p.getRespawnDimension());
        if (pos == null) pos = spawn;
        p.setLevel(level);
        p.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p, false));
        print(String.format("%s respawned at (%.1f, %.1f, %.1f) in %s", p.getScoreboardName(), p.getX(), p.getY(), p.getZ(), p.level().dimension()));
    }

    private void portal(ServerPlayer p, ResourceKey<Level> to) {
        if (NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(p, to)).isCanceled()) {
            print(p.getScoreboardName() + " stays in " + p.level().dimension());
            return;
        }
        ResourceKey<Level> from = p.level().dimension();
        double scale = to == Level.NETHER ? 0.125 : from == Level.NETHER ? 8 : 1;
        p.setLevel(levels.get(to));
        // Every dimension is entered at its surface with scaled x and z here; Minecraft puts
        // players entering the End on its obsidian platform.
        p.setPos(p.getX() * scale, levels.get(to).getHeight(null, 0, 0), p.getZ() * scale);
        print(String.format("%s moved to %s at (%.1f, %.1f, %.1f)", p.getScoreboardName(), to, p.getX(), p.getY(), p.getZ()));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(p, from, to));
    }

    /** The player's client walks by (dx, dz) in steps of at most a quarter block, with client-side collision. */
    private void walk(ServerPlayer p, double dx, double dz) {
        PacketDistributor.restoreClient(p);
        Player client = new Player(new Level(p.level().dimension(), true), p.getGameProfile()) {};
        client.setPos(p.getX(), p.getY(), p.getZ());
        int steps = (int) Math.ceil(Math.max(Math.abs(dx), Math.abs(dz)) * 4);
        for (int i = 0; i < steps; i++) client.move(new Vec3(dx / steps, 0, dz / steps));
        p.setPos(client.getX(), client.getY(), client.getZ());
        print(String.format("[client %s] walked to (%.2f, %.1f, %.2f)", p.getScoreboardName(), p.getX(), p.getY(), p.getZ()));
    }

    /** Posts ServerStoppingEvent and saves every SavedData to the world folder. */
    public void stop() throws IOException {
        if (!running) return;
        running = false;
        // Only the overworld's data storage is saved and no ServerStoppedEvent follows, unlike
        // NeoForge's server shutdown.
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        overworld().getDataStorage().save();
        print("Stopping the server");
    }
}
