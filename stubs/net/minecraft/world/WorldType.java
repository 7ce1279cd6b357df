// Stand-in for net.minecraft.world.WorldType (Minecraft): the registered world types by id and name.
package net.minecraft.world;

public class WorldType {
    public static final WorldType[] field_77139_a = new WorldType[16];
    public static final WorldType field_77137_b = new WorldType(0, "default", true);
    public static final WorldType field_77138_c = new WorldType(1, "flat", false);
    public static final WorldType field_77135_d = new WorldType(2, "largeBiomes", false);
    public static final WorldType field_151360_e = new WorldType(3, "amplified", true);
    public static final WorldType field_180271_f = new WorldType(4, "customized", false);
    public static final WorldType field_180272_g = new WorldType(5, "debug_all_block_states", false);

    private final int id;
    private final String name;
    private final boolean infoNotice;

    public WorldType(String name) {
        this(firstFreeId(), name, false);
    }

    private WorldType(int id, String name, boolean infoNotice) {
        this.id = id;
        this.name = name;
        this.infoNotice = infoNotice;
        field_77139_a[id] = this;
    }

    private static int firstFreeId() {
        for (int i = 0; i < field_77139_a.length; i++) if (field_77139_a[i] == null) return i;
        // This stub throws once all 16 ids are taken, where Forge's WorldType grows the array
        // instead.
        throw new IllegalStateException("No free world type id");
    }

    public String func_77127_a() {
        return name;
    }

    public String func_77128_b() {
        return "generator." + name;
    }

    public String func_151359_c() {
        return func_77128_b() + ".info";
    }

    public boolean func_151357_h() {
        return infoNotice;
    }

    public boolean isCustomizable() {
        return this == field_180271_f;
    }

    public static WorldType func_77130_a(String name) {
        for (WorldType t : field_77139_a) if (t != null && t.name.equalsIgnoreCase(name)) return t;
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
