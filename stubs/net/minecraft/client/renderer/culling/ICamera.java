// Stand-in for net.minecraft.client.renderer.culling.ICamera (net.minecraft): what the camera can see, for culling.
package net.minecraft.client.renderer.culling;

import net.minecraft.util.math.AxisAlignedBB;

public interface ICamera {
    boolean func_78546_a(AxisAlignedBB box);

    void func_78547_a(double x, double y, double z);
}
