// Stand-in for net.minecraft.nbt.NBTTagDouble (Minecraft): a double tag (id 6).
package net.minecraft.nbt;

public class NBTTagDouble extends NBTPrimitive {
    public NBTTagDouble(double data) {
        super(data);
    }

    @Override
    public byte func_74732_a() {
        return 6;
    }

    @Override
    public NBTTagDouble func_74737_b() {
        return new NBTTagDouble(func_150286_g());
    }
}
