// Stand-in of the game's basic codecs (stubs/): the ones the mod's payloads use.
package net.minecraft.network.codec;

import java.util.Map;
import java.util.function.IntFunction;
import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = StreamCodec.of(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);
    StreamCodec<FriendlyByteBuf, Integer> INT = StreamCodec.of(FriendlyByteBuf::writeInt, FriendlyByteBuf::readInt);

    /** The entry count, then each key and its value. */
    static <B extends FriendlyByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(
            IntFunction<? extends M> factory, StreamCodec<? super B, K> keyCodec, StreamCodec<? super B, V> valueCodec) {
        return StreamCodec.of((buffer, map) -> {
            // The count is a 4-byte int here, where the game writes it as a VarInt.
            buffer.writeInt(map.size());
            map.forEach((k, v) -> {
                keyCodec.encode(buffer, k);
                valueCodec.encode(buffer, v);
            });
        }, buffer -> {
            int size = buffer.readInt();
            M map = factory.apply(size);
            for (int i = 0; i < size; i++) map.put(keyCodec.decode(buffer), valueCodec.decode(buffer));
            return map;
        });
    }
}
