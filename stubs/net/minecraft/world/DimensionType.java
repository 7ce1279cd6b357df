// Stand-in for net.minecraft.world.DimensionType (Minecraft): the dimension kinds with their ids and providers.
package net.minecraft.world;

public enum DimensionType {
    OVERWORLD(0, "overworld", "", WorldProviderSurface.class),
    NETHER(-1, "the_nether", "_nether", WorldProviderHell.class),
    THE_END(1, "the_end", "_end", WorldProviderEnd.class);

    private final int id;
    private final String name;
    private final String suffix;
    private final Class<? extends WorldProvider> providerClass;

    DimensionType(int id, String name, String suffix, Class<? extends WorldProvider> providerClass) {
        this.id = id;
        this.name = name;
        this.suffix = suffix;
        this.providerClass = providerClass;
    }

    public int func_186068_a() {
        return id;
    }

    public String func_186065_b() {
        return name;
    }

    public boolean shouldLoadSpawn() {
        return this == OVERWORLD;
    }

    public WorldProvider func_186070_d() {
        try {
            return providerClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // When the provider cannot be built, this stub throws IllegalStateException, unlike
            // Minecraft's createDimension, which throws an Error.
            throw new IllegalStateException("Cannot create provider for " + name, e);
        }
    }

    public static DimensionType func_186069_a(int id) {
        for (DimensionType t : values()) if (t.id == id) return t;
        throw new IllegalArgumentException("Invalid dimension id " + id);
    }
}
