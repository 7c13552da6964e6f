// Stand-in of the game's world (stubs/).
package net.minecraft.world.level;

public class Level {
    public final boolean isClientSide;

    protected Level(boolean isClientSide) { this.isClientSide = isClientSide; }

    public boolean isClientSide() { return isClientSide; }
}
