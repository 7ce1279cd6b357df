// Stand-in for net.minecraft.world.gen.structure.StructureComponent (Minecraft): one piece of a structure, with its box.
package net.minecraft.world.gen.structure;

import java.util.Random;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.template.TemplateManager;

public abstract class StructureComponent {
    protected StructureBoundingBox field_74887_e;
    protected int field_74886_g;

    public StructureComponent() {
    }

    protected StructureComponent(int type) {
        this.field_74886_g = type;
    }

    /**
     * Writes no "O" entry, unlike Minecraft, which stores the facing's horizontal index there, or
     * -1 when there is none; reading back ignores it too.
     */
    public final NBTTagCompound func_143010_b() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("id", MapGenStructureIO.func_143036_a(this));
        if (field_74887_e != null) tag.func_74782_a("BB", field_74887_e.func_151535_h());
        tag.func_74768_a("GD", field_74886_g);
        func_143012_a(tag);
        return tag;
    }

    protected abstract void func_143012_a(NBTTagCompound tag);

    public void func_143009_a(World world, NBTTagCompound tag) {
        if (tag.func_74764_b("BB")) field_74887_e = new StructureBoundingBox(tag.func_74759_k("BB"));
        field_74886_g = tag.func_74762_e("GD");
        TemplateManager templates = world == null || world.func_72860_G() == null ? null : world.func_72860_G().func_186340_h();
        func_143011_b(tag, templates);
    }

    protected abstract void func_143011_b(NBTTagCompound tag, TemplateManager templates);

    public abstract boolean func_74875_a(World world, Random random, StructureBoundingBox box);

    public StructureBoundingBox func_74874_b() {
        return field_74887_e;
    }

    public void func_181138_a(int x, int y, int z) {
        field_74887_e.func_78886_a(x, y, z);
    }
}
