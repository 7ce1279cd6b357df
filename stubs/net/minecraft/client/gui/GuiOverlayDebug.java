// Stand-in for net.minecraft.client.gui.GuiOverlayDebug (net.minecraft): the F3 text lines (a short plain set); draws nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;

public class GuiOverlayDebug extends Gui {
    private final Minecraft field_175242_a;
    private final FontRenderer field_175241_f;

    public GuiOverlayDebug(Minecraft mc) {
        this.field_175242_a = mc;
        this.field_175241_f = mc.field_71466_p;
    }

    /**
     * Both draw methods are empty here; Minecraft's draw the left and right columns of debug text.
     */
    protected void func_180798_a() {
    }

    protected void func_175239_b(ScaledResolution resolution) {
    }

    /**
     * Gives a short set of lines. Minecraft's list also holds render, chunk and entity counts, and
     * shows fewer lines when reduced debug info is on.
     */
    protected List<String> call() {
        List<String> lines = new ArrayList<>();
        lines.add("Minecraft 1.12.2 (1.12.2/vanilla)");
        lines.add(this.field_175242_a.field_71426_K);
        Entity entity = this.field_175242_a.func_175606_aa();
        if (entity != null) {
            lines.add("");
            lines.add(String.format("XYZ: %.3f / %.5f / %.3f", entity.field_70165_t, entity.field_70163_u, entity.field_70161_v));
            lines.add(String.format("Block: %d %d %d", (int) Math.floor(entity.field_70165_t), (int) Math.floor(entity.field_70163_u),
                    (int) Math.floor(entity.field_70161_v)));
            net.minecraft.util.EnumFacing facing = entity.func_174811_aO();
            lines.add("Facing: " + facing.func_176610_l() + String.format(" (%.1f / %.1f)",
                    net.minecraft.util.math.MathHelper.func_76142_g(entity.field_70177_z), net.minecraft.util.math.MathHelper.func_76142_g(entity.field_70125_A)));
            net.minecraft.world.World world = this.field_175242_a.field_71441_e;
            net.minecraft.util.math.BlockPos pos = new net.minecraft.util.math.BlockPos(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v);
            if (world != null && world.func_175667_e(pos)) {
                lines.add("Biome: " + world.func_180494_b(pos).func_185359_l());
                lines.add("Light: " + world.func_175642_b(net.minecraft.world.EnumSkyBlock.SKY, pos) + " sky, "
                        + world.func_175642_b(net.minecraft.world.EnumSkyBlock.BLOCK, pos) + " block");
            }
        }
        return lines;
    }

    protected <T extends Comparable<T>> List<String> func_175238_c() {
        Runtime rt = Runtime.getRuntime();
        long max = rt.maxMemory();
        long total = rt.totalMemory();
        long used = total - rt.freeMemory();
        List<String> lines = new ArrayList<>();
        // Always reports 64 bit; Minecraft's reports 32 or 64 from the running JVM.
        lines.add(String.format("Java: %s %dbit", System.getProperty("java.version"), 64));
        lines.add(String.format("Mem: % 2d%% %03d/%03dMB", used * 100L / max, used / 1048576L, max / 1048576L));
        lines.add(String.format("Allocated: % 2d%% %03dMB", total * 100L / max, total / 1048576L));
        lines.add("");
        lines.add(String.format("CPU: %dx", rt.availableProcessors()));
        lines.add("");
        lines.add(String.format("Display: %dx%d", this.field_175242_a.field_71443_c, this.field_175242_a.field_71440_d));
        net.minecraft.util.math.RayTraceResult hit = this.field_175242_a.field_71476_x;
        if (hit != null && hit.field_72313_a == net.minecraft.util.math.RayTraceResult.Type.BLOCK && this.field_175242_a.field_71441_e != null) {
            net.minecraft.util.math.BlockPos pos = hit.func_178782_a();
            lines.add("");
            lines.add("Targeted Block: " + pos.func_177958_n() + ", " + pos.func_177956_o() + ", " + pos.func_177952_p());
            lines.add(String.valueOf(net.minecraft.block.Block.field_149771_c.func_177774_c(this.field_175242_a.field_71441_e.func_180495_p(pos).func_177230_c())));
        }
        return lines;
    }
}
