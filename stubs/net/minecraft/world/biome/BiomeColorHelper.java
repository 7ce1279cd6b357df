// Stand-in for net.minecraft.world.biome.BiomeColorHelper (Minecraft): biome tint colours from temperature and rainfall.
package net.minecraft.world.biome;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.ColorizerGrass;
import net.minecraft.world.IBlockAccess;

public class BiomeColorHelper {
    public static int func_180286_a(IBlockAccess world, BlockPos pos) {
        Biome b = world.func_180494_b(pos);
        if (b == null) return 0x91BD59;
        return ColorizerGrass.func_77480_a(clamp(b.func_180626_a(pos)), clamp(b.func_76727_i()));
    }

    private static double clamp(float v) {
        return Math.max(0.0F, Math.min(1.0F, v));
    }
}
