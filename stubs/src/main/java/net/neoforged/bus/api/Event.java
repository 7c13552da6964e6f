// Stand-in of the loader's event (stubs/).
package net.neoforged.bus.api;

public abstract class Event {
}
