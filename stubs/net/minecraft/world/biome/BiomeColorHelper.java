// Stand-in for net.minecraft.world.biome.BiomeColorHelper (Minecraft): biome tint colours from temperature and rainfall,
// averaged over the 3x3 columns around the position.
package net.minecraft.world.biome;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.ColorizerGrass;
import net.minecraft.world.IBlockAccess;

public class BiomeColorHelper {
    /**
     * This uses temperature and rainfall directly rather than the biome's own grass colour method,
     * so biome overrides and Forge's colour event are skipped.
     */
    private static final ColorResolver GRASS = (b, pos) -> b == null ? 0x91BD59
            : ColorizerGrass.func_77480_a(clamp(b.func_180626_a(pos)), clamp(b.func_76727_i()));

    // getColorAtPos: the resolver's colour of each of the 9 columns around pos, averaged per channel.
    private static int func_180285_a(IBlockAccess world, BlockPos pos, ColorResolver resolver) {
        int r = 0, g = 0, b = 0;
        for (BlockPos.MutableBlockPos p : BlockPos.func_177975_b(pos.func_177982_a(-1, 0, -1), pos.func_177982_a(1, 0, 1))) {
            int c = resolver.func_180283_a(world.func_180494_b(p), p);
            r += (c & 0xFF0000) >> 16;
            g += (c & 0xFF00) >> 8;
            b += c & 0xFF;
        }
        return (r / 9 & 255) << 16 | (g / 9 & 255) << 8 | b / 9 & 255;
    }

    public static int func_180286_a(IBlockAccess world, BlockPos pos) {
        return func_180285_a(world, pos, GRASS);
    }

    private static double clamp(float v) {
        return Math.max(0.0F, Math.min(1.0F, v));
    }

    interface ColorResolver {
        int func_180283_a(Biome biome, BlockPos pos);
    }
}
