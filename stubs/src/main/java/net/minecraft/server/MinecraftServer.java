// Stand-in of the game's server (stubs/): its players and one overworld, whose data lives in <world>/data.
package net.minecraft.server;

import java.nio.file.Path;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld;

    public MinecraftServer(Path world) {
        overworld = new ServerLevel(this, new DimensionDataStorage(world.resolve("data")));
    }

    public PlayerList getPlayerList() { return playerList; }
    public ServerLevel overworld() { return overworld; }
}
