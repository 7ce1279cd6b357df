/*
 * Installs two client hooks: a redraw callback on UndergroundBiomes that passes a block box around
 * a chunk column to the client world, and a debug-text provider that replaces the biome line with
 * the underground biome at the viewer's feet.
 */
package com.midezo.backportcore.worldgen.client;

import com.midezo.backportcore.presentation.client.DebugText;
import com.midezo.backportcore.worldgen.UndergroundBiomes;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class UndergroundBiomesClient {
    private UndergroundBiomesClient() {}

    public static void init() {
        UndergroundBiomes.redraw = box -> {
            Minecraft mc = Minecraft.func_71410_x();
            // box holds chunk x, chunk z, then a low and high y; if the y span is empty or
            // inverted, or no world is loaded, nothing happens.
            if (mc.field_71441_e != null && box[3] > box[2]) {
                // Shifting by 4 turns chunk into block coordinates: chunk 3 becomes block 48, so
                // the box spans 47..64, one block past the column on each side.
                int x = (int) box[0] << 4, z = (int) box[1] << 4;
                mc.field_71441_e.func_147458_c(x - 1, (int) box[2] - 1, z - 1, x + 16, (int) box[3], z + 16);
            }
        };

        DebugText.add("1.18", "underground biome name", lines -> {
            Minecraft mc = Minecraft.func_71410_x();
            Entity e = mc.func_175606_aa();
            if (mc.field_71441_e == null || e == null) return;
            Biome b = UndergroundBiomes.at(mc.field_71441_e,
                    new BlockPos(e.field_70165_t, e.func_174813_aQ().field_72338_b, e.field_70161_v));
            if (b == null) return;
            for (int i = 0; i < lines.left.size(); i++) {
                String s = lines.left.get(i);
                if (s != null && s.startsWith("Biome: "))
                    lines.left.set(i, "Biome: " + b.func_185359_l());
            }
        });
    }
}
