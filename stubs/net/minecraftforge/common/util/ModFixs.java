// Stand-in for net.minecraftforge.common.util.ModFixs (Forge): one mod's data fixes, by fix type.
package net.minecraftforge.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.datafix.FixTypes;
import net.minecraft.util.datafix.IFixableData;

public class ModFixs {
    final String mod;
    final int version;
    private final Map<FixTypes, List<IFixableData>> fixes = new HashMap<>();

    ModFixs(String mod, int version) {
        this.mod = mod;
        this.version = version;
    }

    public void registerFix(FixTypes type, IFixableData fixer) {
        List<IFixableData> list = fixes.computeIfAbsent(type, k -> new ArrayList<>());
        list.add(fixer);
        list.sort((a, b) -> Integer.compare(a.func_188216_a(), b.func_188216_a()));
    }

    List<IFixableData> getFixes(FixTypes type) {
        return fixes.getOrDefault(type, List.of());
    }
}
