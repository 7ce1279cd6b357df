// Stand-in for net.minecraft.client.shader.Shader (net.minecraft): one post-processing pass (program and targets); rendering does nothing.
package net.minecraft.client.shader;

public class Shader {
    private final ShaderManager field_148051_c;
    public final Framebuffer field_148052_a;
    public final Framebuffer field_148050_b;

    public Shader(String programName, Framebuffer in, Framebuffer out) {
        // Unlike Minecraft, no program file is read, so this manager stays empty.
        this.field_148051_c = new ShaderManager(programName);
        this.field_148052_a = in;
        this.field_148050_b = out;
    }

    public ShaderManager func_148043_c() {
        return field_148051_c;
    }
}
