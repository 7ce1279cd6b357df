// Stand-in for net.minecraft.world.chunk.storage.RegionFile (Minecraft): an Anvil region file of 32x32 chunks in
// 4 KiB sectors (offset table, timestamps, length-prefixed gzip or zlib chunk data).
package net.minecraft.world.chunk.storage;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class RegionFile {
    private static final int SECTOR = 4096;
    private final File field_76719_c;
    private RandomAccessFile field_76716_d;
    private final int[] field_76717_e = new int[1024];
    private final int[] field_76714_f = new int[1024];

    public RegionFile(File file) {
        this.field_76719_c = file;
        try {
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            field_76716_d = new RandomAccessFile(file, "rw");
            if (field_76716_d.length() < 2 * SECTOR) {
                field_76716_d.seek(0);
                field_76716_d.write(new byte[2 * SECTOR]);
            }
            field_76716_d.seek(0);
            for (int i = 0; i < 1024; i++) field_76717_e[i] = field_76716_d.readInt();
            for (int i = 0; i < 1024; i++) field_76714_f[i] = field_76716_d.readInt();
        } catch (IOException e) {
            throw new RuntimeException("Cannot open region file " + file, e);
        }
    }

    private static boolean outOfBounds(int x, int z) {
        return x < 0 || x >= 32 || z < 0 || z >= 32;
    }

    public synchronized DataInputStream func_76704_a(int x, int z) {
        if (outOfBounds(x, z)) return null;
        int offset = field_76717_e[x + z * 32];
        if (offset == 0) return null;
        try {
            field_76716_d.seek((long) (offset >> 8) * SECTOR);
            int length = field_76716_d.readInt();
            if (length <= 1 || length > (offset & 255) * SECTOR) return null;
            byte type = field_76716_d.readByte();
            byte[] data = new byte[length - 1];
            field_76716_d.readFully(data);
            if (type == 1) return new DataInputStream(new BufferedInputStream(new GZIPInputStream(new ByteArrayInputStream(data))));
            if (type == 2) return new DataInputStream(new BufferedInputStream(new InflaterInputStream(new ByteArrayInputStream(data))));
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    public DataOutputStream func_76710_b(int x, int z) {
        if (outOfBounds(x, z)) return null;
        return new DataOutputStream(new DeflaterOutputStream(new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
                writeChunk(x, z, toByteArray());
            }
        }));
    }

    private synchronized void writeChunk(int x, int z, byte[] data) throws IOException {
        int sectors = (data.length + 5) / SECTOR + 1;
        // This stub throws, and the loader logs it; the game's writer returns without saving a
        // chunk that needs 256 or more sectors.
        if (sectors >= 256) throw new IOException("Chunk too large");
        int index = x + z * 32;
        int offset = field_76717_e[index];
        int start;
        if (offset != 0 && (offset & 255) >= sectors) {
            start = offset >> 8;
        } else {
            // A chunk that outgrows its slot is always appended at the end of the file, and its
            // old sectors are never reused, unlike the game, which tracks free sectors and fills
            // gaps.
            start = (int) ((field_76716_d.length() + SECTOR - 1) / SECTOR);
        }
        field_76716_d.seek((long) start * SECTOR);
        field_76716_d.writeInt(data.length + 1);
        field_76716_d.writeByte(2);
        field_76716_d.write(data);
        long end = (long) (start + sectors) * SECTOR;
        if (field_76716_d.length() < end) field_76716_d.setLength(end);
        field_76717_e[index] = start << 8 | sectors;
        field_76714_f[index] = (int) (System.currentTimeMillis() / 1000L);
        field_76716_d.seek(index * 4L);
        field_76716_d.writeInt(field_76717_e[index]);
        field_76716_d.seek(SECTOR + index * 4L);
        field_76716_d.writeInt(field_76714_f[index]);
    }

    public boolean func_76709_c(int x, int z) {
        return !outOfBounds(x, z) && field_76717_e[x + z * 32] != 0;
    }

    public void func_76708_c() throws IOException {
        if (field_76716_d != null) field_76716_d.close();
    }
}
