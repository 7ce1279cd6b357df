/*
 * Replaces the vanilla cloud layer with a grid of cells that are 12 blocks wide and 4 blocks tall,
 * read from the clouds texture at one cell per texel whose alpha is at least 10. render is the
 * entry point. It checks active, loads the texture on first use through load, then hands off to
 * draw. draw works out which cell the camera sits over and where the viewer is relative to the
 * layer. It rebuilds six display lists through build, cell and face only when those inputs change,
 * and otherwise replays the lists with a sub-cell translation. Static fields hold the texture
 * cells, the last build inputs and a failure flag that is never cleared once set.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.VanillaRevisions;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GLAllocation;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.resources.IResource;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * 1.21.2-style clouds built from the cells of clouds.png and drawn from
 * display lists in place of 1.12.2's.
 */
@SideOnly(Side.CLIENT)
public final class ModernClouds {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/environment/clouds.png");
    private static final float CELL = 12.0F;
    private static final float HEIGHT = 4.0F;
    /**
     * Corner coordinates of each facing's quad, one bit per corner and four
     * corners per facing, one constant per axis.
     */
    private static final int PACKED_X = 0x00F03CC3;
    private static final int PACKED_Y = 0x006666F0;
    private static final int PACKED_Z = 0x00C3F066;
    /** Shading per facing: bottom, top, north, south, west, east. */
    private static final float[] SHADE = {0.7f, 1.0f, 0.8f, 0.8f, 0.9f, 0.9f};

    private static final int DOWN = 0;
    private static final int UP = 1;
    private static final int NORTH = 2, SOUTH = 3, WEST = 4, EAST = 5;

    /** Frames actually drawn. */
    public static volatile int frames;
    /**
     * Faces written by the last build across all six lists; draw skips all GL work when this is
     * zero.
     */
    public static volatile int quads;

    /**
     * Set on any load or draw failure and never cleared here, so active returns false from then
     * on.
     */
    private static boolean failed;
    /**
     * Guards the resource-reload listener so load registers it only once.
     */
    private static boolean listening;

    /** clouds.png's cells, one per texel, in 12-block steps. */
    private static boolean[] cells;
    private static int width, height;

    private ModernClouds() {}

    /**
     * True only with a world loaded, the provider's check passing, no custom cloud renderer on the
     * provider, the modern-clouds revision enabled and no OptiFine shader pack loaded.
     */
    public static boolean active(Minecraft mc) {
        if (failed || mc.field_71441_e == null)
            return false;
        if (!mc.field_71441_e.field_73011_w.func_76569_d() || mc.field_71441_e.field_73011_w.getCloudRenderer() != null)
            return false;
        /* Under an OptiFine shader pack the vanilla clouds are kept. */
        return VanillaRevisions.modernClouds() && !shaderPack();
    }

    /**
     * Draws one frame of the plane, false until the texture loads and after the
     * first failure, which hands every cloud frame back to 1.12.2 from then on.
     */
    public static boolean render(float partialTicks, double x, double y, double z) {
        Minecraft mc = Minecraft.func_71410_x();
        if (!active(mc))
            return false;
        try {
            if (cells == null) {
                load(mc);
                // Still null here means load failed and has already set failed.
                if (cells == null)
                    return false;
            }
            draw(mc, partialTicks, x, y, z);
            return true;
        } catch (Throwable t) {
            // Catching Throwable lets any error during build or drawing fall back to vanilla
            // clouds instead of ending the frame.
            failed = true;
            BackportCore.LOGGER.error("Clouds: 1.21.2's clouds failed, back to 1.12.2's", t);
            return false;
        }
    }

