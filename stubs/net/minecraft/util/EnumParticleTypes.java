// Stand-in for net.minecraft.util.EnumParticleTypes (Minecraft): the particle kinds the mod spawns.
package net.minecraft.util;

/**
 * No getters or id lookup here, unlike the real enum.
 */
public enum EnumParticleTypes {
    SMOKE_NORMAL("smoke", 11, false),
    LAVA("lava", 27, false),
    BLOCK_CRACK("blockcrack_", 37, false, 1);

    private final String name;
    private final int id;
    private final boolean ignoreRange;
    private final int argumentCount;

    EnumParticleTypes(String name, int id, boolean ignoreRange) {
        this(name, id, ignoreRange, 0);
    }

    EnumParticleTypes(String name, int id, boolean ignoreRange, int argumentCount) {
        this.name = name;
        this.id = id;
        this.ignoreRange = ignoreRange;
        this.argumentCount = argumentCount;
    }
}
