// Stand-in of the loader's deferred register (stubs/): registering it on the mod bus fills the game's registry.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String namespace;
    private final Map<String, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(Registry<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static Items createItems(String namespace) { return new Items(namespace); }

    public void register(String name, Supplier<? extends T> supplier) { entries.put(name, supplier); }

    /**
     * Fills the registry at once and ignores the bus; NeoForge adds a listener and registers
     * during the registration event.
     */
    public void register(IEventBus modBus) {
        entries.forEach((name, supplier) -> registry.register(ResourceLocation.fromNamespaceAndPath(namespace, name), supplier.get()));
    }

    public static class Items extends DeferredRegister<Item> {
        private Items(String namespace) { super(BuiltInRegistries.ITEM, namespace); }
    }
}
