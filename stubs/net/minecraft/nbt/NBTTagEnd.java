// Stand-in for net.minecraft.nbt.NBTTagEnd (Minecraft): the end marker tag (id 0).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;

public class NBTTagEnd extends NBTBase {
    @Override
    void func_74734_a(DataOutput out) {
    }

    /**
     * Minecraft charges a size tracker even for this empty read; the stub does nothing.
     */
    @Override
    void func_152446_a(DataInput in, int depth) {
    }

    @Override
    public byte func_74732_a() {
        return 0;
    }

    @Override
    public NBTTagEnd func_74737_b() {
        return new NBTTagEnd();
    }

    @Override
    public String toString() {
        return "END";
    }
}
