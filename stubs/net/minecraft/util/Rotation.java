// Stand-in for net.minecraft.util.Rotation (Minecraft): quarter turns around the Y axis.
package net.minecraft.util;

public enum Rotation {
    NONE,
    CLOCKWISE_90,
    CLOCKWISE_180,
    COUNTERCLOCKWISE_90;

    public EnumFacing func_185831_a(EnumFacing facing) {
        if (facing.func_176740_k() == EnumFacing.Axis.Y) return facing;
        switch (this) {
            case CLOCKWISE_90: return facing.func_176746_e();
            case CLOCKWISE_180: return facing.func_176734_d();
            case COUNTERCLOCKWISE_90: return facing.func_176735_f();
            default: return facing;
        }
    }

    // Turns an index out of `count` evenly spaced directions (like the 16 sign rotations).
    public int func_185833_a(int rotation, int count) {
        switch (this) {
            case CLOCKWISE_90: return (rotation + count / 4) % count;
            case CLOCKWISE_180: return (rotation + count / 2) % count;
            case COUNTERCLOCKWISE_90: return (rotation + count * 3 / 4) % count;
            default: return rotation;
        }
    }
}
