// Stand-in of the loader's packet sending (stubs/): the payload crosses as bytes through the host.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import stubhost.Side;

public class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Side.send(player.getScoreboardName(), payload);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Side.send(null, payload);
    }
}