    private static void draw(Minecraft mc, float partialTicks, double x, double y, double z) {
        // The cloud setting: 0 draws nothing, 2 is fancy, and any other value is drawn as fast.
        int clouds = mc.field_71474_y.func_181147_e();
        if (clouds == 0)
            return;
        boolean fancy = clouds == 2;
        int blocks = RenderOptions.cloudBlocks();
        // A negative value from RenderOptions means no override, so the render distance in chunks
        // times 16 is used.
        if (blocks < 0)
            blocks = mc.field_71474_y.field_151451_c * 16;
        // Rounded up to whole cells, e.g. 12 chunks gives 192 blocks and 192 / 12 = 16 cells.
        int radius = MathHelper.func_76123_f(blocks / CELL);

        Entity viewer = mc.func_175606_aa();
        float bottom = PresentationHooks.cloudHeight(mc.field_71441_e.field_73011_w.func_76571_f()) + 0.33F;
        float relBottom = (float) (bottom - y);
        float eyeBottom = relBottom - (viewer == null ? 0.0F : viewer.func_70047_e());
        // Compares the eye with the layer's 4-block thickness: eyeBottom -5 gives -1 < 0, so
        // ABOVE; eyeBottom 2 gives BELOW; eyeBottom -2 gives INSIDE.
        Relative relative = eyeBottom + HEIGHT < 0.0F ? Relative.ABOVE : eyeBottom > 0.0F ? Relative.BELOW : Relative.INSIDE;

        double ticks = cloudTicks(mc) + partialTicks;
        // The drift period of width*400 ticks at 0.03 blocks per tick is width*12 blocks, exactly
        // one texture width, so the modulo wraps without a visible jump.
        double cloudX = x + ticks % (width * 400.0) * 0.03F;
        double cloudZ = z + 3.96F;
        double widthBlocks = width * CELL;
        double heightBlocks = height * CELL;
        // Both axes are folded into the range from 0 to the texture size in blocks, so cellX and
        // cellZ index the texture directly; flooring keeps negative coordinates in range.
        cloudX -= MathHelper.func_76128_c(cloudX / widthBlocks) * widthBlocks;
        cloudZ -= MathHelper.func_76128_c(cloudZ / heightBlocks) * heightBlocks;
        int cellX = MathHelper.func_76128_c(cloudX / CELL);
        int cellZ = MathHelper.func_76128_c(cloudZ / CELL);
        // Offset of the camera within its cell, from 0 up to 12, used for the per-frame
        // translation.
        float inCellX = (float) (cloudX - cellX * CELL);
        float inCellZ = (float) (cloudZ - cellZ * CELL);

        // The lists depend only on these inputs, so moving within one cell costs no rebuild; load
        // and resource reloads set needsRebuild.
        if (needsRebuild || cellX != prevCellX || cellZ != prevCellZ
                || relative != prevRelative || fancy != prevFancy || radius != prevRadius) {
            needsRebuild = false;
            prevCellX = cellX;
            prevCellZ = cellZ;
            prevRelative = relative;
            prevFancy = fancy;
            prevRadius = radius;
            build(relative, cellX, cellZ, fancy, radius);
        }
        if (quads == 0)
            return;

        Vec3d color = mc.field_71441_e.func_72824_f(partialTicks);
        float r = (float) color.field_72450_a, g = (float) color.field_72448_b, b = (float) color.field_72449_c;
        // With this option on, the sky colour is remixed with 30/59/11 and 30/70 weights before
        // tinting.
        if (mc.field_71474_y.field_74337_g) {
            float ar = (r * 30.0F + g * 59.0F + b * 11.0F) / 100.0F;
            float ag = (r * 30.0F + g * 70.0F) / 100.0F;
            float ab = (r * 30.0F + b * 70.0F) / 100.0F;
            r = ar;
            g = ag;
            b = ab;
        }

        GlStateManager.func_179094_E();
        /* The whole plane slides under the camera by its offset within the
           cell, which is what moves the pattern smoothly. */
        GlStateManager.func_179109_b(-inCellX, relBottom, -inCellZ);
        GlStateManager.func_179090_x();
        GlStateManager.func_179147_l();
        GlStateManager.func_187428_a(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ZERO);
        GlStateManager.func_179143_c(515);
        GlStateManager.func_179132_a(true);
        if (fancy) {
            /* Fancy clouds are closed boxes, so their back faces are culled. */
            GlStateManager.func_179089_o();
        } else {
            GlStateManager.func_179129_p();
        }
        /* Depth-only pass first, so the colour pass only draws the nearest faces. */
        GlStateManager.func_179135_a(false, false, false, false);
        callLists(r, g, b, fancy);
        GlStateManager.func_179135_a(true, true, true, true);
        callLists(r, g, b, fancy);
        // callLists leaves its last tint as the current colour, so it is reset to white before
        // state is restored.
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        // Re-enables culling even after fast clouds turned it off.
        GlStateManager.func_179089_o();
        GlStateManager.func_179084_k();
        GlStateManager.func_179098_w();
        GlStateManager.func_179121_F();
        frames++;
    }

