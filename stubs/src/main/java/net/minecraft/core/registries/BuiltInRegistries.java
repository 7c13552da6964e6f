// Stand-in of the game's built-in registries (stubs/): the items, filled by the mods' deferred registers.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;

public class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>();
}
