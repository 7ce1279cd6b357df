package com.midezo.backportcore.shared;

import javax.annotation.Nullable;

import net.minecraft.block.BlockPlanks;

/** The vanilla wood types, with the names used in the shared block ids. */
public enum Wood {

    /**
     * Constant order sets the order of every shared id list. The name strings are part of saved
     * ids.
     */
    OAK("oak", BlockPlanks.EnumType.OAK, "planks_oak"),
    SPRUCE("spruce", BlockPlanks.EnumType.SPRUCE, "planks_spruce"),
    BIRCH("birch", BlockPlanks.EnumType.BIRCH, "planks_birch"),
    JUNGLE("jungle", BlockPlanks.EnumType.JUNGLE, "planks_jungle"),
    ACACIA("acacia", BlockPlanks.EnumType.ACACIA, "planks_acacia"),
    DARK_OAK("dark_oak", BlockPlanks.EnumType.DARK_OAK, "planks_big_oak");

    /** The name used in block ids. */
    public final String name;

    /** The planks this wood is cut into. */
    public final BlockPlanks.EnumType planks;

    /** The texture name of the planks. */
    public final String planksTexture;

    Wood(String name, BlockPlanks.EnumType planks, String planksTexture) {
        this.name = name;
        this.planks = planks;
        this.planksTexture = planksTexture;
    }

    /**
     * Matches the planks metadata used in the recipes.
     */
    public int planksMeta() {
        return planks.func_176839_a();
    }

    /** Oak uses vanilla's trapdoor, button and pressure plate; the other woods get their own. */
    public boolean hasOwnRedstone() {
        return this != OAK;
    }

    @Nullable
    public static Wood of(BlockPlanks.EnumType type) {
        for (Wood wood : values()) {
            if (wood.planks == type) {
                return wood;
            }
        }
        return null;
    }
}
