// Stand-in for Minecraft's dedicated server main class: starts the stand-in server on a world,
// ticks it 20 times a second and runs console lines between ticks until "stop".
// Usage: java -javaagent:stubs/target/stubs.jar -cp ... net.minecraft.server.Main --world run/world [--spawn <x> <z>]
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        Path world = Path.of("run/world");
        int spawnX = 0;
        int spawnZ = 0;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--world")) world = Path.of(args[++i]);
            if (args[i].equals("--spawn")) {
                spawnX = Integer.parseInt(args[++i]);
                spawnZ = Integer.parseInt(args[++i]);
            }
        }
        MinecraftServer server = MinecraftServer.start(world, spawnX, spawnZ);
        server.print("Done! Type a command, or \"stop\".");
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.isBlank()) {
                        String l = line;
                        server.execute(() -> server.run(l));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "Server console handler");
        console.setDaemon(true);
        console.start();
        while (server.isRunning()) {
            long next = System.nanoTime() + 50_000_000L;
            server.tick();
            long sleep = next - System.nanoTime();
            if (sleep > 0) Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
        }
        System.exit(0);
    }
}
