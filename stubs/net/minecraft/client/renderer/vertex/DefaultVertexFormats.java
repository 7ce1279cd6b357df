// Stand-in for net.minecraft.client.renderer.vertex.DefaultVertexFormats (net.minecraft): the standard vertex formats.
package net.minecraft.client.renderer.vertex;

import net.minecraft.client.renderer.vertex.VertexFormatElement.EnumUsage;

public class DefaultVertexFormats {
    /**
     * Elements carry only an index, a usage and a count, with no data type, so these formats give
     * no byte sizes or offsets, unlike Minecraft's.
     */
    public static final VertexFormat field_176600_a = new VertexFormat()
        .func_181721_a(new VertexFormatElement(0, EnumUsage.POSITION, 3))
        .func_181721_a(new VertexFormatElement(0, EnumUsage.COLOR, 4))
        .func_181721_a(new VertexFormatElement(0, EnumUsage.UV, 2))
        .func_181721_a(new VertexFormatElement(1, EnumUsage.UV, 2));
    public static final VertexFormat field_176599_b = new VertexFormat()
        .func_181721_a(new VertexFormatElement(0, EnumUsage.POSITION, 3))
        .func_181721_a(new VertexFormatElement(0, EnumUsage.COLOR, 4))
        .func_181721_a(new VertexFormatElement(0, EnumUsage.UV, 2))
        .func_181721_a(new VertexFormatElement(0, EnumUsage.NORMAL, 3))
        .func_181721_a(new VertexFormatElement(0, EnumUsage.PADDING, 1));
    public static final VertexFormat field_181703_c = new VertexFormat()
        .func_181721_a(new VertexFormatElement(0, EnumUsage.POSITION, 3))
        .func_181721_a(new VertexFormatElement(0, EnumUsage.UV, 2))
        .func_181721_a(new VertexFormatElement(0, EnumUsage.NORMAL, 3))
        .func_181721_a(new VertexFormatElement(0, EnumUsage.PADDING, 1));
    public static final VertexFormat field_181705_e = new VertexFormat()
        .func_181721_a(new VertexFormatElement(0, EnumUsage.POSITION, 3));
    public static final VertexFormat field_181706_f = new VertexFormat()
        .func_181721_a(new VertexFormatElement(0, EnumUsage.POSITION, 3))
        .func_181721_a(new VertexFormatElement(0, EnumUsage.COLOR, 4));
    public static final VertexFormat field_181707_g = new VertexFormat()
        .func_181721_a(new VertexFormatElement(0, EnumUsage.POSITION, 3))
        .func_181721_a(new VertexFormatElement(0, EnumUsage.UV, 2));
    public static final VertexFormat field_181709_i = new VertexFormat()
        .func_181721_a(new VertexFormatElement(0, EnumUsage.POSITION, 3))
        .func_181721_a(new VertexFormatElement(0, EnumUsage.UV, 2))
        .func_181721_a(new VertexFormatElement(0, EnumUsage.COLOR, 4));
}
