// Stand-in for net.minecraftforge.fml.common.network.ByteBufUtils (Forge): strings, var-ints and NBT on a netty buffer.
package net.minecraftforge.fml.common.network;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

public class ByteBufUtils {
    // Seven bits per byte, high bit set while more follow; at most maxSize bytes.
    public static void writeVarInt(ByteBuf to, int toWrite, int maxSize) {
        int n = 0;
        while ((toWrite & -128) != 0) {
            to.writeByte(toWrite & 127 | 128);
            toWrite >>>= 7;
            if (++n >= maxSize) throw new IllegalArgumentException("Integer is too big for " + maxSize + " bytes");
        }
        to.writeByte(toWrite);
    }

    public static int readVarInt(ByteBuf buf, int maxSize) {
        int value = 0;
        int n = 0;
        byte b;
        do {
            b = buf.readByte();
            value |= (b & 127) << (n++ * 7);
            if (n > maxSize) throw new IllegalArgumentException("Variable length integer longer than " + maxSize + " bytes");
        } while ((b & 128) == 128);
        return value;
    }

    public static void writeUTF8String(ByteBuf to, String string) {
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        // The length var-int may take up to five bytes here; Forge limits it to two and rejects
        // longer strings.
        writeVarInt(to, bytes.length, 5);
        to.writeBytes(bytes);
    }

    public static String readUTF8String(ByteBuf from) {
        int len = readVarInt(from, 5);
        String s = from.toString(from.readerIndex(), len, StandardCharsets.UTF_8);
        from.readerIndex(from.readerIndex() + len);
        return s;
    }

    // A presence flag, then the tag in NBT's uncompressed binary form.
    public static void writeTag(ByteBuf to, NBTTagCompound tag) {
        // Writes a boolean presence flag. Forge writes through PacketBuffer instead, which marks a
        // null tag with a single zero byte.
        to.writeBoolean(tag != null);
        if (tag == null) return;
        try {
            CompressedStreamTools.func_74800_a(tag, new ByteBufOutputStream(to));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static NBTTagCompound readTag(ByteBuf from) {
        if (!from.readBoolean()) return null;
        try {
            return CompressedStreamTools.func_74794_a(new DataInputStream(new ByteBufInputStream(from)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
