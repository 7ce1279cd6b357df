// Stand-in for net.minecraftforge.client.event.RenderHandEvent (Forge): the first-person hands about to be drawn, cancelable.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.RenderGlobal;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

@Cancelable
public class RenderHandEvent extends Event {
    /**
     * None of these fields has a getter in this stub, unlike Forge, which exposes all three.
     */
    private final RenderGlobal context;
    private final float partialTicks;
    private final int renderPass;

    public RenderHandEvent(RenderGlobal context, float partialTicks, int renderPass) {
        this.context = context;
        this.partialTicks = partialTicks;
        this.renderPass = renderPass;
    }
}