    /**
     * Replays each non-empty list with the sky colour scaled by its facing's shade at alpha 0.8;
     * fast clouds use the top shade of 1.0 for every list.
     */
    private static void callLists(float r, float g, float b, boolean fancy) {
        for (int d = 0; d < 6; d++) {
            if (!listUsed[d])
                continue;
            float shade = fancy ? SHADE[d] : SHADE[UP];
            GlStateManager.func_179131_c(r * shade, g * shade, b * shade, 0.8F);
            GlStateManager.func_179148_o(lists + d);
        }
    }

    private enum Relative {ABOVE, INSIDE, BELOW}

    private static boolean needsRebuild = true;
    /**
     * Sentinels that no real cell or radius equals, so draw's first comparison always differs.
     */
    private static int prevCellX = Integer.MIN_VALUE, prevCellZ = Integer.MIN_VALUE;
    private static int prevRadius = -1;
    private static Relative prevRelative;
    private static boolean prevFancy;

    /**
     * Base name of six consecutive display lists, one per facing index, allocated on the first
     * build and reused afterwards.
     */
    private static int lists = -1;
    /**
     * Whether the matching list received any faces in the last build; callLists skips empty lists.
     */
    private static final boolean[] listUsed = new boolean[6];

    private static void build(Relative relative, int centerX, int centerZ, boolean fancy, int radius) {
        if (lists < 0)
            lists = GLAllocation.func_74526_a(6);
        Tessellator tess = Tessellator.func_178181_a();
        BufferBuilder buf = tess.func_178180_c();
        int count = 0;
        /* One display list per facing, its cells ring by ring outwards from
           the centre cell. */
        for (int d = 0; d < 6; d++) {
            buf.func_181668_a(7, DefaultVertexFormats.field_181705_e);
            int before = count;
            // ring is the Manhattan distance |rx| + rz; going up to 2*radius covers the square and
            // the circle test drops cells beyond radius, e.g. radius 2 keeps (1,1) since 2 <= 4
            // but drops (2,1) since 5 > 4.
            for (int ring = 0; ring <= 2 * radius; ring++) {
                for (int rx = -ring; rx <= ring; rx++) {
                    int rz = ring - Math.abs(rx);
                    if (rz < 0 || rz > radius || rx * rx + rz * rz > radius * radius)
                        continue;
                    // Both rz and -rz are emitted, but the row rz = 0 only once.
                    if (rz != 0)
                        count += cell(buf, d, relative, centerX, centerZ, rx, -rz, fancy);
                    count += cell(buf, d, relative, centerX, centerZ, rx, rz, fancy);
                }
            }
            // Compared with count at the start of this facing, because count accumulates over all
            // six.
            listUsed[d] = count > before;
            // The buffer is flushed between opening and closing list lists+d, so its vertices are
            // compiled into that facing's list.
            GlStateManager.func_187423_f(lists + d, 4864);
            tess.func_78381_a();
            GlStateManager.func_187415_K();
        }
        quads = count;
    }

    /**
     * Writes one facing's faces for the texture cell at offset (x, z) from the centre and returns
     * how many it wrote; x and z stay relative, so the geometry sits around the origin and draw's
     * translation places it.
     */
    private static int cell(BufferBuilder buf, int dir, Relative relative, int centerX, int centerZ, int x, int z, boolean fancy) {
        // floorMod wraps offsets past either edge so the texture repeats.
        int ix = Math.floorMod(centerX + x, width);
        int iz = Math.floorMod(centerZ + z, height);
        if (!cells[ix + iz * width])
            return 0;
        if (!fancy) {
            /* Fast clouds are a single flat layer of bottom faces. */
            if (dir != DOWN)
                return 0;
            face(buf, x, z, DOWN, false);
            return 1;
        }
        int n = 0;
        // The underside is left out when the viewer is above the layer, and the top is left out
        // when the viewer is below it.
        if (dir == DOWN) {
            if (relative != Relative.ABOVE) {
                face(buf, x, z, DOWN, false);
                n++;
            }
        } else if (dir == UP) {
            if (relative != Relative.BELOW) {
                face(buf, x, z, dir, false);
                n++;
            }
        } else {
            // A side is drawn only when it faces toward the centre cell (north faces for cells
            // with z > 0, and so on) and the neighbour beyond it is empty, so walls between two
            // filled cells are never emitted.
            boolean open;
            switch (dir) {
                case NORTH: open = z > 0 && empty(ix, iz - 1); break;
                case SOUTH: open = z < 0 && empty(ix, iz + 1); break;
                case WEST:  open = x > 0 && empty(ix - 1, iz); break;
                default:    open = x < 0 && empty(ix + 1, iz); break;
            }
            if (open) {
                face(buf, x, z, dir, false);
                n++;
            }
        }
        // The 3x3 cells around the camera also get a reversed copy of each face, which survives
        // back-face culling when the viewer is inside a cloud.
        if (Math.abs(x) <= 1 && Math.abs(z) <= 1) {
            face(buf, x, z, dir, true);
            n++;
        }
        return n;
    }

