// Stand-in for net.minecraft.world.ColorizerGrass (Minecraft): grass colour from temperature and rainfall.
package net.minecraft.world;

public class ColorizerGrass {
    private static int[] field_77481_a = new int[65536];

    public static int func_77480_a(double temperature, double humidity) {
        humidity *= temperature;
        int i = (int) ((1.0D - temperature) * 255.0D);
        int j = (int) ((1.0D - humidity) * 255.0D);
        int k = j << 8 | i;
        // Always 0x91BD59 here; Minecraft returns the table entry.
        return k >= 0 && k < field_77481_a.length && field_77481_a[k] != 0 ? field_77481_a[k] : 0x91BD59;
    }
}
