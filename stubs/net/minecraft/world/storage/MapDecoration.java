// Stand-in for net.minecraft.world.storage.MapDecoration (Minecraft): an icon on a map with position and rotation.
package net.minecraft.world.storage;

/**
 * An icon's type, byte position and rotation. The type's frame and map-colour flags are stored but
 * have no getters here, unlike Minecraft's, which exposes them.
 */
public class MapDecoration {
    private final Type type;
    private final byte x;
    private final byte y;
    private final byte rotation;

    public MapDecoration(Type type, byte x, byte y, byte rotation) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.rotation = rotation;
    }

    public Type func_191179_b() {
        return type;
    }

    public byte func_176112_b() {
        return x;
    }

    public byte func_176113_c() {
        return y;
    }

    public byte func_176111_d() {
        return rotation;
    }

    public boolean render(int index) {
        return false;
    }

    public enum Type {
        PLAYER(false),
        FRAME(true),
        RED_MARKER(false),
        BLUE_MARKER(false),
        TARGET_X(true),
        TARGET_POINT(true),
        PLAYER_OFF_MAP(false),
        PLAYER_OFF_LIMITS(false),
        MANSION(true, 5393476),
        MONUMENT(true, 3830373);

        private final boolean renderedOnFrame;
        private final int mapColor;

        Type(boolean renderedOnFrame) {
            this(renderedOnFrame, -1);
        }

        Type(boolean renderedOnFrame, int mapColor) {
            this.renderedOnFrame = renderedOnFrame;
            this.mapColor = mapColor;
        }
    }
}
