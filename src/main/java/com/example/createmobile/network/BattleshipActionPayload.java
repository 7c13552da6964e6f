/*
 * Client-to-server payload carrying one battleship action as a CompoundTag; the server handler
 * reads the keys action, target, x, y, len and vert from it.
 */
package com.example.createmobile.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record BattleshipActionPayload(CompoundTag data) implements CustomPacketPayload {
    public static final Type<BattleshipActionPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("createmobile", "battleship_action"));
    /**
     * The tag is written and read whole as NBT, so the codec passes any key layout through
     * unchanged.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BattleshipActionPayload> CODEC = StreamCodec.of(
            (buf, p) -> buf.writeNbt(p.data), buf -> new BattleshipActionPayload(buf.readNbt()));
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
