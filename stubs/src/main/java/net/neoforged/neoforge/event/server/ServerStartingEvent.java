// Stand-in for NeoForge's ServerStartingEvent, written for this mod.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public class ServerStartingEvent extends Event {
}
