// Stand-in for net.minecraft.client.renderer.EntityRenderer (net.minecraft): the game renderer's state (lightmap, FOV); drawing does nothing.
package net.minecraft.client.renderer;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.common.MinecraftForge;

public class EntityRenderer {
    private final Minecraft field_78531_r;
    private final IResourceManager field_147711_ac;
    private final DynamicTexture field_78513_d;
    private final int[] field_78504_Q;
    private boolean field_78536_aa;
    private float field_78514_e;
    private float field_82831_U;
    private float field_82832_V;
    private float field_78501_T = 1.0F;
    private float field_78506_S = 1.0F;
    private float field_175080_Q;
    private float field_175082_R;
    private float field_175081_S;

    public EntityRenderer(Minecraft mc, IResourceManager resourceManager) {
        this.field_78531_r = mc;
        this.field_147711_ac = resourceManager;
        this.field_78513_d = new DynamicTexture(16, 16);
        this.field_78504_Q = field_78513_d.func_110565_c();
    }

    /** The field of view: the setting (or 70), as the FOVModifier handlers leave it. */
    private float func_78481_a(float partialTicks, boolean useFovSetting) {
        float fov = 70.0F;
        if (useFovSetting && field_78531_r != null && field_78531_r.field_71474_y != null) {
            fov = field_78531_r.field_71474_y.field_74334_X;
            fov *= field_78506_S + (field_78501_T - field_78506_S) * partialTicks;
        }
        // Minecraft also narrows the FOV as the viewer dies, and by 60/70 with the eyes in water,
        // before the event; this stub does neither.
        Entity viewer = field_78531_r == null ? null : field_78531_r.func_175606_aa();
        IBlockState state = null;
        if (viewer != null && field_78531_r.field_71441_e != null) {
            state = field_78531_r.field_71441_e.func_180495_p(
                new BlockPos(viewer.field_70165_t, viewer.field_70163_u + viewer.func_70047_e(), viewer.field_70161_v));
        }
        EntityViewRenderEvent.FOVModifier event = new EntityViewRenderEvent.FOVModifier(this, viewer, state, partialTicks, fov);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getFOV();
    }

    /** Rain and snow in the columns around the viewer (5 blocks out, 10 with fancy graphics); nothing is drawn. */
    protected void func_78474_d(float partialTicks) {
        WorldClient world = this.field_78531_r.field_71441_e;
        Entity viewer = this.field_78531_r.func_175606_aa();
        // Minecraft first hands the weather to the world provider's own renderer when one is set;
        // this stub never does.
        if (world == null || viewer == null || world.func_72867_j(partialTicks) <= 0.0F) {
            return;
        }
        int x = MathHelper.func_76128_c(viewer.field_70165_t);
        int y = MathHelper.func_76128_c(viewer.field_70163_u);
        int z = MathHelper.func_76128_c(viewer.field_70161_v);
        int radius = 5;
        if (Minecraft.func_71375_t()) {
            radius = 10;
        }
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        buffer.func_181668_a(7, net.minecraft.client.renderer.vertex.DefaultVertexFormats.field_181709_i);
        for (int dz = z - radius; dz <= z + radius; ++dz) {
            for (int dx = x - radius; dx <= x + radius; ++dx) {
                int top = world.func_175725_q(new BlockPos(dx, 0, dz)).func_177956_o();
                if (top > y + radius || !world.func_180494_b(new BlockPos(dx, top, dz)).func_76738_d()) {
                    continue;
                }
                int from = Math.max(y - radius, top);
                int to = Math.max(y + radius, top);
                buffer.func_181662_b(dx, from, dz).func_181675_d();
                buffer.func_181662_b(dx + 1, to, dz + 1).func_181675_d();
            }
        }
        tessellator.func_78381_a();
    }

