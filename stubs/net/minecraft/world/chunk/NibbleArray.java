// Stand-in for net.minecraft.world.chunk.NibbleArray (Minecraft): 4096 four-bit values in 2048 bytes.
package net.minecraft.world.chunk;

public class NibbleArray {
    private final byte[] field_76585_a;

    public NibbleArray() {
        this.field_76585_a = new byte[2048];
    }

    public NibbleArray(byte[] data) {
        if (data.length != 2048) throw new IllegalArgumentException("NibbleArray should be 2048 bytes not: " + data.length);
        this.field_76585_a = data;
    }

    public int func_76582_a(int x, int y, int z) {
        return func_177480_a(y << 8 | z << 4 | x);
    }

    public void func_76581_a(int x, int y, int z, int value) {
        func_177482_a(y << 8 | z << 4 | x, value);
    }

    public int func_177480_a(int index) {
        int b = field_76585_a[index >> 1];
        return (index & 1) == 0 ? b & 15 : b >> 4 & 15;
    }

    public void func_177482_a(int index, int value) {
        int i = index >> 1;
        if ((index & 1) == 0) field_76585_a[i] = (byte) (field_76585_a[i] & 240 | value & 15);
        else field_76585_a[i] = (byte) (field_76585_a[i] & 15 | (value & 15) << 4);
    }

    public byte[] func_177481_a() {
        return field_76585_a;
    }
}
