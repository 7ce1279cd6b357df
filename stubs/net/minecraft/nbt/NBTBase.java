// Stand-in for net.minecraft.nbt.NBTBase (Minecraft): the base of every NBT tag (id, copy, binary read/write, text form).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class NBTBase {
    public static final String[] field_82595_a = { "END", "BYTE", "SHORT", "INT", "LONG", "FLOAT", "DOUBLE", "BYTE[]",
        "STRING", "LIST", "COMPOUND", "INT[]", "LONG[]" };

    abstract void func_74734_a(DataOutput out) throws IOException;

    /**
     * Reads here take only a nesting depth and no NBTSizeTracker, so no byte quota is charged and
     * oversized input is never rejected for size, unlike Minecraft, whose read also takes a size
     * tracker and throws once its limit is passed.
     */
    abstract void func_152446_a(DataInput in, int depth) throws IOException;

    @Override
    public abstract String toString();

    public abstract byte func_74732_a();

    public abstract NBTBase func_74737_b();

    public boolean func_82582_d() {
        return false;
    }

    protected String func_150285_a_() {
        return toString();
    }

    // A fresh, empty tag of the given type id, or null for an unknown id.
    protected static NBTBase func_150283_g(byte id) {
        switch (id) {
            case 0: return new NBTTagEnd();
            case 1: return new NBTTagByte((byte) 0);
            case 2: return new NBTTagShort((short) 0);
            case 3: return new NBTTagInt(0);
            case 4: return new NBTTagLong(0L);
            case 5: return new NBTTagFloat(0.0F);
            case 6: return new NBTTagDouble(0.0D);
            case 7: return new NBTTagByteArray(new byte[0]);
            case 8: return new NBTTagString();
            case 9: return new NBTTagList();
            case 10: return new NBTTagCompound();
            case 11: return new NBTTagIntArray(new int[0]);
            case 12: return new NBTTagLongArray(new long[0]);
            default: return null;
        }
    }

    public static String func_193581_j(int id) {
        switch (id) {
            case 0: return "TAG_End";
            case 1: return "TAG_Byte";
            case 2: return "TAG_Short";
            case 3: return "TAG_Int";
            case 4: return "TAG_Long";
            case 5: return "TAG_Float";
            case 6: return "TAG_Double";
            case 7: return "TAG_Byte_Array";
            case 8: return "TAG_String";
            case 9: return "TAG_List";
            case 10: return "TAG_Compound";
            case 11: return "TAG_Int_Array";
            case 12: return "TAG_Long_Array";
            case 99: return "Any Numeric Tag";
            default: return "UNKNOWN";
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTBase b && func_74732_a() == b.func_74732_a();
    }

    @Override
    public int hashCode() {
        return func_74732_a();
    }
}
