// Stand-in of the game's hands (stubs/): the stand-in's players have only a main hand.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND
}
