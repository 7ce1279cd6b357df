// Stand-in for net.minecraftforge.common.BiomeDictionary (Forge): biome type tags (OCEAN, RIVER, NETHER, ...) per biome.
package net.minecraftforge.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.ResourceLocation;
import net.minecraft.world.biome.Biome;

public class BiomeDictionary {
    /**
     * Only eleven types exist in this stub; Forge defines many more (PLAINS, FOREST and others)
     * and makes new ones through getType.
     */
    public static final class Type {
        private static final Map<String, Type> byName = new HashMap<>();

        public static final Type HOT = new Type("HOT");
        public static final Type COLD = new Type("COLD");
        public static final Type DRY = new Type("DRY");
        public static final Type WET = new Type("WET");
        public static final Type OCEAN = new Type("OCEAN");
        public static final Type RIVER = new Type("RIVER");
        public static final Type BEACH = new Type("BEACH");
        public static final Type SNOWY = new Type("SNOWY");
        public static final Type NETHER = new Type("NETHER");
        public static final Type END = new Type("END");
        public static final Type VOID = new Type("VOID");

        private final String name;

        private Type(String name) {
            this.name = name;
            byName.put(name, this);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static final Map<Biome, Set<Type>> types = new HashMap<>();

    // Vanilla biomes by registry path.
    private static final Map<String, Type[]> VANILLA = new HashMap<>();

    static {
        VANILLA.put("ocean", new Type[] {Type.OCEAN});
        VANILLA.put("deep_ocean", new Type[] {Type.OCEAN});
        VANILLA.put("frozen_ocean", new Type[] {Type.OCEAN, Type.COLD, Type.SNOWY});
        VANILLA.put("river", new Type[] {Type.RIVER});
        VANILLA.put("frozen_river", new Type[] {Type.RIVER, Type.COLD, Type.SNOWY});
        VANILLA.put("beaches", new Type[] {Type.BEACH});
        VANILLA.put("cold_beach", new Type[] {Type.BEACH, Type.COLD, Type.SNOWY});
        VANILLA.put("stone_beach", new Type[] {Type.BEACH});
        VANILLA.put("hell", new Type[] {Type.NETHER, Type.HOT, Type.DRY});
        VANILLA.put("sky", new Type[] {Type.END, Type.COLD, Type.DRY});
        VANILLA.put("void", new Type[] {Type.VOID});
    }

    // The types added for the biome, or for a vanilla biome its vanilla types.
    public static synchronized Set<Type> getTypes(Biome biome) {
        Set<Type> set = types.get(biome);
        // Biomes outside the table, vanilla or modded, keep an empty set here; Forge tags every
        // vanilla biome and best-guesses types for untyped ones.
        if (set == null) {
            set = new HashSet<>();
            ResourceLocation id = biome.getRegistryName();
            if (id != null && id.func_110624_b().equals("minecraft") && VANILLA.containsKey(id.func_110623_a())) {
                Collections.addAll(set, VANILLA.get(id.func_110623_a()));
            }
            types.put(biome, set);
        }
        return Collections.unmodifiableSet(set);
    }

    public static boolean hasType(Biome biome, Type type) {
        return getTypes(biome).contains(type);
    }
}
