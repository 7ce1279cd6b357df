// Stand-in for net.minecraft.world.gen.layer.IntCache (Minecraft): hands out int arrays for the layers.
package net.minecraft.world.gen.layer;

public class IntCache {
    public static int[] func_76445_a(int size) {
        // Always a new array; Minecraft hands back cached arrays that were released to it.
        return new int[size];
    }

    public static void func_76446_a() {
    }
}
