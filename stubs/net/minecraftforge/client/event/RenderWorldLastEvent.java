// Stand-in for net.minecraftforge.client.event.RenderWorldLastEvent (Forge): fired after the world is drawn.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.RenderGlobal;
import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderWorldLastEvent extends Event {
    /**
     * The context has no getter in this stub, unlike Forge, which offers getContext.
     */
    private final RenderGlobal context;
    private final float partialTicks;

    public RenderWorldLastEvent(RenderGlobal context, float partialTicks) {
        this.context = context;
        this.partialTicks = partialTicks;
    }

    public float getPartialTicks() {
        return partialTicks;
    }
}
