// Stand-in for net.minecraftforge.common.capabilities.ICapabilitySerializable (Forge): a capability provider saved as NBT.
package net.minecraftforge.common.capabilities;

import net.minecraft.nbt.NBTBase;
import net.minecraftforge.common.util.INBTSerializable;

public interface ICapabilitySerializable<T extends NBTBase> extends ICapabilityProvider, INBTSerializable<T> {
}
