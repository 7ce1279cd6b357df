// Stand-in for net.minecraftforge.common.util.INBTSerializable (Forge): an object that saves to and loads from an NBT tag.
package net.minecraftforge.common.util;

import net.minecraft.nbt.NBTBase;

public interface INBTSerializable<T extends NBTBase> {
    T serializeNBT();

    void deserializeNBT(T nbt);
}
