// Stand-in for net.minecraft.nbt.NBTTagString (Minecraft): a string tag (id 8).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

public class NBTTagString extends NBTBase {
    private String data;

    public NBTTagString() {
        this("");
    }

    public NBTTagString(String data) {
        Objects.requireNonNull(data, "Null string not allowed");
        this.data = data;
    }

    @Override
    void func_74734_a(DataOutput out) throws IOException {
        out.writeUTF(data);
    }

    @Override
    void func_152446_a(DataInput in, int depth) throws IOException {
        // Minecraft charges a size tracker before and after reading the string and throws past its
        // limit; this stub just reads it.
        data = in.readUTF();
    }

    @Override
    public byte func_74732_a() {
        return 8;
    }

    @Override
    public NBTTagString func_74737_b() {
        return new NBTTagString(data);
    }

    @Override
    public String func_150285_a_() {
        return data;
    }

    @Override
    public String toString() {
        return func_193588_a(data);
    }

    // The string in double quotes, with backslashes and quotes escaped.
    public static String func_193588_a(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '"') sb.append('\\');
            sb.append(c);
        }
        return sb.append('"').toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagString o && data.equals(o.data);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ data.hashCode();
    }
}
