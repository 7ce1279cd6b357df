// Stand-in for net.minecraft.nbt.NBTTagShort (Minecraft): a short tag (id 2).
package net.minecraft.nbt;

public class NBTTagShort extends NBTPrimitive {
    public NBTTagShort(short data) {
        super(data);
    }

    @Override
    public byte func_74732_a() {
        return 2;
    }

    @Override
    public NBTTagShort func_74737_b() {
        return new NBTTagShort(func_150289_e());
    }
}
