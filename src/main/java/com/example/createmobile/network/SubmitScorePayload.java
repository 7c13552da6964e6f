/*
 * The submit_score packet carries a game id and a score. The codec writes the id as a UTF string
 * and then the score as a 4-byte int, and reads them back in that same order into a new record.
 */
package com.example.createmobile.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SubmitScorePayload(String gameId, int score) implements CustomPacketPayload {
    public static final Type<SubmitScorePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("createmobile", "submit_score"));
    public static final StreamCodec<FriendlyByteBuf, SubmitScorePayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> buf.writeUtf(p.gameId).writeInt(p.score), buf -> new SubmitScorePayload(buf.readUtf(), buf.readInt()));
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
