// Stand-in for net.minecraft.world.gen.structure.ComponentScatteredFeaturePieces (Minecraft): the temple pieces with
// their vanilla sizes; this stand-in places their boxes but builds no blocks.
package net.minecraft.world.gen.structure;

import java.util.Random;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.template.TemplateManager;

public class ComponentScatteredFeaturePieces {
    abstract static class Feature extends StructureComponent {
        protected int field_74939_a;
        protected int field_74937_b;
        protected int field_74938_c;

        public Feature() {
        }

        protected Feature(Random random, int x, int y, int z, int width, int height, int depth) {
            super(0);
            this.field_74939_a = width;
            this.field_74937_b = height;
            this.field_74938_c = depth;
            // The random is unused, so the box always spans width along x and depth along z,
            // unlike Minecraft, which draws a facing and swaps width and depth for east or west.
            this.field_74887_e = new StructureBoundingBox(x, y, z, x + width - 1, y + height - 1, z + depth - 1);
        }

        @Override
        protected void func_143012_a(NBTTagCompound tag) {
            tag.func_74768_a("Width", field_74939_a);
            tag.func_74768_a("Height", field_74937_b);
            tag.func_74768_a("Depth", field_74938_c);
        }

        @Override
        protected void func_143011_b(NBTTagCompound tag, TemplateManager templates) {
            field_74939_a = tag.func_74762_e("Width");
            field_74937_b = tag.func_74762_e("Height");
            field_74938_c = tag.func_74762_e("Depth");
        }

        @Override
        public boolean func_74875_a(World world, Random random, StructureBoundingBox box) {
            // Places no blocks yet reports success; Minecraft builds the temple's blocks here.
            return true;
        }
    }

    public static class DesertPyramid extends Feature {
        public DesertPyramid() {
        }

        public DesertPyramid(Random random, int x, int z) {
            super(random, x, 64, z, 21, 15, 21);
        }
    }

    public static class JunglePyramid extends Feature {
        public JunglePyramid() {
        }

        public JunglePyramid(Random random, int x, int z) {
            super(random, x, 64, z, 12, 10, 15);
        }
    }

    public static class SwampHut extends Feature {
        public SwampHut() {
        }

        public SwampHut(Random random, int x, int z) {
            super(random, x, 64, z, 7, 7, 9);
        }
    }

    public static class Igloo extends Feature {
        public Igloo() {
        }

        public Igloo(Random random, int x, int z) {
            super(random, x, 64, z, 7, 5, 8);
        }
    }
}
