// Stand-in for net.minecraftforge.fml.common.event.FMLStateEvent (Forge): a lifecycle event that knows the side.
package net.minecraftforge.fml.common.event;

import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;

public abstract class FMLStateEvent extends FMLEvent {
    public Side getSide() {
        return FMLCommonHandler.instance().getSide();
    }
}
