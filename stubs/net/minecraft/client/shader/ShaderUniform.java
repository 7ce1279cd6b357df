// Stand-in for net.minecraft.client.shader.ShaderUniform (net.minecraft): a named uniform's float values.
package net.minecraft.client.shader;

public class ShaderUniform {
    private final String field_148102_h;
    private final float[] field_148098_f;

    public ShaderUniform(String name, int count) {
        this.field_148102_h = name;
        this.field_148098_f = new float[Math.max(count, 1)];
    }

    public void func_148090_a(float value) {
        // Only the array changes; unlike Minecraft, the uniform is not marked for upload.
        field_148098_f[0] = value;
    }

    public float[] values() {
        return field_148098_f;
    }
}
