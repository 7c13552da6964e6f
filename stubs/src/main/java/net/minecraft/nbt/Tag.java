// Stand-in of the game's NBT tag type (stubs/): CompoundTag is the only tag kept as a tag here.
package net.minecraft.nbt;

public interface Tag {
}
