// Stand-in for net.minecraft.nbt.CompressedStreamTools (Minecraft): reads and writes NBT in Minecraft's binary (gzip) format.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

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

    // Writes to a temporary file first, then moves it over the target.
    public static void func_74793_a(NBTTagCompound tag, File file) throws IOException {
        File tmp = new File(file.getAbsolutePath() + "_tmp");
        if (tmp.exists()) tmp.delete();
        func_74795_b(tag, tmp);
        if (file.exists()) file.delete();
        if (file.exists()) throw new IOException("Failed to delete " + file);
        if (!tmp.renameTo(file)) throw new IOException("Failed to rename " + tmp + " to " + file);
    }

    public static void func_74795_b(NBTTagCompound tag, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            func_74800_a(tag, out);
        }
    }

    public static NBTTagCompound func_74797_a(File file) throws IOException {
        if (!file.exists()) return null;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            return func_74794_a(in);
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
