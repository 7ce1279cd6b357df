// Stand-in for net.minecraft.nbt.NBTTagByte (Minecraft): a byte tag (id 1).
package net.minecraft.nbt;

public class NBTTagByte extends NBTPrimitive {
    public NBTTagByte(byte data) {
        super(data);
    }

    @Override
    public byte func_74732_a() {
        return 1;
    }

    @Override
    public NBTTagByte func_74737_b() {
        return new NBTTagByte(func_150290_f());
    }
}
