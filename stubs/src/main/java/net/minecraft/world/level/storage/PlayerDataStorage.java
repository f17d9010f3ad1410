// Stand-in for Minecraft's PlayerDataStorage: the player files a PlayerList is given; the stand-in
// server keeps players in memory for one run.
package net.minecraft.world.level.storage;

public class PlayerDataStorage {
}
