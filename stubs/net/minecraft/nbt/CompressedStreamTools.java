// Stand-in for net.minecraft.nbt.CompressedStreamTools (Minecraft): reads and writes NBT in Minecraft's binary (gzip) format.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Only stream forms are offered; Minecraft's class also reads and writes files directly.
 */
public class CompressedStreamTools {
    private CompressedStreamTools() {
    }

    public static NBTTagCompound func_74796_a(InputStream in) throws IOException {
        try (DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)))) {
            return func_74794_a(data);
        }
    }

    public static void func_74799_a(NBTTagCompound tag, OutputStream out) throws IOException {
        try (DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)))) {
            func_74800_a(tag, data);
        }
    }

    public static NBTTagCompound func_74794_a(DataInputStream in) throws IOException {
        return read(in);
    }

    // The root: a compound tag with an (empty) name.
    private static NBTTagCompound read(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != 10) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_152446_a(in, 0);
        return tag;
    }

    public static void func_74800_a(NBTTagCompound tag, DataOutput out) throws IOException {
        NBTTagCompound.writeEntry("", tag, out);
    }
}
