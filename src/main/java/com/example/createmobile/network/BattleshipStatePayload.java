/*
 * Server-to-client payload carrying battleship state as one CompoundTag, which the client passes
 * to ClientPayloadHandler.handleBattleship.
 */
package com.example.createmobile.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record BattleshipStatePayload(CompoundTag data) implements CustomPacketPayload {
    public static final Type<BattleshipStatePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("createmobile", "battleship_state"));
    /**
     * Encodes the tag as NBT without checking its contents; the code that builds the tag decides
     * its key layout.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BattleshipStatePayload> CODEC = StreamCodec.of(
            (buf, p) -> buf.writeNbt(p.data), buf -> new BattleshipStatePayload(buf.readNbt()));
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
