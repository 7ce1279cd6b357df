// Stand-in for net.minecraft.client.shader.Framebuffer (net.minecraft): a framebuffer's sizes and flags; GL calls do nothing.
package net.minecraft.client.shader;

public class Framebuffer {
    public int field_147622_a;
    public int field_147620_b;
    public int field_147621_c;
    public int field_147618_d;
    public boolean field_147619_e;
    public int field_147616_f = -1;
    public int field_147617_g = -1;
    public int field_147624_h = -1;
    public float[] field_147627_i = new float[] {1.0F, 1.0F, 1.0F, 0.0F};
    public int field_147623_j = 9728;

    public Framebuffer(int width, int height, boolean useDepth) {
        this.field_147619_e = useDepth;
        func_147613_a(width, height);
    }

    /**
     * Only the four sizes are stored; unlike Minecraft, no GL objects are made, so the three
     * object ids stay -1.
     */
    public void func_147613_a(int width, int height) {
        this.field_147621_c = width;
        this.field_147618_d = height;
        this.field_147622_a = width;
        this.field_147620_b = height;
    }

    public void func_147607_a(int filter) {
        this.field_147623_j = filter;
    }

    public void func_147612_c() {}

    public void func_147606_d() {}

    public void func_147610_a(boolean setViewport) {}

    public void func_147609_e() {}

    public void func_147615_c(int width, int height) {
        func_178038_a(width, height, true);
    }

    public void func_178038_a(int width, int height, boolean disableBlend) {}

    public void func_147614_f() {}
}
