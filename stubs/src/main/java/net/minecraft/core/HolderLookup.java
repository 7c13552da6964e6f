// Stand-in of the game's registry lookup (stubs/): handed to saved data, which reads nothing from it here.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
