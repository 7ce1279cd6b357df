// Stand-in for net.minecraftforge.items.CapabilityItemHandler (Forge): the item handler capability.
package net.minecraftforge.items;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.EnumFacing;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityInject;
import net.minecraftforge.common.capabilities.CapabilityManager;

public class CapabilityItemHandler {
    @CapabilityInject(IItemHandler.class)
    public static Capability<IItemHandler> ITEM_HANDLER_CAPABILITY = null;

    // For the start (Forge does it at pre-init): registers the capability, saved as a list of {Slot, item} tags.
    public static void register() {
        CapabilityManager.INSTANCE.addInjectTargets(CapabilityItemHandler.class);
        CapabilityManager.INSTANCE.register(IItemHandler.class, new Capability.IStorage<IItemHandler>() {
            @Override
            public NBTBase writeNBT(Capability<IItemHandler> capability, IItemHandler instance, EnumFacing side) {
                NBTTagList list = new NBTTagList();
                for (int i = 0; i < instance.getSlots(); i++) {
                    ItemStack stack = instance.getStackInSlot(i);
                    if (stack.func_190926_b()) continue;
                    NBTTagCompound tag = new NBTTagCompound();
                    tag.func_74768_a("Slot", i);
                    stack.func_77955_b(tag);
                    list.func_74742_a(tag);
                }
                return list;
            }

            @Override
            public void readNBT(Capability<IItemHandler> capability, IItemHandler instance, EnumFacing side, NBTBase base) {
                // A handler that cannot be modified is silently skipped here; Forge throws a
                // RuntimeException for it.
                if (!(instance instanceof IItemHandlerModifiable handler) || !(base instanceof NBTTagList list)) return;
                // Every slot is emptied before the list is read, so slots missing from the list
                // end up empty; Forge leaves those slots as they were.
                for (int i = 0; i < handler.getSlots(); i++) handler.setStackInSlot(i, ItemStack.field_190927_a);
                for (int i = 0; i < list.func_74745_c(); i++) {
                    NBTTagCompound tag = list.func_150305_b(i);
                    int slot = tag.func_74762_e("Slot");
                    if (slot >= 0 && slot < handler.getSlots()) handler.setStackInSlot(slot, new ItemStack(tag));
                }
            }
        }, ItemStackHandler::new);
    }
}
