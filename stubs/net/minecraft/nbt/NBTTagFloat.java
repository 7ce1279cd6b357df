// Stand-in for net.minecraft.nbt.NBTTagFloat (Minecraft): a float tag (id 5).
package net.minecraft.nbt;

public class NBTTagFloat extends NBTPrimitive {
    public NBTTagFloat(float data) {
        super(data);
    }

    @Override
    public byte func_74732_a() {
        return 5;
    }

    @Override
    public NBTTagFloat func_74737_b() {
        return new NBTTagFloat(func_150288_h());
    }
}
