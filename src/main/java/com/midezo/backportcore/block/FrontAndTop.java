package com.midezo.backportcore.block;

import net.minecraft.util.EnumFacing;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;

/**
 * A (front, top) facing pair, looked up by the index {@code front * 6 + top} in [0 .. 35].
 */
public enum FrontAndTop implements IStringSerializable {

    /**
     * Only 12 of the 36 slots are filled. Vertical fronts take any horizontal top, and horizontal
     * fronts only an up top.
     */
    DOWN_EAST("down_east", EnumFacing.DOWN, EnumFacing.EAST),
    DOWN_NORTH("down_north", EnumFacing.DOWN, EnumFacing.NORTH),
    DOWN_SOUTH("down_south", EnumFacing.DOWN, EnumFacing.SOUTH),
    DOWN_WEST("down_west", EnumFacing.DOWN, EnumFacing.WEST),
    UP_EAST("up_east", EnumFacing.UP, EnumFacing.EAST),
    UP_NORTH("up_north", EnumFacing.UP, EnumFacing.NORTH),
    UP_SOUTH("up_south", EnumFacing.UP, EnumFacing.SOUTH),
    UP_WEST("up_west", EnumFacing.UP, EnumFacing.WEST),
    WEST_UP("west_up", EnumFacing.WEST, EnumFacing.UP),
    EAST_UP("east_up", EnumFacing.EAST, EnumFacing.UP),
    NORTH_UP("north_up", EnumFacing.NORTH, EnumFacing.UP),
    SOUTH_UP("south_up", EnumFacing.SOUTH, EnumFacing.UP);

    /**
     * Indexed by front * 6 + top over EnumFacing indices 0 to 5, so indices 2 and 1 give slot 13.
     */
    private static final FrontAndTop[] BY_FRONT_TOP = new FrontAndTop[36];

    static {
        // Enum constants are constructed before this static block runs, so values() is complete
        // here.
        for (FrontAndTop value : values()) {
            BY_FRONT_TOP[value.front.func_176745_a() * 6 + value.top.func_176745_a()] = value;
        }
    }

    private final String name;
    private final EnumFacing front;
    private final EnumFacing top;

    FrontAndTop(String name, EnumFacing front, EnumFacing top) {
        this.name = name;
        this.front = front;
        this.top = top;
    }

    @Override
    public String func_176610_l() {
        return name;
    }

    public EnumFacing front() {
        return front;
    }

    public EnumFacing top() {
        return top;
    }

    /** The pair for the given front and top, or null when no such pair exists. */
    public static FrontAndTop of(EnumFacing front, EnumFacing top) {
        // Null for the 24 unfilled slots, that is, any pair absent from the constants.
        return BY_FRONT_TOP[front.func_176745_a() * 6 + top.func_176745_a()];
    }

    /** Looks a pair up by its serialized name; null when unknown. */
    public static FrontAndTop byName(String name) {
        // Exact, case-sensitive match over the 12 names.
        for (FrontAndTop value : values()) {
            if (value.name.equals(name)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Rotates the front and the top independently; keeps this pair when the result has no entry.
     */
    public FrontAndTop rotate(Rotation rotation) {
        // Each facing is rotated on its own. CLOCKWISE_90 turns NORTH_UP into EAST_UP, and
        // vertical facings stay put.
        FrontAndTop out = of(rotation.func_185831_a(front), rotation.func_185831_a(top));
        return out == null ? this : out;
    }

    /** Mirrors the front and the top, like {@link #rotate}. */
    public FrontAndTop mirror(Mirror mirror) {
        FrontAndTop out = of(mirror.func_185803_b(front), mirror.func_185803_b(top));
        return out == null ? this : out;
    }
}
