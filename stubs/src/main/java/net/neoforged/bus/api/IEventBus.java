// Stand-in of the loader's event bus (stubs/): listeners by event class; post hands an event to each that takes it.
package net.neoforged.bus.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class IEventBus {
    private final List<Consumer<Event>> listeners = new ArrayList<>();

    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
        listeners.add(e -> {
            if (eventType.isInstance(e)) listener.accept(eventType.cast(e));
        });
    }

    public void post(Event event) {
        for (Consumer<Event> l : listeners) l.accept(event);
    }
}
