// Stand-in for net.minecraft.entity.player.EnumPlayerModelParts (net.minecraft): the player skin layers.
package net.minecraft.entity.player;

/**
 * Unlike the game's enum, no getters or bit mask here.
 */
public enum EnumPlayerModelParts {
    CAPE(0, "cape"),
    JACKET(1, "jacket"),
    LEFT_SLEEVE(2, "left_sleeve"),
    RIGHT_SLEEVE(3, "right_sleeve"),
    LEFT_PANTS_LEG(4, "left_pants_leg"),
    RIGHT_PANTS_LEG(5, "right_pants_leg"),
    HAT(6, "hat");

    private final int partId;
    private final String partName;

    EnumPlayerModelParts(int id, String name) {
        this.partId = id;
        this.partName = name;
    }
}
