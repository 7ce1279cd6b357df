// Stand-in for net.minecraftforge.client.event.ModelRegistryEvent (Forge): the time to set custom model locations.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class ModelRegistryEvent extends Event {
}
