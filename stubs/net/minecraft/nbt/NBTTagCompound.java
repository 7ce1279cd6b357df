// Stand-in for net.minecraft.nbt.NBTTagCompound (Minecraft): named tags (id 10); typed getters give defaults when absent.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class NBTTagCompound extends NBTBase {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

    /**
     * Kept in insertion order, so writes, key sets and text form follow the order of puts here,
     * unlike Minecraft, whose compound uses a HashMap and iterates in hash order.
     */
    private final Map<String, NBTBase> tagMap = new LinkedHashMap<>();

    @Override
    void func_74734_a(DataOutput out) throws IOException {
        for (Map.Entry<String, NBTBase> e : tagMap.entrySet()) writeEntry(e.getKey(), e.getValue(), out);
        out.writeByte(0);
    }

    @Override
    void func_152446_a(DataInput in, int depth) throws IOException {
        if (depth > 512) throw new RuntimeException("Tried to read NBT tag with too high complexity, depth > 512");
        tagMap.clear();
        byte type;
        while ((type = in.readByte()) != 0) {
            String key = in.readUTF();
            NBTBase tag = NBTBase.func_150283_g(type);
            if (tag == null) throw new IOException("Unknown tag type " + type + " for key " + key);
            tag.func_152446_a(in, depth + 1);
            tagMap.put(key, tag);
        }
    }

    static void writeEntry(String key, NBTBase tag, DataOutput out) throws IOException {
        out.writeByte(tag.func_74732_a());
        if (tag.func_74732_a() != 0) {
            out.writeUTF(key);
            tag.func_74734_a(out);
        }
    }

    public Set<String> func_150296_c() {
        return tagMap.keySet();
    }

    @Override
    public byte func_74732_a() {
        return 10;
    }

    public int func_186856_d() {
        return tagMap.size();
    }

    public void func_74782_a(String key, NBTBase value) {
        if (value == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        tagMap.put(key, value);
    }

    public void func_74774_a(String key, byte value) { tagMap.put(key, new NBTTagByte(value)); }
    public void func_74777_a(String key, short value) { tagMap.put(key, new NBTTagShort(value)); }
    public void func_74768_a(String key, int value) { tagMap.put(key, new NBTTagInt(value)); }
    public void func_74772_a(String key, long value) { tagMap.put(key, new NBTTagLong(value)); }
    public void func_74776_a(String key, float value) { tagMap.put(key, new NBTTagFloat(value)); }
    public void func_74780_a(String key, double value) { tagMap.put(key, new NBTTagDouble(value)); }
    public void func_74778_a(String key, String value) { tagMap.put(key, new NBTTagString(value)); }
    public void func_74773_a(String key, byte[] value) { tagMap.put(key, new NBTTagByteArray(value)); }
    public void func_74783_a(String key, int[] value) { tagMap.put(key, new NBTTagIntArray(value)); }
    public void func_74757_a(String key, boolean value) { func_74774_a(key, (byte) (value ? 1 : 0)); }

    // A UUID as two longs, key+"Most" and key+"Least".
    public void func_186854_a(String key, UUID value) {
        func_74772_a(key + "Most", value.getMostSignificantBits());
        func_74772_a(key + "Least", value.getLeastSignificantBits());
    }

    public UUID func_186857_a(String key) {
        return new UUID(func_74763_f(key + "Most"), func_74763_f(key + "Least"));
    }

    public boolean func_186855_b(String key) {
        return func_150297_b(key + "Most", 99) && func_150297_b(key + "Least", 99);
    }

    public NBTBase func_74781_a(String key) {
        return tagMap.get(key);
    }

    public byte func_150299_b(String key) {
        NBTBase t = tagMap.get(key);
        return t == null ? 0 : t.func_74732_a();
    }

    public boolean func_74764_b(String key) {
        return tagMap.containsKey(key);
    }

    // Whether the key holds a tag of the type; type 99 accepts any numeric tag.
    public boolean func_150297_b(String key, int type) {
        int id = func_150299_b(key);
        if (id == type) return true;
        if (type != 99) return false;
        return id >= 1 && id <= 6;
    }

    public byte func_74771_c(String key) {
        return func_150297_b(key, 99) ? ((NBTPrimitive) tagMap.get(key)).func_150290_f() : 0;
    }

    public short func_74765_d(String key) {
        return func_150297_b(key, 99) ? ((NBTPrimitive) tagMap.get(key)).func_150289_e() : 0;
    }

    public int func_74762_e(String key) {
        return func_150297_b(key, 99) ? ((NBTPrimitive) tagMap.get(key)).func_150287_d() : 0;
    }

    public long func_74763_f(String key) {
        return func_150297_b(key, 99) ? ((NBTPrimitive) tagMap.get(key)).func_150291_c() : 0L;
    }

    public float func_74760_g(String key) {
        return func_150297_b(key, 99) ? ((NBTPrimitive) tagMap.get(key)).func_150288_h() : 0.0F;
    }

    public double func_74769_h(String key) {
        return func_150297_b(key, 99) ? ((NBTPrimitive) tagMap.get(key)).func_150286_g() : 0.0D;
    }

    public String func_74779_i(String key) {
        return func_150297_b(key, 8) ? tagMap.get(key).func_150285_a_() : "";
    }

    public String getString(String key) {
        return func_74779_i(key);
    }

    public byte[] func_74770_j(String key) {
        return func_150297_b(key, 7) ? ((NBTTagByteArray) tagMap.get(key)).func_150292_c() : new byte[0];
    }

    public int[] func_74759_k(String key) {
        return func_150297_b(key, 11) ? ((NBTTagIntArray) tagMap.get(key)).func_150302_c() : new int[0];
    }

    public NBTTagCompound func_74775_l(String key) {
        return func_150297_b(key, 10) ? (NBTTagCompound) tagMap.get(key) : new NBTTagCompound();
    }

    public NBTTagList func_150295_c(String key, int type) {
        if (func_150299_b(key) == 9) {
            NBTTagList list = (NBTTagList) tagMap.get(key);
            if (!list.func_82582_d() && list.func_150303_d() != type) return new NBTTagList();
            return list;
        }
        return new NBTTagList();
    }

    public boolean func_74767_n(String key) {
        return func_74771_c(key) != 0;
    }

    public void func_82580_o(String key) {
        tagMap.remove(key);
    }

    @Override
    public boolean func_82582_d() {
        return tagMap.isEmpty();
    }

    // Copies every tag of `other` in; compounds present on both sides are merged recursively.
    public void func_179237_a(NBTTagCompound other) {
        for (String key : other.tagMap.keySet()) {
            NBTBase t = other.tagMap.get(key);
            if (t.func_74732_a() == 10 && func_150297_b(key, 10)) {
                func_74775_l(key).func_179237_a((NBTTagCompound) t);
            } else {
                func_74782_a(key, t.func_74737_b());
            }
        }
    }

    @Override
    public NBTTagCompound func_74737_b() {
        NBTTagCompound copy = new NBTTagCompound();
        for (Map.Entry<String, NBTBase> e : tagMap.entrySet()) copy.func_74782_a(e.getKey(), e.getValue().func_74737_b());
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, NBTBase> e : tagMap.entrySet()) {
            if (sb.length() != 1) sb.append(',');
            String key = e.getKey();
            sb.append(SIMPLE_KEY.matcher(key).matches() ? key : NBTTagString.func_193588_a(key)).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagCompound o && tagMap.equals(o.tagMap);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ tagMap.hashCode();
    }
}
