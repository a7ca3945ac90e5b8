// Stand-in for NeoForge's FMLClientSetupEvent, written for this mod: posted only on the client.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
}
