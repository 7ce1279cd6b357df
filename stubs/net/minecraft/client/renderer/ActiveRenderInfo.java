// Stand-in for net.minecraft.client.renderer.ActiveRenderInfo (net.minecraft): the camera matrices (identity: nothing sets them).
package net.minecraft.client.renderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ActiveRenderInfo {
    /**
     * Minecraft refills both matrices each frame from GL; here they stay identity.
     */
    private static final FloatBuffer field_178812_b = identity();
    private static final FloatBuffer field_178813_c = identity();

    private static FloatBuffer identity() {
        FloatBuffer buffer = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        for (int i = 0; i < 16; i++) {
            buffer.put(i, i % 5 == 0 ? 1.0F : 0.0F);
        }
        return buffer;
    }
}
