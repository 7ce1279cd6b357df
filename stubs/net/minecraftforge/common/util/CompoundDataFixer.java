// Stand-in for net.minecraftforge.common.util.CompoundDataFixer (Forge): runs each mod's data fixes by saved mod data version.
package net.minecraftforge.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.datafix.FixTypes;
import net.minecraft.util.datafix.IFixableData;

public class CompoundDataFixer {
    private final Map<String, ModFixs> modFixes = new LinkedHashMap<>();

    public ModFixs init(String modid, int version) {
        return modFixes.computeIfAbsent(modid, k -> new ModFixs(modid, version));
    }

    // process: applies, for every mod, the fixes newer than the version saved in the tag's "ForgeDataVersion".
    public NBTTagCompound func_188257_a(FixTypes type, NBTTagCompound tag) {
        for (ModFixs mf : modFixes.values()) {
            int saved = -1;
            if (tag.func_150297_b("ForgeDataVersion", Constants.NBT.TAG_COMPOUND) && tag.func_74775_l("ForgeDataVersion").func_150297_b(mf.mod, Constants.NBT.TAG_ANY_NUMERIC)) {
                saved = tag.func_74775_l("ForgeDataVersion").func_74762_e(mf.mod);
            }
            for (IFixableData fix : mf.getFixes(type)) {
                if (fix.func_188216_a() > saved) tag = fix.func_188217_a(tag);
            }
        }
        return tag;
    }

    // Writes every mod's current data version into the tag's "ForgeDataVersion" compound.
    public void writeVersionData(NBTTagCompound tag) {
        NBTTagCompound versions = new NBTTagCompound();
        for (ModFixs mf : modFixes.values()) versions.func_74768_a(mf.mod, mf.version);
        tag.func_74782_a("ForgeDataVersion", versions);
    }
}