    /** Recomputes the 16x16 lightmap (sky light x block light) when flagged; the texture upload does nothing. */
    private void func_78472_g(float partialTicks) {
        if (this.field_78536_aa) {
            WorldClient world = this.field_78531_r.field_71441_e;
            if (world == null) {
                return;
            }
            float sun = MathHelper.func_76131_a(MathHelper.func_76134_b(world.func_72826_c(partialTicks) * ((float) Math.PI * 2F)) * 2.0F + 0.5F, 0.0F, 1.0F);
            sun = sun * 0.95F + 0.05F;
            float gamma = this.field_78531_r.field_71474_y.field_74333_Y;
            for (int i = 0; i < 256; ++i) {
                // Minecraft reads the provider's brightness table, which in the overworld is
                // f/(4-3f) with f = level/15: level 9 gives 0.6/2.2 ≈ 0.27 there but 0.6/1.8 ≈
                // 0.33 here; the lightning flash and night vision are also left out.
                float sky = brightness(i / 16) * sun;
                float block = brightness(i % 16) * (this.field_78514_e * 0.1F + 1.5F);
                float r = Math.min(1.0F, sky + block);
                float g = Math.min(1.0F, sky + block * ((block * 0.6F + 0.4F) * 0.6F + 0.4F));
                float b = Math.min(1.0F, sky + block * (block * block * 0.6F + 0.4F));
                r = r * (1.0F - gamma) + (1.0F - (1.0F - r) * (1.0F - r) * (1.0F - r) * (1.0F - r)) * gamma;
                g = g * (1.0F - gamma) + (1.0F - (1.0F - g) * (1.0F - g) * (1.0F - g) * (1.0F - g)) * gamma;
                b = b * (1.0F - gamma) + (1.0F - (1.0F - b) * (1.0F - b) * (1.0F - b) * (1.0F - b)) * gamma;
                this.field_78504_Q[i] = 0xFF000000 | (int) (r * 255.0F) << 16 | (int) (g * 255.0F) << 8 | (int) (b * 255.0F);
            }
            this.field_78513_d.func_110564_a();
            this.field_78536_aa = false;
        }
    }

    /** A light level's brightness, from 0 (dark) to 1 (full). */
    private static float brightness(int level) {
        float f = level / 15.0F;
        return f / (3.0F - 2.0F * f);
    }

    /** The camera at the viewer's eyes (third person: behind them). */
    private void func_78467_g(float partialTicks) {
        Entity viewer = this.field_78531_r.func_175606_aa();
        if (viewer == null) {
            return;
        }
        float eyes = viewer.func_70047_e();
        GlStateManager.func_179109_b(0.0F, 0.0F, -0.1F);
        // Unlike Minecraft, third person always sits 4 blocks back, with no ray trace pulling the
        // camera in front of walls, and the front view is not turned around.
        if (this.field_78531_r.field_71474_y.field_74320_O > 0) {
            GlStateManager.func_179109_b(0.0F, 0.0F, -4.0F);
        }
        GlStateManager.func_179114_b(viewer.field_70125_A, 1.0F, 0.0F, 0.0F);
        GlStateManager.func_179114_b(viewer.field_70177_z + 180.0F, 0.0F, 1.0F, 0.0F);
        GlStateManager.func_179109_b(0.0F, -eyes, 0.0F);
    }

    /** The screen tilts while the viewer is hurt and rolls over as it dies. */
    private void func_78482_e(float partialTicks) {
        Entity viewer = this.field_78531_r.func_175606_aa();
        if (viewer instanceof EntityLivingBase) {
            EntityLivingBase living = (EntityLivingBase) viewer;
            float hurt = (float) living.field_70737_aN - partialTicks;
            if (living.func_110143_aJ() <= 0.0F) {
                float dying = (float) living.field_70725_aQ + partialTicks;
                GlStateManager.func_179114_b(40.0F - 8000.0F / (dying + 200.0F), 0.0F, 0.0F, 1.0F);
            }
            if (hurt < 0.0F || living.field_70738_aO <= 0) {
                return;
            }
            hurt = hurt / (float) living.field_70738_aO;
            hurt = MathHelper.func_76126_a(hurt * hurt * hurt * hurt * (float) Math.PI);
            // Minecraft turns by the hit's yaw before and after this roll, so the tilt leans from
            // the attack's side; here it always rolls about the view axis.
            GlStateManager.func_179114_b(-hurt * 14.0F, 0.0F, 0.0F, 1.0F);
        }
    }

