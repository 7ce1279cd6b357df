// Stand-in for net.minecraft.util.Mirror (Minecraft): mirroring across the X or Z axis.
package net.minecraft.util;

public enum Mirror {
    NONE,
    LEFT_RIGHT,
    FRONT_BACK;

    // Mirrors an index out of `count` evenly spaced directions (like the 16 sign rotations).
    public int func_185802_a(int rotation, int count) {
        int half = count / 2;
        int i = rotation > half ? rotation - count : rotation;
        switch (this) {
            case FRONT_BACK: return (count - i) % count;
            case LEFT_RIGHT: return (half - i + count) % count;
            default: return rotation;
        }
    }

    public Rotation func_185800_a(EnumFacing facing) {
        EnumFacing.Axis axis = facing.func_176740_k();
        return (this == LEFT_RIGHT && axis == EnumFacing.Axis.Z) || (this == FRONT_BACK && axis == EnumFacing.Axis.X)
                ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }

    public EnumFacing func_185803_b(EnumFacing facing) {
        switch (this) {
            case FRONT_BACK:
                if (facing == EnumFacing.WEST) return EnumFacing.EAST;
                if (facing == EnumFacing.EAST) return EnumFacing.WEST;
                return facing;
            case LEFT_RIGHT:
                if (facing == EnumFacing.NORTH) return EnumFacing.SOUTH;
                if (facing == EnumFacing.SOUTH) return EnumFacing.NORTH;
                return facing;
            default:
                return facing;
        }
    }
}
