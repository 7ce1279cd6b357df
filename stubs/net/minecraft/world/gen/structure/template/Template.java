// Stand-in for net.minecraft.world.gen.structure.template.Template (Minecraft): a structure template held as its NBT.
package net.minecraft.world.gen.structure.template;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.util.Constants;

public class Template {
    private NBTTagCompound data = new NBTTagCompound();
    private BlockPos size = BlockPos.field_177992_a;
    private String author = "?";

    public NBTTagCompound func_189552_a(NBTTagCompound tag) {
        // The read tag is copied back out with only author replaced; Minecraft rebuilds it from
        // the parsed blocks, palette and entities.
        for (String key : data.func_150296_c()) tag.func_74782_a(key, data.func_74781_a(key).func_74737_b());
        tag.func_74778_a("author", author);
        return tag;
    }

    public void func_186256_b(NBTTagCompound tag) {
        this.data = tag.func_74737_b();
        if (tag.func_74764_b("author")) this.author = tag.func_74779_i("author");
        if (tag.func_150297_b("size", Constants.NBT.TAG_LIST) && tag.func_150295_c("size", Constants.NBT.TAG_INT).func_74745_c() == 3) {
            size = new BlockPos(tag.func_150295_c("size", Constants.NBT.TAG_INT).func_186858_c(0), tag.func_150295_c("size", Constants.NBT.TAG_INT).func_186858_c(1),
                    tag.func_150295_c("size", Constants.NBT.TAG_INT).func_186858_c(2));
        } else {
            size = BlockPos.field_177992_a;
        }
    }
}