    /** Projection and camera for one frame: hurt tilt, then the nausea/portal wobble, then the camera. */
    private void func_78479_a(float partialTicks, int pass) {
        GlStateManager.func_179128_n(5889);
        GlStateManager.func_179096_D();
        GlStateManager.func_179128_n(5888);
        GlStateManager.func_179096_D();
        this.func_78482_e(partialTicks);
        EntityPlayerSP player = this.field_78531_r.field_71439_g;
        if (player != null) {
            float portal = player.field_71080_cy + (player.field_71086_bY - player.field_71080_cy) * partialTicks;
            if (portal > 0.0F) {
                float wobble = 5.0F / (portal * portal + 5.0F) - portal * 0.04F;
                wobble = wobble * wobble;
                // Minecraft spins 7 degrees a tick instead of 20 under nausea, counts its
                // renderer's ticks rather than the player's age, and turns back after the scale.
                GlStateManager.func_179114_b(((float) player.field_70173_aa + partialTicks) * 20.0F, 0.0F, 1.0F, 1.0F);
                GlStateManager.func_179152_a(1.0F / wobble, 1.0F, 1.0F);
            }
        }
        this.func_78467_g(partialTicks);
    }

    /** The fog colour: the sky colour seen from the viewer, darkened by rain and thunder. */
    private void func_78466_h(float partialTicks) {
        WorldClient world = this.field_78531_r.field_71441_e;
        Entity viewer = this.field_78531_r.func_175606_aa();
        if (world == null || viewer == null) {
            return;
        }
        Vec3d sky = world.func_72833_a(viewer, partialTicks);
        float[] glow = world.field_73011_w.func_76560_a(world.func_72826_c(partialTicks), partialTicks);
        if (glow != null) {
            float a = glow[3];
            sky = new Vec3d(sky.field_72450_a * (1.0F - a) + glow[0] * a, sky.field_72448_b * (1.0F - a) + glow[1] * a,
                    sky.field_72449_c * (1.0F - a) + glow[2] * a);
        }
        float rain = world.func_72867_j(partialTicks);
        // Minecraft weights the sunset glow by how far the viewer looks toward the sun and dims
        // blue by only 0.4 of the rain; it also darkens for thunder, water, lava and blindness,
        // none of which happens here.
        float dim = 1.0F - rain * 0.5F;
        this.field_175080_Q = (float) sky.field_72450_a * dim;
        this.field_175082_R = (float) sky.field_72448_b * dim;
        this.field_175081_S = (float) sky.field_72449_c * dim;
        GlStateManager.func_179082_a(this.field_175080_Q, this.field_175082_R, this.field_175081_S, 0.0F);
    }

    /** One pass of the world: camera, fog colour, sky, terrain layers, entities, weather; clouds below or above the
     * terrain depending on whether the camera is under the cloud layer (y 128). Nothing is drawn. */
    private void func_175068_a(int pass, float partialTicks, long finishTimeNano) {
        RenderGlobal global = this.field_78531_r.field_71438_f;
        Entity viewer = this.field_78531_r.func_175606_aa();
        if (global == null || viewer == null) {
            return;
        }
        this.func_78472_g(partialTicks);
        this.func_78466_h(partialTicks);
        this.func_78479_a(partialTicks, pass);
        double y = viewer.field_70142_S + (viewer.field_70163_u - viewer.field_70142_S) * (double) partialTicks;
        if (y + (double) viewer.func_70047_e() < 128.0D) {
            global.func_180447_b(partialTicks, pass, viewer.field_70165_t, y, viewer.field_70161_v);
        }
        global.func_174976_a(partialTicks, pass);
        for (net.minecraft.util.BlockRenderLayer layer : net.minecraft.util.BlockRenderLayer.values()) {
            global.func_174977_a(layer, (double) partialTicks, pass, viewer);
        }
        this.func_78474_d(partialTicks);
        if (y + (double) viewer.func_70047_e() >= 128.0D) {
            global.func_180447_b(partialTicks, pass, viewer.field_70165_t, y, viewer.field_70161_v);
        }
    }

