/*
 * Mod entry point: its constructor adds one item, "phone", a PhoneItem that stacks to 1, to a
 * deferred item register. It attaches that register to the mod event bus so the item is created
 * when the game registers items, and subscribes ModNetworking.registerPayloads to the payload
 * registration event.
 */
package com.example.createmobile;

import com.example.createmobile.init.ModNetworking;
import com.example.createmobile.item.PhoneItem;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(CreateMobileMod.MODID)
public class CreateMobileMod {
    public static final String MODID = "createmobile";
    public static final Logger LOGGER = LoggerFactory.getLogger(CreateMobileMod.class);

    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);

    public CreateMobileMod(IEventBus modEventBus) {
        ITEMS.register("phone", () -> new PhoneItem(new Item.Properties().stacksTo(1)));
        ITEMS.register(modEventBus);
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, ModNetworking::registerPayloads);
    }
}
