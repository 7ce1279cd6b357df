// Stand-in for net.minecraft.util.datafix.IFixableData (Minecraft): one data fix at a data version.
package net.minecraft.util.datafix;

import net.minecraft.nbt.NBTTagCompound;

public interface IFixableData {
    int func_188216_a();

    NBTTagCompound func_188217_a(NBTTagCompound compound);
}
