/*
 * Server-to-client payload holding four string-to-integer score maps, one per field, which
 * PhoneItem fills from the leaderboard saved data.
 */
package com.example.createmobile.network;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncLeaderboardPayload(
        Map<String, Integer> scores2048,
        Map<String, Integer> scoresTetris,
        Map<String, Integer> scoresSnake,
        Map<String, Integer> scoresBattleship
) implements CustomPacketPayload {

    public static final Type<SyncLeaderboardPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("createmobile", "sync_leaderboard"));

    /**
     * Each map is written as a count followed by pairs of a UTF-8 key and an int value, in the
     * order 2048, Tetris, Snake, Battleship. The decoder reads them in that order into the
     * constructor, so codec order and record field order must match. Decoded maps are new
     * HashMaps, so entry order is not kept.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncLeaderboardPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.INT),
            SyncLeaderboardPayload::scores2048,
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.INT),
            SyncLeaderboardPayload::scoresTetris,
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.INT),
            SyncLeaderboardPayload::scoresSnake,
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.INT),
            SyncLeaderboardPayload::scoresBattleship,
            SyncLeaderboardPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
