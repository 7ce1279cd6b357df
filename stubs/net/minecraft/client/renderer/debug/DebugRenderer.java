// Stand-in for net.minecraft.client.renderer.debug.DebugRenderer (net.minecraft): the debug overlay switches; drawing does nothing.
package net.minecraft.client.renderer.debug;

import net.minecraft.client.Minecraft;

public class DebugRenderer {
    private boolean field_190079_e;
    private boolean field_190081_g;
    private boolean field_190082_h;
    private boolean field_191326_j;
    private boolean field_193853_n;

    /**
     * The client is ignored; vanilla builds its overlay renderers from it.
     */
    public DebugRenderer(Minecraft client) {}
}
