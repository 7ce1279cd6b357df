// Stand-in for net.minecraft.client.renderer.vertex.VertexFormatElement (net.minecraft): one element of a vertex format.
package net.minecraft.client.renderer.vertex;

public class VertexFormatElement {
    private final int index;
    private final EnumUsage usage;
    private final int count;

    public VertexFormatElement(int index, EnumUsage usage, int count) {
        this.index = index;
        // There is no index check here, whereas Minecraft forces a non-UV element with a nonzero
        // index to UV.
        this.usage = usage;
        this.count = count;
    }

    public EnumUsage func_177375_c() {
        return usage;
    }

    public int func_177369_e() {
        return index;
    }

    public enum EnumUsage { POSITION, NORMAL, COLOR, UV, MATRIX, BLEND_WEIGHT, PADDING, GENERIC }
}
