// Stand-in for net.minecraft.world.gen.structure.MapGenStructureIO (Minecraft): structure start and piece classes by name.
package net.minecraft.world.gen.structure;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class MapGenStructureIO {
    private static final Map<String, Class<? extends StructureStart>> field_143040_a = new HashMap<>();
    private static final Map<Class<? extends StructureStart>, String> field_143038_b = new HashMap<>();
    private static final Map<String, Class<? extends StructureComponent>> field_143039_c = new HashMap<>();
    private static final Map<Class<? extends StructureComponent>, String> field_143037_d = new HashMap<>();

    static {
        // Only these are registered; Minecraft also registers the mineshaft and end city starts
        // and the pieces of the other structures, so here an EndCity start has no name and cannot
        // be read back.
        func_143034_b(MapGenScatteredFeature.Start.class, "Temple");
        func_143034_b(MapGenNetherBridge.Start.class, "Fortress");
        func_143034_b(MapGenVillage.Start.class, "Village");
        func_143034_b(MapGenStronghold.Start.class, "Stronghold");
        func_143034_b(StructureOceanMonument.StartMonument.class, "Monument");
        func_143034_b(WoodlandMansion.Start.class, "Mansion");
        func_143031_a(ComponentScatteredFeaturePieces.DesertPyramid.class, "TeDP");
        func_143031_a(ComponentScatteredFeaturePieces.JunglePyramid.class, "TeJP");
        func_143031_a(ComponentScatteredFeaturePieces.SwampHut.class, "TeSH");
        func_143031_a(ComponentScatteredFeaturePieces.Igloo.class, "Iglu");
    }

    public static void func_143034_b(Class<? extends StructureStart> type, String name) {
        field_143040_a.put(name, type);
        field_143038_b.put(type, name);
    }

    public static void func_143031_a(Class<? extends StructureComponent> type, String name) {
        field_143039_c.put(name, type);
        field_143037_d.put(type, name);
    }

    public static String func_143033_a(StructureStart start) {
        return field_143038_b.get(start.getClass());
    }

    public static String func_143036_a(StructureComponent piece) {
        return field_143037_d.get(piece.getClass());
    }

    public static StructureStart func_143035_a(NBTTagCompound tag, World world) {
        Class<? extends StructureStart> type = field_143040_a.get(tag.func_74779_i("id"));
        if (type == null) return null;
        try {
            StructureStart start = type.getConstructor().newInstance();
            start.func_143020_a(world, tag);
            return start;
        } catch (ReflectiveOperationException e) {
            // A failure gives null with no message, unlike Minecraft, which logs the id that
            // failed or was skipped.
            return null;
        }
    }

    public static StructureComponent func_143032_b(NBTTagCompound tag, World world) {
        Class<? extends StructureComponent> type = field_143039_c.get(tag.func_74779_i("id"));
        if (type == null) return null;
        try {
            StructureComponent piece = type.getConstructor().newInstance();
            piece.func_143009_a(world, tag);
            return piece;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
