// Stand-in for net.minecraft.world.gen.structure.MapGenStructureData (Minecraft): a structure kind's saved starts,
// keyed "[chunkX,chunkZ]" under "Features".
package net.minecraft.world.gen.structure;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.storage.WorldSavedData;

public class MapGenStructureData extends WorldSavedData {
    private NBTTagCompound field_143044_a = new NBTTagCompound();

    public MapGenStructureData(String name) {
        super(name);
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        this.field_143044_a = nbt.func_74775_l("Features");
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound nbt) {
        nbt.func_74782_a("Features", field_143044_a);
        return nbt;
    }

    public void func_143043_a(NBTTagCompound start, int chunkX, int chunkZ) {
        field_143044_a.func_74782_a(func_143042_b(chunkX, chunkZ), start);
    }

    public static String func_143042_b(int chunkX, int chunkZ) {
        return "[" + chunkX + "," + chunkZ + "]";
    }

    public NBTTagCompound func_143041_a() {
        return field_143044_a;
    }
}
