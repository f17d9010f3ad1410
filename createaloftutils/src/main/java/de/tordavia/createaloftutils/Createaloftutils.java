/*
 * Keeps a server-side member roster refreshed and the whitelist in step with it, and wires the
 * mod's network, config, tick, and command handlers into NeoForge at construction. When the server
 * starts, the roster is refreshed once right away. A single daemon thread then repeats the refresh
 * every `POLL_MINUTES`, and each completed refresh hands the whitelist sync back to the server
 * thread. The static scheduler and task are shared by the start and stop handlers, and stopping
 * clears both.
 */
package de.tordavia.createaloftutils;

import com.mojang.logging.LogUtils;

import de.tordavia.createaloftutils.command.AloftCommands;
import de.tordavia.createaloftutils.data.AloftConfig;
import de.tordavia.createaloftutils.data.MemberData;
import de.tordavia.createaloftutils.event.PlayerTickHandler;
import de.tordavia.createaloftutils.network.AloftNetwork;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.slf4j.Logger;

@Mod(Createaloftutils.MODID)
public class Createaloftutils {

    public static final String MODID = "createaloftutils";
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Static so the start and stop handlers share one executor; it is null before the first start
     * and after each stop.
     */
    private static ScheduledExecutorService scheduler;
    private static ScheduledFuture<?> pollTask;

    public Createaloftutils(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(AloftNetwork::register);
        modContainer.registerConfig(ModConfig.Type.SERVER, AloftConfig.SPEC);
        NeoForge.EVENT_BUS.register(PlayerTickHandler.class);
        NeoForge.EVENT_BUS.register(AloftCommands.class);
        NeoForge.EVENT_BUS.register(Createaloftutils.class);
        LOGGER.info("Create: Aloft utils loaded");
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();

        // Refresh the member roster right away and sync the whitelist when it lands.
        MemberData.refresh().thenRun(() -> server.execute(() -> MemberData.syncWhitelist(server)));

        long minutes = AloftConfig.POLL_MINUTES.get();
        // A daemon thread, so an unfinished poll cannot keep the JVM alive once the server is
        // gone.
        scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "createaloft-roster-poll");
            t.setDaemon(true);
            return t;
        });
        // The first repeat waits one full period because the startup refresh above already ran, so
        // with 5 minutes the repeats run at 5, 10, 15 and so on. `scheduleAtFixedRate` throws
        // unless the period is positive.
        pollTask = scheduler.scheduleAtFixedRate(
                () -> MemberData.refresh().thenRun(() -> server.execute(() -> MemberData.syncWhitelist(server))),
                minutes, minutes, TimeUnit.MINUTES);
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        if (pollTask != null) {
            // `cancel(false)` lets an in-flight refresh finish, and `shutdownNow` then interrupts
            // whatever the executor still holds.
            pollTask.cancel(false);
            pollTask = null;
        }
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }
}
