// Stand-in for net.minecraft.client.gui.ScaledResolution (net.minecraft): the gui size from the window size and the gui scale option.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution {
    private final double field_78331_b;
    private final double field_78332_c;
    private int field_78333_a;
    private int field_78330_b;
    private int field_78334_e;

    public ScaledResolution(Minecraft mc) {
        this.field_78333_a = mc.field_71443_c;
        this.field_78330_b = mc.field_71440_d;
        this.field_78334_e = 1;
        boolean unicode = mc.func_152349_b();
        int scale = mc.field_71474_y.field_74335_Z;
        if (scale == 0) {
            scale = 1000;
        }
        while (this.field_78334_e < scale && this.field_78333_a / (this.field_78334_e + 1) >= 320
                && this.field_78330_b / (this.field_78334_e + 1) >= 240) {
            this.field_78334_e++;
        }
        if (unicode && this.field_78334_e % 2 != 0 && this.field_78334_e != 1) {
            this.field_78334_e--;
        }
        this.field_78331_b = (double) this.field_78333_a / (double) this.field_78334_e;
        this.field_78332_c = (double) this.field_78330_b / (double) this.field_78334_e;
        this.field_78333_a = (int) Math.ceil(this.field_78331_b);
        this.field_78330_b = (int) Math.ceil(this.field_78332_c);
    }

    public int func_78326_a() {
        return this.field_78333_a;
    }

    public int func_78328_b() {
        return this.field_78330_b;
    }

    public double func_78327_c() {
        return this.field_78331_b;
    }

    public double func_78324_d() {
        return this.field_78332_c;
    }

    public int func_78325_e() {
        return this.field_78334_e;
    }
}
