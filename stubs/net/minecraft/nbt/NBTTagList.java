// Stand-in for net.minecraft.nbt.NBTTagList (Minecraft): a list of tags of one type (id 9).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NBTTagList extends NBTBase implements Iterable<NBTBase> {
    private static final Logger LOGGER = LogManager.getLogger();

    private List<NBTBase> tagList = new ArrayList<>();
    private byte tagType = 0;

    @Override
    void func_74734_a(DataOutput out) throws IOException {
        tagType = tagList.isEmpty() ? 0 : tagList.get(0).func_74732_a();
        out.writeByte(tagType);
        out.writeInt(tagList.size());
        for (NBTBase t : tagList) t.func_74734_a(out);
    }

    @Override
    void func_152446_a(DataInput in, int depth) throws IOException {
        if (depth > 512) throw new RuntimeException("Tried to read NBT tag with too high complexity, depth > 512");
        tagType = in.readByte();
        int n = in.readInt();
        if (tagType == 0 && n > 0) throw new RuntimeException("Missing type on ListTag");
        // A negative count gives an empty list here, unlike Minecraft, whose list read sizes its
        // ArrayList by the count and so throws on a negative one.
        tagList = new ArrayList<>(Math.max(0, n));
        for (int i = 0; i < n; i++) {
            NBTBase t = NBTBase.func_150283_g(tagType);
            if (t == null) throw new IOException("Unknown tag type " + tagType + " in list");
            t.func_152446_a(in, depth + 1);
            tagList.add(t);
        }
    }

    @Override
    public byte func_74732_a() {
        return 9;
    }

    public void func_74742_a(NBTBase tag) {
        if (tag.func_74732_a() == 0) {
            LOGGER.warn("Invalid TagEnd added to ListTag");
            return;
        }
        if (tagType == 0) {
            tagType = tag.func_74732_a();
        } else if (tagType != tag.func_74732_a()) {
            LOGGER.warn("Adding mismatching tag types to tag list");
            return;
        }
        tagList.add(tag);
    }

    @Override
    public boolean func_82582_d() {
        return tagList.isEmpty();
    }

    public NBTTagCompound func_150305_b(int i) {
        if (i >= 0 && i < tagList.size() && tagList.get(i).func_74732_a() == 10) return (NBTTagCompound) tagList.get(i);
        return new NBTTagCompound();
    }

    public int func_186858_c(int i) {
        if (i >= 0 && i < tagList.size() && tagList.get(i).func_74732_a() == 3) return ((NBTTagInt) tagList.get(i)).func_150287_d();
        return 0;
    }

    public double func_150309_d(int i) {
        if (i >= 0 && i < tagList.size() && tagList.get(i).func_74732_a() == 6) return ((NBTTagDouble) tagList.get(i)).func_150286_g();
        return 0.0D;
    }

    public float func_150308_e(int i) {
        if (i >= 0 && i < tagList.size() && tagList.get(i).func_74732_a() == 5) return ((NBTTagFloat) tagList.get(i)).func_150288_h();
        return 0.0F;
    }

    public String func_150307_f(int i) {
        if (i >= 0 && i < tagList.size()) {
            NBTBase t = tagList.get(i);
            return t.func_74732_a() == 8 ? t.func_150285_a_() : t.toString();
        }
        return "";
    }

    public NBTBase func_179238_g(int i) {
        return i >= 0 && i < tagList.size() ? tagList.get(i) : new NBTTagEnd();
    }

    public int func_74745_c() {
        return tagList.size();
    }

    public int func_150303_d() {
        return tagType;
    }

    @Override
    public NBTTagList func_74737_b() {
        NBTTagList copy = new NBTTagList();
        copy.tagType = tagType;
        for (NBTBase t : tagList) copy.tagList.add(t.func_74737_b());
        return copy;
    }

    @Override
    public Iterator<NBTBase> iterator() {
        return tagList.iterator();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < tagList.size(); i++) {
            if (i != 0) sb.append(',');
            sb.append(tagList.get(i));
        }
        return sb.append(']').toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagList o && tagList.equals(o.tagList);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ tagList.hashCode();
    }
}
