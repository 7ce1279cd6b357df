// Stand-in for net.minecraftforge.client.MinecraftForgeClient (Forge): the block layer being drawn on this thread.
package net.minecraftforge.client;

import net.minecraft.util.BlockRenderLayer;

public class MinecraftForgeClient {
    private static final ThreadLocal<BlockRenderLayer> renderLayer = new ThreadLocal<>();

    public static BlockRenderLayer getRenderLayer() {
        // Nothing in this stub sets the value, so it is always null, while Forge sets it for each
        // layer as chunks render.
        return renderLayer.get();
    }
}
