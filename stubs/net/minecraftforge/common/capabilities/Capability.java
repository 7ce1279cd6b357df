// Stand-in for net.minecraftforge.common.capabilities.Capability (Forge): a registered capability type with its storage and factory.
package net.minecraftforge.common.capabilities;

import java.util.concurrent.Callable;

import net.minecraft.nbt.NBTBase;
import net.minecraft.util.EnumFacing;

/**
 * Keeps name, storage and factory but exposes none; Forge offers getName, getStorage and
 * getDefaultInstance.
 */
public class Capability<T> {
    // Writes and reads a capability instance as NBT.
    public interface IStorage<T> {
        NBTBase writeNBT(Capability<T> capability, T instance, EnumFacing side);

        void readNBT(Capability<T> capability, T instance, EnumFacing side, NBTBase nbt);
    }

    private final String name;
    private final IStorage<T> storage;
    private final Callable<? extends T> factory;

    Capability(String name, IStorage<T> storage, Callable<? extends T> factory) {
        this.name = name;
        this.storage = storage;
        this.factory = factory;
    }

    @SuppressWarnings("unchecked")
    public <R> R cast(T instance) {
        return (R) instance;
    }
}
