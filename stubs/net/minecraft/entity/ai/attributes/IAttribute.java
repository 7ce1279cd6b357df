// Stand-in for net.minecraft.entity.ai.attributes.IAttribute (net.minecraft): a named numeric attribute.
package net.minecraft.entity.ai.attributes;

/**
 * Minecraft's interface also declares getParent and getShouldWatch.
 */
public interface IAttribute {
    /** getName. */
    String func_111108_a();

    /** clampValue. */
    double func_111109_a(double value);

    /** getDefaultValue. */
    double func_111110_b();
}
