// Stand-in for net.minecraft.item.ItemMonsterPlacer (net.minecraft): spawn eggs naming their entity in EntityTag.id.
package net.minecraft.item;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

public class ItemMonsterPlacer extends Item {
    public ItemMonsterPlacer() {
        func_77637_a(net.minecraft.creativetab.CreativeTabs.field_78026_f);
    }

    @Nullable
    public static ResourceLocation func_190908_h(ItemStack stack) {
        NBTTagCompound tag = stack.func_77978_p();
        if (tag == null || !tag.func_150297_b("EntityTag", 10)) return null;
        NBTTagCompound entity = tag.func_74775_l("EntityTag");
        if (!entity.func_150297_b("id", 8)) return null;
        String id = entity.func_74779_i("id");
        ResourceLocation name = new ResourceLocation(id);
        if (!id.contains(":")) entity.func_74778_a("id", name.toString());
        return name;
    }

    public static void func_185078_a(ItemStack stack, ResourceLocation entityId) {
        NBTTagCompound tag = stack.func_77942_o() ? stack.func_77978_p() : new NBTTagCompound();
        NBTTagCompound entity = new NBTTagCompound();
        entity.func_74778_a("id", entityId.toString());
        tag.func_74782_a("EntityTag", entity);
        stack.func_77982_d(tag);
    }
}
