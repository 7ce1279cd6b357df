// Stand-in for net.minecraft.network.PacketBuffer (net.minecraft): Minecraft's read/write helpers (var ints, strings, positions, positions) over a netty ByteBuf.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import net.minecraft.util.math.BlockPos;

/**
 * This stub wraps the ByteBuf rather than extending it as Minecraft's class does, so only the
 * methods below are there.
 */
public class PacketBuffer {
    private final ByteBuf buf;

    public PacketBuffer(ByteBuf buf) {
        this.buf = buf;
    }

    /** readVarInt. */
    public int func_150792_a() {
        int value = 0;
        int size = 0;
        byte b;
        do {
            b = buf.readByte();
            value |= (b & 127) << size++ * 7;
            if (size > 5) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((b & 128) == 128);
        return value;
    }

    /** writeVarInt. */
    public PacketBuffer func_150787_b(int value) {
        while ((value & -128) != 0) {
            buf.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        buf.writeByte(value);
        return this;
    }

    /** readString with a maximum length in characters. */
    public String func_150789_c(int maxLength) {
        int bytes = func_150792_a();
        if (bytes > maxLength * 4) {
            throw new DecoderException("The received encoded string buffer length is longer than maximum allowed (" + bytes + " > " + maxLength * 4 + ")");
        }
        if (bytes < 0) {
            throw new DecoderException("The received encoded string buffer length is less than zero! Weird string!");
        }
        String s = buf.toString(buf.readerIndex(), bytes, StandardCharsets.UTF_8);
        buf.readerIndex(buf.readerIndex() + bytes);
        if (s.length() > maxLength) {
            throw new DecoderException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        }
        return s;
    }

    /** writeString. */
    public PacketBuffer func_180714_a(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 32767) {
            throw new EncoderException("String too big (was " + bytes.length + " bytes encoded, max 32767)");
        }
        func_150787_b(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    /** readBlockPos. */
    public BlockPos func_179259_c() {
        return BlockPos.func_177969_a(buf.readLong());
    }

    /** writeBlockPos. */
    public PacketBuffer func_179255_a(BlockPos pos) {
        buf.writeLong(pos.func_177986_g());
        return this;
    }

    // ---- the ByteBuf methods the mod calls

    public boolean readBoolean() {
        return buf.readBoolean();
    }

    public PacketBuffer writeBoolean(boolean value) {
        buf.writeBoolean(value);
        return this;
    }
}