    /** Whether the cell, wrapped around the texture, is air. */
    private static boolean empty(int ix, int iz) {
        return !cells[Math.floorMod(ix, width) + Math.floorMod(iz, height) * width];
    }

    private static void face(BufferBuilder buf, int x, int z, int dir, boolean inside) {
        for (int q = 0; q < 4; q++) {
            // Bit dir*4 + corner of each packed constant gives that corner's 0 or 1 on one axis;
            // inside faces read the corners backwards, which flips the winding.
            int i = dir * 4 + (inside ? 3 - q : q);
            float vx = (PACKED_X >> i) & 1;
            float vy = (PACKED_Y >> i) & 1;
            float vz = (PACKED_Z >> i) & 1;
            // Corners are scaled to 12 blocks across and 4 blocks high and shifted by the cell
            // offset.
            buf.func_181662_b((vx + x) * CELL, vy * HEIGHT, (vz + z) * CELL).func_181675_d();
        }
    }

    private static void load(Minecraft mc) {
        // The listener only drops the cells and requests a rebuild, so the next render reloads the
        // texture lazily.
        if (!listening && mc.func_110442_L() instanceof IReloadableResourceManager) {
            listening = true;
            ((IReloadableResourceManager) mc.func_110442_L()).func_110542_a(manager -> {
                cells = null;
                needsRebuild = true;
            });
        }
        try (IResource res = mc.func_110442_L().func_110536_a(TEXTURE);
             InputStream in = res.func_110527_b()) {
            BufferedImage img = ImageIO.read(in);
            int w = img.getWidth(), h = img.getHeight();
            boolean[] c = new boolean[w * h];
            for (int zz = 0; zz < h; zz++)
                for (int xx = 0; xx < w; xx++)
                    c[xx + zz * w] = (img.getRGB(xx, zz) >>> 24) >= 10;
            // Size and cells are published together only after the whole image is read, so a
            // failed read leaves earlier values in place.
            width = w;
            height = h;
            cells = c;
            needsRebuild = true;
        } catch (Exception e) {
            failed = true;
            BackportCore.LOGGER.error("Clouds: could not read {}, keeping 1.12.2's clouds", TEXTURE, e);
        }
    }

    private static Field tickCounter;

    private static int cloudTicks(Minecraft mc) {
        // Stays 0 when the field cannot be found or read; the value is passed through
        // FogPipeline.cloudTicks either way.
        int vanilla = 0;
        try {
            if (tickCounter == null)
                tickCounter = ReflectionHelper.findField(RenderGlobal.class, "cloudTickCounter", "field_72773_u");
            vanilla = tickCounter.getInt(mc.field_71438_f);
        } catch (Exception ignored) {
        }
        return FogPipeline.cloudTicks(vanilla);
    }

    /**
     * Null until the first check; afterwards it records whether the OptiFine shader class and its
     * field were found.
     */
    private static Boolean optifineShaders;
    private static Field shaderPackLoaded;

    private static boolean shaderPack() {
        if (optifineShaders == null) {
            try {
                shaderPackLoaded = Class.forName("net.optifine.shaders.Shaders").getField("shaderPackLoaded");
                optifineShaders = Boolean.TRUE;
            } catch (Throwable t) {
                optifineShaders = Boolean.FALSE;
            }
        }
        if (!optifineShaders)
            return false;
        try {
            return shaderPackLoaded.getBoolean(null);
        } catch (Exception e) {
            // A read error counts as no shader pack, which keeps the modern clouds on.
            return false;
        }
    }
}