    /** What the crosshair points at: the block hit within reach, or a nearer entity (within 3 blocks in survival,
     * 6 with extended reach); sets mc.objectMouseOver and mc.pointedEntity. */
    public void func_78473_a(float partialTicks) {
        Entity viewer = this.field_78531_r.func_175606_aa();
        WorldClient world = this.field_78531_r.field_71441_e;
        if (viewer == null || world == null || this.field_78531_r.field_71442_b == null) {
            return;
        }
        this.field_78531_r.field_147125_j = null;
        double reach = (double) this.field_78531_r.field_71442_b.func_78757_d();
        Vec3d eyes = viewer.func_174824_e(partialTicks);
        Vec3d look = viewer.func_70676_i(partialTicks);
        Vec3d end = eyes.func_72441_c(look.field_72450_a * reach, look.field_72448_b * reach, look.field_72449_c * reach);
        this.field_78531_r.field_71476_x = world.func_147447_a(eyes, end, false, false, true);
        boolean limited = false;
        double distance = reach;
        if (this.field_78531_r.field_71442_b.func_78749_i()) {
            reach = 6.0D;
            distance = reach;
        } else if (reach > 3.0D) {
            limited = true;
        }
        if (this.field_78531_r.field_71476_x != null) {
            distance = this.field_78531_r.field_71476_x.field_72307_f.func_72438_d(eyes);
        }
        end = eyes.func_72441_c(look.field_72450_a * reach, look.field_72448_b * reach, look.field_72449_c * reach);
        Entity pointed = null;
        Vec3d hit = null;
        double closest = distance;
        AxisAlignedBB area = viewer.func_174813_aQ().func_72321_a(look.field_72450_a * reach, look.field_72448_b * reach, look.field_72449_c * reach)
                .func_186662_g(1.0D);
        // Unlike Minecraft, spectators are not filtered out, and an entity sharing the viewer's
        // lowest mount is not skipped.
        for (Entity entity : world.func_72839_b(viewer, area)) {
            if (!entity.func_70067_L()) {
                continue;
            }
            AxisAlignedBB box = entity.func_174813_aQ().func_186662_g((double) entity.func_70111_Y());
            RayTraceResult intercept = box.func_72327_a(eyes, end);
            if (box.func_72318_a(eyes)) {
                if (closest >= 0.0D) {
                    pointed = entity;
                    hit = intercept == null ? eyes : intercept.field_72307_f;
                    closest = 0.0D;
                }
            } else if (intercept != null) {
                double d = eyes.func_72438_d(intercept.field_72307_f);
                if (d < closest || closest == 0.0D) {
                    pointed = entity;
                    hit = intercept.field_72307_f;
                    closest = d;
                }
            }
        }
        if (pointed != null && limited && eyes.func_72438_d(hit) > 3.0D) {
            pointed = null;
            this.field_78531_r.field_71476_x = new RayTraceResult(RayTraceResult.Type.MISS, hit, null, new BlockPos(hit));
        }
        if (pointed != null && (closest < distance || this.field_78531_r.field_71476_x == null)) {
            this.field_78531_r.field_71476_x = new RayTraceResult(pointed, hit);
            // Minecraft also records item frames as the pointed entity.
            if (pointed instanceof EntityLivingBase) {
                this.field_78531_r.field_147125_j = pointed;
            }
        }
    }
}
