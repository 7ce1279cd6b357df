// Stand-in for git.jbredwards.fluidlogged_api.api.event.FluidloggedAPIConfigsEvent (Fluidlogged API): posted around applying its configs.
package git.jbredwards.fluidlogged_api.api.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public abstract class FluidloggedAPIConfigsEvent extends Event {
    // Posted after the configs were applied.
    public static class Apply extends FluidloggedAPIConfigsEvent {
    }
}
