// Stand-in for net.minecraft.util.Timer (Minecraft): counts whole game ticks elapsed from the real clock.
package net.minecraft.util;

public class Timer {
    public int field_74280_b;
    public float field_194147_b;
    public float field_194148_c;
    private long field_74277_g;
    private float field_194149_e;

    public Timer(float ticksPerSecond) {
        this.field_194149_e = 1000.0F / ticksPerSecond;
        this.field_74277_g = System.nanoTime() / 1000000L;
    }

    public void func_74275_a() {
        // Takes milliseconds from System.nanoTime, where Minecraft takes them from the LWJGL
        // timer.
        long now = System.nanoTime() / 1000000L;
        field_194148_c = (float) (now - field_74277_g) / field_194149_e;
        field_74277_g = now;
        field_194147_b += field_194148_c;
        field_74280_b = (int) field_194147_b;
        field_194147_b -= (float) field_74280_b;
    }
}
