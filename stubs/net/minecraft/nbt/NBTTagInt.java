// Stand-in for net.minecraft.nbt.NBTTagInt (Minecraft): a int tag (id 3).
package net.minecraft.nbt;

public class NBTTagInt extends NBTPrimitive {
    public NBTTagInt(int data) {
        super(data);
    }

    @Override
    public byte func_74732_a() {
        return 3;
    }

    @Override
    public NBTTagInt func_74737_b() {
        return new NBTTagInt(func_150287_d());
    }
}
