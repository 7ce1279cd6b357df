// Stand-in for net.minecraft.nbt.NBTTagLong (Minecraft): a long tag (id 4).
package net.minecraft.nbt;

public class NBTTagLong extends NBTPrimitive {
    public NBTTagLong(long data) {
        super(data);
    }

    @Override
    public byte func_74732_a() {
        return 4;
    }

    @Override
    public NBTTagLong func_74737_b() {
        return new NBTTagLong(func_150291_c());
    }
}
