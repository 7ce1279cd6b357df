// Stand-in for net.minecraft.world.border.WorldBorder (Minecraft): a square border with centre and diameter.
package net.minecraft.world.border;

import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;

public class WorldBorder {
    private double centerX;
    private double centerZ;
    /**
     * Nothing here changes the centre or diameter, whereas Minecraft's border can move and shrink
     * and clamps its edges to the world size.
     */
    private double diameter = 6.0E7D;

    public boolean func_177746_a(BlockPos pos) {
        return pos.func_177958_n() + 1 > func_177726_b() && pos.func_177958_n() < func_177728_d()
                && pos.func_177952_p() + 1 > func_177736_c() && pos.func_177952_p() < func_177733_e();
    }

    public boolean func_177743_a(AxisAlignedBB box) {
        return box.field_72336_d > func_177726_b() && box.field_72340_a < func_177728_d()
                && box.field_72334_f > func_177736_c() && box.field_72339_c < func_177733_e();
    }

    public double func_177726_b() {
        return centerX - diameter / 2.0D;
    }

    public double func_177736_c() {
        return centerZ - diameter / 2.0D;
    }

    public double func_177728_d() {
        return centerX + diameter / 2.0D;
    }

    public double func_177733_e() {
        return centerZ + diameter / 2.0D;
    }

    public double func_177731_f() {
        return centerX;
    }

    public double func_177721_g() {
        return centerZ;
    }
}
