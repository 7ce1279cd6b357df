// Stand-in for net.minecraft.client.shader.ShaderUniform (net.minecraft): a named uniform's float values.
package net.minecraft.client.shader;

public class ShaderUniform {
    private final String field_148102_h;
    private final float[] field_148098_f;

    public ShaderUniform(String name, int count) {
        this.field_148102_h = name;
        this.field_148098_f = new float[Math.max(count, 1)];
    }

    public String func_148086_a() {
        return field_148102_h;
    }

    public void func_148090_a(float value) {
        field_148098_f[0] = value;
    }

    public void func_148087_a(float v0, float v1) {
        field_148098_f[0] = v0;
        if (field_148098_f.length > 1) {
            field_148098_f[1] = v1;
        }
    }

    public float[] values() {
        return field_148098_f;
    }
}
