// Stand-in of the game's result of using an item (stubs/).
package net.minecraft.world;

public record InteractionResultHolder<T>(boolean success, T object) {
    public static <T> InteractionResultHolder<T> sidedSuccess(T object, boolean clientSide) {
        return new InteractionResultHolder<>(true, object);
    }
}
