// Stand-in of the game's item stack (stubs/): an item, or EMPTY.
package net.minecraft.world.item;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;

    public ItemStack(Item item) { this.item = item; }

    public Item getItem() { return item; }

    public boolean isEmpty() { return item == null; }
}
