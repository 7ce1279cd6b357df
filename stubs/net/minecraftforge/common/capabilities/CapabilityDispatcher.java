// Stand-in for net.minecraftforge.common.capabilities.CapabilityDispatcher (Forge): the providers attached to one object,
// asked in turn and saved together under their keys.
package net.minecraftforge.common.capabilities;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.event.AttachCapabilitiesEvent;

/**
 * Answers capability queries and saves NBT by asking each attached provider in attachment order,
 * and saves each serializable provider under its key. Only the attached providers are asked,
 * unlike Forge's dispatcher, which can also take a parent provider.
 */
public class CapabilityDispatcher implements ICapabilitySerializable<NBTTagCompound> {
    private final Map<ResourceLocation, ICapabilityProvider> providers;

    public CapabilityDispatcher(Map<ResourceLocation, ICapabilityProvider> providers) {
        this.providers = new LinkedHashMap<>(providers);
    }

    // For the game stand-in (Entity, TileEntity, Chunk, World, ItemStack): posts AttachCapabilitiesEvent for the object and
    // returns the dispatcher over what was attached, or null when nothing was.
    public static <T> CapabilityDispatcher gather(Class<T> type, T object) {
        AttachCapabilitiesEvent<T> event = new AttachCapabilitiesEvent<>(type, object);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getCapabilities().isEmpty() ? null : new CapabilityDispatcher(event.getCapabilities());
    }

    public boolean hasCapability(Capability<?> capability, EnumFacing facing) {
        for (ICapabilityProvider p : providers.values()) {
            if (p.hasCapability(capability, facing)) return true;
        }
        return false;
    }

    public <T> T getCapability(Capability<T> capability, EnumFacing facing) {
        for (ICapabilityProvider p : providers.values()) {
            T value = p.getCapability(capability, facing);
            if (value != null) return value;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public NBTTagCompound serializeNBT() {
        NBTTagCompound nbt = new NBTTagCompound();
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : providers.entrySet()) {
            if (e.getValue() instanceof INBTSerializable<?> s) {
                nbt.func_74782_a(e.getKey().toString(), ((INBTSerializable<NBTBase>) s).serializeNBT());
            }
        }
        return nbt;
    }

    @SuppressWarnings("unchecked")
    public void deserializeNBT(NBTTagCompound nbt) {
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : providers.entrySet()) {
            String key = e.getKey().toString();
            if (e.getValue() instanceof INBTSerializable<?> s && nbt.func_74764_b(key)) {
                ((INBTSerializable<NBTBase>) s).deserializeNBT(nbt.func_74781_a(key));
            }
        }
    }
}
