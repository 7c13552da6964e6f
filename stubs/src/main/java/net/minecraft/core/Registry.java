// Stand-in of the game's registry (stubs/): values by id.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> entries = new HashMap<>();

    /**
     * A duplicate id overwrites; the game's throws.
     */
    public void register(ResourceLocation id, T value) { entries.put(id, value); }

    public Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(entries.get(id)); }
}
