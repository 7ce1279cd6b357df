// Stand-in for net.minecraft.world.storage.MapData (Minecraft): a map's centre, scale and icons; nothing in the stand-in
// updates or draws maps, but the coremod's patch P43 rewrites how an icon is placed.
package net.minecraft.world.storage;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.World;

public class MapData {
    private int xCenter;
    private int zCenter;
    private byte scale;
    private final Map<String, MapDecoration> decorations = new LinkedHashMap<>();

    // updateDecorations: the icon for world x, z on the 128-pixel map (2 icon steps a pixel), facing rotation in
    // sixteenths of a turn (spinning where the provider says). Off the map a player sits on the edge, as PLAYER_OFF_MAP
    // within 320 pixels and PLAYER_OFF_LIMITS beyond; any other icon off the map is removed.
    private void func_191095_a(MapDecoration.Type type, World world, String name, double x, double z, double rotation) {
        float px = (float) (x - xCenter) / (1 << scale);
        float pz = (float) (z - zCenter) / (1 << scale);
        byte ix = (byte) (int) (px * 2.0F + 0.5D);
        byte iz = (byte) (int) (pz * 2.0F + 0.5D);
        byte turn = 0;
        if (Math.abs(px) <= 63.0F && Math.abs(pz) <= 63.0F) {
            double adjusted = rotation + (rotation < 0.0D ? -8.0D : 8.0D);
            turn = (byte) (int) (adjusted * 16.0D / 360.0D);
            if (world.field_73011_w.shouldMapSpin(name, x, z, adjusted)) {
                int l = (int) (world.func_72820_D() / 10L);
                turn = (byte) (l * l * 34187121 + l * 121 >> 15 & 15);
            }
        } else if (type != MapDecoration.Type.PLAYER) {
            decorations.remove(name);
            return;
        } else {
            type = Math.abs(px) < 320.0F && Math.abs(pz) < 320.0F ? MapDecoration.Type.PLAYER_OFF_MAP : MapDecoration.Type.PLAYER_OFF_LIMITS;
            ix = px <= -63.0F ? -128 : px >= 63.0F ? 127 : ix;
            iz = pz <= -63.0F ? -128 : pz >= 63.0F ? 127 : iz;
        }
        decorations.put(name, new MapDecoration(type, ix, iz, turn));
    }
}
