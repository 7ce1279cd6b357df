/*
 * Draws the mod's block entities on the client and the item forms of two of its blocks. Copper
 * chests are drawn at one of four stages, as a single chest or as one half of a joined pair.
 * Decorated pots get sherd-patterned sides and a wobble, and there are also a lectern's book, a
 * shelf's items and a swinging bell. The chest models (one per Half) and the single pot model are
 * static and built once in the static initializer. They are shared by the block renderers and by
 * Items, which reuses chestTexture, drawChest and PotModel.render for item stacks. Pot side
 * textures are resolved once per sherd string and kept in a static cache.
 */
package com.midezo.backportcore.supply.tile.client;

import com.midezo.backportcore.supply.tile.SuppliedArchaeology;
import com.midezo.backportcore.supply.tile.SuppliedContainers;
import com.midezo.backportcore.supply.tile.SuppliedFurniture;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.BlockChest;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelBook;
import net.minecraft.client.model.ModelBox;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.model.PositionTextureVertex;
import net.minecraft.client.model.TexturedQuad;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.tileentity.TileEntityItemStackRenderer;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client-side renderers for the mod's tile entities and the item forms of
 * copper chests and decorated pots.
 */
@SideOnly(Side.CLIENT)
public final class SuppliedTileRenderers
{
    private SuppliedTileRenderers() {}

    /**
     * Every texture lives under the backportcore namespace; the path is given without folder
     * prefix or extension, so "entity/bell/bell_body" becomes textures/entity/bell/bell_body.png.
     */
    private static ResourceLocation tex(String path)
    {
        return new ResourceLocation("backportcore", "textures/" + path + ".png");
    }

    /** Pushes (and scales) or pops the texture matrix used for the block-breaking overlay. */
    private static void destroyTexture(boolean enable, float x, float y)
    {
        // A call with enable true must be followed by a call with enable false after drawing, as
        // CopperChest does, or the texture-matrix change leaks into later rendering; the x and y
        // scale only matter when enabling.
        GlStateManager.func_179128_n(5890);
        if (enable)
        {
            GlStateManager.func_179094_E();
            GlStateManager.func_179152_a(x, y, 1.0F);
            GlStateManager.func_179109_b(0.0625F, 0.0625F, 0.0625F);
        }
        else
        {
            GlStateManager.func_179121_F();
        }
        GlStateManager.func_179128_n(5888);
    }

    // ------------------------------------------------------------------ chest

    /**
     * Chest model with one variant per half: a single chest, or the left or
     * right half of a double chest.
     */
    static final class ChestModel extends ModelBase {
        final ModelRenderer bottom;
        final ModelRenderer lid;
        final ModelRenderer lock;
    
        /**
         * All three variants use a 64x64 texture. SINGLE is 14 units wide from x=1 with a 2-wide
         * lock centred at x=7. LEFT runs 15 wide from x=0 and RIGHT 15 wide from x=1, so each half
         * reaches its block edge at the seam. Their 1-wide locks sit at x=0 and x=15, and the two
         * meet in the middle of the pair. Lid and lock share the pivot (0, 9, 1), so they hinge
         * about the same back edge.
         */
        ChestModel(Half half) {
            this.field_78090_t = 64;
            this.field_78089_u = 64;
            this.bottom = new ModelRenderer(this, 0, 19);
            this.lid = new ModelRenderer(this, 0, 0);
            this.lock = new ModelRenderer(this, 0, 0);
            this.lid.func_78793_a(0.0F, 9.0F, 1.0F);
            this.lock.func_78793_a(0.0F, 9.0F, 1.0F);
            switch (half) {
                case LEFT:
                    this.bottom.func_78789_a(0.0F, 0.0F, 1.0F, 15, 10, 14);
                    this.lid.func_78789_a(0.0F, 0.0F, 0.0F, 15, 5, 14);
                    this.lock.func_78789_a(0.0F, -2.0F, 14.0F, 1, 4, 1);
                    break;
                case RIGHT:
                    this.bottom.func_78789_a(1.0F, 0.0F, 1.0F, 15, 10, 14);
                    this.lid.func_78789_a(1.0F, 0.0F, 0.0F, 15, 5, 14);
                    this.lock.func_78789_a(15.0F, -2.0F, 14.0F, 1, 4, 1);
                    break;
                default:
                    this.bottom.func_78789_a(1.0F, 0.0F, 1.0F, 14, 10, 14);
                    this.lid.func_78789_a(1.0F, 0.0F, 0.0F, 14, 5, 14);
                    this.lock.func_78789_a(7.0F, -2.0F, 14.0F, 2, 4, 1);
                    break;
            }
        }
    
        /**
         * open is expected in 0..1 and maps linearly to a lid angle from 0 to -π/2; for example,
         * 0.5 gives -π/4. The lock copies the lid's angle so it stays fixed to the lid as it
         * swings.
         */
        void render(float open) {
            this.lid.field_78795_f = -(open * (float) (Math.PI / 2));
            this.lock.field_78795_f = this.lid.field_78795_f;
            this.bottom.func_78785_a(0.0625F);
            this.lid.func_78785_a(0.0625F);
            this.lock.func_78785_a(0.0625F);
        }
    }

    enum Half
    {
        SINGLE, LEFT, RIGHT;
    }

    /**
     * Indexed by a CopperChest's stage field, so stage must be 0..3; any other value throws
     * ArrayIndexOutOfBoundsException in chestTexture.
     */
    private static final String[] CHEST_STAGES = { "copper", "copper_exposed", "copper_weathered", "copper_oxidized" };
    private static final Map<Half, ChestModel> CHESTS = new EnumMap<>(Half.class);
    static final PotModel POT;

    static {
        for (Half h : Half.values()) {
            CHESTS.put(h, new ChestModel(h));
        }
        POT = new PotModel();
    }

    /**
     * Stage picks the base name and half adds a suffix; for example, stage 2 with LEFT gives
     * textures/entity/chest/copper_weathered_left.png, and SINGLE adds nothing.
     */
    static ResourceLocation chestTexture(int stage, Half half) {
        return tex("entity/chest/" + CHEST_STAGES[stage] + (half == Half.LEFT ? "_left" : (half == Half.RIGHT ? "_right" : "")));
    }

    /**
     * Cubic ease-out: 0 stays 0 and 1 stays 1, while midway values are pushed toward open. For
     * example, 0.5 gives invert 0.5, cubed 0.125, so the result is 0.875.
     */
    static float ease(float open) {
        float invert = 1.0F - open;
        return 1.0F - invert * invert * invert;
    }

    /**
     * The model is built in block units 0..16. Moving to the block centre, turning about the
     * vertical axis by the negated horizontal angle of facing, then moving back by half a block
     * turns the chest in place. The colour is set to opaque white both before and after the draw,
     * so no tint reaches or leaves the model.
     */
    static void drawChest(ChestModel model, EnumFacing facing, float open, double x, double y, double z)
    {
        GlStateManager.func_179126_j();
        GlStateManager.func_179143_c(515);
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179094_E();
        GlStateManager.func_179091_B();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        GlStateManager.func_179137_b(x + 0.5, y + 0.5, z + 0.5);
        GlStateManager.func_179114_b(-facing.func_185119_l(), 0.0F, 1.0F, 0.0F);
        GlStateManager.func_179109_b(-0.5F, -0.5F, -0.5F);
        GlStateManager.func_179129_p();
        model.render(open);
        GlStateManager.func_179089_o();
        GlStateManager.func_179101_C();
        GlStateManager.func_179121_F();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    }

    // ------------------------------------------------------------------ renderers

    public static final class CopperChest extends TileEntitySpecialRenderer<SuppliedContainers.CopperChestTile>
    {
        @Override
        public void func_192841_a(SuppliedContainers.CopperChestTile te, double x, double y, double z, float partialTicks,
                int destroyStage, float alpha)
        {
            // These defaults hold when the tile has no world: a closed-or-animated single chest at
            // stage 0 facing south.
            EnumFacing facing = EnumFacing.SOUTH;
            int stage = 0;
            Half half = Half.SINGLE;
            // Linear blend from field_145986_n toward field_145989_m by partialTicks; for example,
            // 0.2 and 0.3 at partialTicks 0.5 give 0.25.
            float open = te.field_145986_n + (te.field_145989_m - te.field_145986_n) * partialTicks;
            if (te.func_145830_o())
            {
                IBlockState state = te.func_145831_w().func_180495_p(te.func_174877_v());
                // Returning here draws nothing while the block at this position is some other
                // block.
                if (!(state.func_177230_c() instanceof SuppliedContainers.CopperChest))
                {
                    return; // the block here is no longer a copper chest
                }
                stage = ((SuppliedContainers.CopperChest) state.func_177230_c()).stage;
                facing = state.func_177229_b(BlockChest.field_176459_a);

                // find the adjacent chest, if any, to pick the half and share the lid angle
                te.func_145979_i();
                TileEntityChest other = null;
                EnumFacing side = null;

                // Neighbours are tried in the order west, east, north, south, and only the first
                // non-null one is used.
                if (te.field_145991_k != null)
                    { other = te.field_145991_k; side = EnumFacing.WEST; }
                else if (te.field_145990_j != null)
                    { other = te.field_145990_j; side = EnumFacing.EAST; }
                else if (te.field_145992_i != null)
                    { other = te.field_145992_i; side = EnumFacing.NORTH; }
                else if (te.field_145988_l != null)
                    { other = te.field_145988_l; side = EnumFacing.SOUTH; }
                // A neighbour on facing.func_176746_e() makes this the LEFT half, and one on
                // facing.func_176735_f() makes it the RIGHT half. Any other side keeps SINGLE. In
                // every case the larger of the two blended lid values is used, so both chests of a
                // pair open by the same amount.
                if (side != null)
                {
                    half = side == facing.func_176746_e() ? Half.LEFT
                         : side == facing.func_176735_f() ? Half.RIGHT : Half.SINGLE;
                    open = Math.max(open,
                            other.field_145986_n + (other.field_145989_m - other.field_145986_n) * partialTicks);
                }
            }
            // A non-negative destroyStage swaps the chest texture for the breaking texture at that
            // index and scales the texture matrix by 4. The scaling is undone once the chest is
            // drawn.
            if (destroyStage >= 0)
            {
                this.func_147499_a(field_178460_a[destroyStage]);
                destroyTexture(true, 4.0F, 4.0F);
            }
            else
            {
                this.func_147499_a(chestTexture(stage, half));
            }
            // Easing is applied after the neighbour's value is merged, so joined halves ease
            // identically.
            drawChest(CHESTS.get(half), facing, ease(open), x, y, z);
            if (destroyStage >= 0)
            {
                destroyTexture(false, 0.0F, 0.0F);
            }
        }
    }

    public static final class Pot extends TileEntitySpecialRenderer<SuppliedArchaeology.PotTile>
    {
        @Override
        public void func_192841_a(SuppliedArchaeology.PotTile pot, double x, double y, double z,
                float partialTicks, int destroyStage, float alpha)
        {
            GlStateManager.func_179094_E();
            GlStateManager.func_179137_b(x, y, z);
            GlStateManager.func_179109_b(0.5F, 0.0F, 0.5F);
            // Like the chest, the pot is turned about its block centre, here by 180 degrees minus
            // the facing angle.
            GlStateManager.func_179114_b(-pot.facing().func_185119_l() + 180.0F, 0.0F, 1.0F, 0.0F);
            GlStateManager.func_179109_b(-0.5F, 0.0F, -0.5F);

            // A negative wobble means no animation. Style 0 lasts 10 ticks and any other style
            // lasts 7. progress is elapsed world time plus partialTicks over that duration; for
            // example, style 0 with 5 ticks elapsed and partialTicks 0 gives 0.5. Outside 0..1 the
            // pot is drawn unmoved.
            if (pot.wobble >= 0 && pot.func_145831_w() != null)
            {
                int duration = pot.wobble == 0 ? 10 : 7;
                float progress = (pot.func_145831_w().func_82737_E()
                                - pot.wobbleStart + partialTicks) / duration;
                if (progress >= 0.0F && progress <= 1.0F)
                {
                    GlStateManager.func_179109_b(0.5F, 0.0F, 0.5F);
                    if (pot.wobble == 0)
                    {
                        // At progress 0.5, t = π, cos t = -1 and sin(t/2) = 1, so tiltX = -1.5 ×
                        // (-0.5) × 1 = 0.75. Scaled by 1/64 that is about 0.0117 rad, roughly 0.67
                        // degrees about X. The Z tilt is sin π = 0 there.
                        float t = progress * ((float) Math.PI * 2.0F);
                        float tiltX = -1.5F * (MathHelper.func_76134_b(t) + 0.5F)
                                     * MathHelper.func_76126_a(t / 2.0F);
                        GlStateManager.func_179114_b((float) Math.toDegrees(tiltX * (1.0F / 64.0F)), 1.0F, 0.0F, 0.0F);
                        GlStateManager.func_179114_b((float) Math.toDegrees(MathHelper.func_76126_a(t) * (1.0F / 64.0F)), 0.0F, 0.0F, 1.0F);
                    }
                    else
                    {
                        // a twist about the vertical axis that dies down as the wobble ends
                        float turn = MathHelper.func_76126_a(-progress * 3.0F * (float) Math.PI) * 0.125F;
                        // At progress 0.5 the sine of -1.5π is 1, giving 0.125 × 0.5 = 0.0625 rad,
                        // about 3.6 degrees; at progress 1 the factor reaches 0.
                        GlStateManager.func_179114_b((float) Math.toDegrees(turn * (1.0F - progress)), 0.0F, 1.0F, 0.0F);
                    }
                    GlStateManager.func_179109_b(-0.5F, 0.0F, -0.5F);
                }
            }

            // PotModel.render reads four entries, so pot.sherds must hold at least four.
            POT.render(pot.sherds);
            GlStateManager.func_179121_F();
        }
    }

    /**
     * Item forms: pots render through {@link PotModel} with the item's stored
     * sherds; copper chests through the shared helper in single-chest pose.
     */
    public static final class Items extends TileEntityItemStackRenderer
    {
        /**
         * The one-argument form delegates with partialTicks 1, which neither branch reads.
         */
        public void func_179022_a(ItemStack stack)
        {
            this.func_192838_a(stack, 1.0F);
        }

        public void func_192838_a(ItemStack stack, float partialTicks)
        {
            // Non-block items give null, which matches neither branch, so nothing is drawn.
            Block block = stack.func_77973_b() instanceof ItemBlock
                    ? ((ItemBlock) stack.func_77973_b()).func_179223_d() : null;
            if (block instanceof SuppliedArchaeology.Pot)
            {
                GlStateManager.func_179094_E();
                POT.render(SuppliedArchaeology.sherds(stack));
                GlStateManager.func_179121_F();
            }
            else if (block instanceof SuppliedContainers.CopperChest)
            {
                // The chest texture is bound through the game's texture manager because this class
                // has no block-renderer bind helper. The chest is drawn closed (open 0), facing
                // south and at the origin.
                Minecraft.func_71410_x().func_110434_K().func_110577_a(
                        chestTexture(((SuppliedContainers.CopperChest) block).stage, Half.SINGLE));
                drawChest(CHESTS.get(Half.SINGLE), EnumFacing.SOUTH, 0.0F, 0.0D, 0.0D, 0.0D);
            }
        }
    }

    // ------------------------------------------------------------------ pot model

    /**
     * Decorated pot model: neck, top, bottom and four sides, each side textured
     * by the pattern of its sherd. Pattern textures are looked up once and cached;
     * a missing one falls back to the plain side texture.
     */
    static final class PotModel
    {
        private static final float PI = (float) Math.PI;
        private static final ResourceLocation BASE = tex("entity/decorated_pot/decorated_pot_base");
        private static final ResourceLocation SIDE = tex("entity/decorated_pot/decorated_pot_side");
        /**
         * Keys are the raw sherd strings. Misses are stored as SIDE too, so each distinct string
         * triggers at most one resource lookup for the life of the game.
         */
        private static final Map<String, ResourceLocation> PATTERNS = new HashMap<String, ResourceLocation>();

        final ModelRenderer neck;
        final ModelRenderer top;
        final ModelRenderer bottom;
        final ModelRenderer[] sides = new ModelRenderer[4];

        /**
         * Neck, top and bottom share a 32x32 texture, while each side is a whole 16x16 texture.
         * The π turn about X around pivot (0, 37, 16) maps y to 37 - y, moving the neck boxes from
         * y 17–21 to y 16–20, above the top plane at y 16. Top and bottom are zero-height 14x14
         * planes inset by 1 at y 16 and y 0. The four sides are the same 14x16 quad placed at
         * different corners and turned to enclose that 14x14 column.
         */
        PotModel()
        {
            ModelBase base = new ModelBase() {};
            base.field_78090_t = 32;
            base.field_78089_u = 32;
            this.neck = new ModelRenderer(base, 0, 0);
            this.neck.func_78790_a(4.0F, 17.0F, 4.0F, 8, 3, 8, -0.1F);
            this.neck.func_78784_a(0, 5);
            this.neck.func_78790_a(5.0F, 20.0F, 5.0F, 6, 1, 6, 0.2F);
            this.neck.func_78793_a(0.0F, 37.0F, 16.0F);
            this.neck.field_78795_f = PI;
            this.top = new ModelRenderer(base, -14, 13);
            this.top.func_78789_a(0.0F, 0.0F, 0.0F, 14, 0, 14);
            this.top.func_78793_a(1.0F, 16.0F, 1.0F);
            this.bottom = new ModelRenderer(base, -14, 13);
            this.bottom.func_78789_a(0.0F, 0.0F, 0.0F, 14, 0, 14);
            this.bottom.func_78793_a(1.0F, 0.0F, 1.0F);
            ModelBase sideBase = new ModelBase() {};
            sideBase.field_78090_t = 16;
            sideBase.field_78089_u = 16;
            this.sides[0] = side(sideBase, 15.0F, 16.0F, 1.0F, 0.0F, 0.0F, PI);
            this.sides[1] = side(sideBase, 1.0F, 16.0F, 1.0F, 0.0F, -PI / 2.0F, PI);
            this.sides[2] = side(sideBase, 15.0F, 16.0F, 15.0F, 0.0F, PI / 2.0F, PI);
            this.sides[3] = side(sideBase, 1.0F, 16.0F, 15.0F, PI, 0.0F, 0.0F);
        }

        private static ModelRenderer side(ModelBase base, float x, float y, float z,
                                          float rx, float ry, float rz)
        {
            // The quad is added straight to the renderer's cube list rather than through a
            // box-adding call, so only NorthFace's single face is drawn.
            ModelRenderer r = new ModelRenderer(base, 1, 0);
            r.field_78804_l.add(new NorthFace(r, 1, 0, 14, 16));
            r.func_78793_a(x, y, z);
            r.field_78795_f = rx;
            r.field_78796_g = ry;
            r.field_78808_h = rz;
            return r;
        }

        /**
         * A single quad in the XY plane at z = 0.
         */
        private static final class NorthFace extends ModelBox
        {
            private final TexturedQuad quad;

            /**
             * The superclass builds an ordinary zero-depth box, which render never draws. The quad
             * takes its texture rectangle from (texU, texV) to (texU + dx, texV + dy) in the
             * renderer's texture size; for the pot sides that is 1,0 to 15,16 on 16x16.
             */
            NorthFace(ModelRenderer renderer, int texU, int texV, int dx, int dy)
            {
                super(renderer, texU, texV, 0.0F, 0.0F, 0.0F, dx, dy, 0, 0.0F);
                PositionTextureVertex v0 = new PositionTextureVertex(0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
                PositionTextureVertex v1 = new PositionTextureVertex(dx, 0.0F, 0.0F, 0.0F, 8.0F);
                PositionTextureVertex v2 = new PositionTextureVertex(dx, dy, 0.0F, 8.0F, 8.0F);
                PositionTextureVertex v3 = new PositionTextureVertex(0.0F, dy, 0.0F, 8.0F, 0.0F);
                this.quad = new TexturedQuad(
                        new PositionTextureVertex[] { v1, v0, v3, v2 },
                        texU, texV, texU + dx, texV + dy,
                        renderer.field_78801_a, renderer.field_78799_b);
            }

            @Override
            public void func_178780_a(BufferBuilder buffer, float scale)
            {
                this.quad.func_178765_a(buffer, scale);
            }
        }

        /**
         * The base texture is bound once for the three shared parts. Each side then rebinds its
         * own pattern, pairing sherds[i] with sides[i].
         */
        void render(String[] sherds)
        {
            float scale = 0.0625F;
            Minecraft mc = Minecraft.func_71410_x();
            mc.func_110434_K().func_110577_a(BASE);
            this.neck.func_78785_a(scale);
            this.top.func_78785_a(scale);
            this.bottom.func_78785_a(scale);
            for (int i = 0; i < 4; i++)
            {
                mc.func_110434_K().func_110577_a(pattern(sherds[i]));
                this.sides[i].func_78785_a(scale);
            }
        }

        /**
         * For example, "minecraft:angler_pottery_sherd" has path angler_pottery_sherd. Dropping
         * "_sherd" and appending "_pattern" gives
         * textures/entity/decorated_pot/angler_pottery_pattern.png under backportcore; the sherd's
         * own namespace is discarded.
         */
        static ResourceLocation pattern(String sherd)
        {
            ResourceLocation cached = PATTERNS.get(sherd);
            if (cached != null)
            {
                return cached;
            }
            // "<name>_pottery_sherd" maps to the texture "<name>_pottery_pattern";
            // anything else, or a texture that cannot be found, uses the plain side
            ResourceLocation out = SIDE;
            String path = new ResourceLocation(sherd).func_110623_a();
            if (path.endsWith("_pottery_sherd"))
            {
                ResourceLocation candidate = tex("entity/decorated_pot/"
                        + path.substring(0, path.length() - "_sherd".length()) + "_pattern");
                try
                {
                    // Opening and immediately closing the resource only tests that it exists. Any
                    // exception, not just a missing file, falls back to SIDE and is cached.
                    Minecraft.func_71410_x().func_110442_L().func_110536_a(candidate).close();
                    out = candidate;
                }
                catch (Exception missing)
                {
                    out = SIDE;
                }
            }
            PATTERNS.put(sherd, out);
            return out;
        }
    }

    // ------------------------------------------------------------------ lectern book

    /**
     * The book lying open on a lectern that holds one, drawn with vanilla's
     * enchanting-table book model.
     */
    public static final class LecternBook extends TileEntitySpecialRenderer<SuppliedFurniture.LecternTile>
    {
        private static final ResourceLocation TEXTURE =
                tex("entity/enchanting_table_book");
        private final ModelBook model = new ModelBook();

        @Override
        public void func_192841_a(SuppliedFurniture.LecternTile lectern, double x, double y, double z, float partialTicks,
                int destroyStage, float alpha)
        {
            // The book is drawn only when the tile is in a world and the block there is a Lectern
            // whose HAS_BOOK property is true.
            if (!lectern.func_145830_o()) return;
            IBlockState state = lectern.func_145831_w().func_180495_p(lectern.func_174877_v());
            if (!(state.func_177230_c() instanceof SuppliedFurniture.Lectern)
                    || !state.func_177229_b(SuppliedFurniture.Lectern.HAS_BOOK))
            {
                return;
            }
            GlStateManager.func_179094_E();
            // The book is lifted 1/16 above the block's top at its centre and turned to the angle
            // of FACING's func_176746_e() neighbour. It is then tilted 67.5 degrees about Z and
            // lowered by 1/8.
            GlStateManager.func_179109_b((float) x + 0.5F, (float) y + 1.0625F, (float) z + 0.5F);
            float angle = state.func_177229_b(SuppliedFurniture.Lectern.FACING).func_176746_e().func_185119_l();
            GlStateManager.func_179114_b(-angle, 0.0F, 1.0F, 0.0F);
            GlStateManager.func_179114_b(67.5F, 0.0F, 0.0F, 1.0F);
            GlStateManager.func_179109_b(0.0F, -0.125F, 0.0F);
            this.func_147499_a(TEXTURE);
            GlStateManager.func_179089_o();
            // All pose arguments are constants, so the book is always drawn in the same fixed,
            // unanimated pose.
            this.model.func_78088_a(null, 0.0F, 0.1F, 0.9F, 1.2F, 0.0F, 0.0625F);
            GlStateManager.func_179121_F();
        }
    }

    // ------------------------------------------------------------------ shelf display

    /**
     * The items resting on a shelf, drawn side by side at a quarter of their size.
     */
    public static final class Shelf extends TileEntitySpecialRenderer<SuppliedFurniture.ShelfTile>
    {
        @Override
        public void func_192841_a(SuppliedFurniture.ShelfTile shelf, double x, double y, double z, float partialTicks,
                int destroyStage, float alpha)
        {
            if (!shelf.func_145830_o()) return;
            IBlockState state = shelf.func_145831_w().func_180495_p(shelf.func_174877_v());
            if (!(state.func_177230_c() instanceof SuppliedFurniture.Shelf)) return;
            boolean any = false;
            // Every slot is scanned, and an all-empty shelf returns before any render state is
            // changed.
            for (ItemStack s : shelf.items) any |= !s.func_190926_b();
            if (!any) return;
            EnumFacing facing = state.func_177229_b(SuppliedFurniture.Shelf.FACING);
            GlStateManager.func_179094_E();
            GlStateManager.func_179137_b(x + 0.5, y + 0.5, z + 0.5);
            GlStateManager.func_179114_b(-facing.func_185119_l() + 180.0F, 0.0F, 1.0F, 0.0F);
            RenderHelper.func_74519_b();
            GlStateManager.func_179091_B();
            for (int i = 0; i < shelf.items.size(); i++)
            {
                ItemStack stack = shelf.items.get(i);
                if (stack.func_190926_b()) continue;
                GlStateManager.func_179094_E();
                // Slot i is shifted sideways by (1 - i) × 0.3125: slot 0 at 0.3125, slot 1 at 0
                // and slot 2 at -0.3125, with further slots continuing that step. Each slot also
                // sits 0.25 forward, and 0.25 lower when alignToBottom is set.
                GlStateManager.func_179109_b((1 - i) * 0.3125F,
                        shelf.alignToBottom ? -0.25F : 0.0F, 0.25F);
                GlStateManager.func_179152_a(0.25F, 0.25F, 0.25F);
                if (stack.func_77973_b() instanceof ItemBlock)
                {
                    // block items are turned around
                    GlStateManager.func_179114_b(180.0F, 0.0F, 1.0F, 0.0F);
                }
                Minecraft.func_71410_x().func_175599_af()
                        .func_181564_a(stack, ItemCameraTransforms.TransformType.NONE);
                GlStateManager.func_179121_F();
            }
            // Undoes the state set before the loop in reverse order, so the final pop matches the
            // first push.
            GlStateManager.func_179101_C();
            RenderHelper.func_74518_a();
            GlStateManager.func_179121_F();
        }
    }

    // ------------------------------------------------------------------ bell

    /**
     * A bell's swinging body, with its lip attached as a child part.
     */
    static final class BellModel extends ModelBase
    {
        private final ModelRenderer body;

        /**
         * The body pivots at (8, 12, 8), so its box spans y 6–13 in block units. The lip's pivot
         * (-8, -12, -8) cancels the body's, placing the lip box at 4–12 in x and z and 4–6 in y of
         * block space. As a child part, it swings with the body.
         */
        BellModel()
        {
            this.field_78090_t = 32;
            this.field_78089_u = 32;
            this.body = new ModelRenderer(this, 0, 0);
            this.body.func_78789_a(-3.0F, -6.0F, -3.0F, 6, 7, 6);
            this.body.func_78793_a(8.0F, 12.0F, 8.0F);
            ModelRenderer lip = new ModelRenderer(this, 0, 13);
            lip.func_78789_a(4.0F, 4.0F, 4.0F, 8, 2, 8);
            lip.func_78793_a(-8.0F, -12.0F, -8.0F);
            this.body.func_78792_a(lip);
        }

        /**
         * Angles are in radians and replace the previous ones on each call, since the one model is
         * shared by every bell.
         */
        void render(float rotateX, float rotateZ)
        {
            this.body.field_78795_f = rotateX;
            this.body.field_78808_h = rotateZ;
            this.body.func_78785_a(0.0625F);
        }
    }

    public static final class Bell extends TileEntitySpecialRenderer<SuppliedFurniture.BellTile>
    {
        private static final ResourceLocation TEXTURE = tex("entity/bell/bell_body");
        private final BellModel model = new BellModel();

        @Override
        public void func_192841_a(SuppliedFurniture.BellTile bell, double x, double y, double z, float partialTicks,
                int destroyStage, float alpha)
        {
            // swing is ticks of ringing plus partialTicks, or 0 when not ringing. The amplitude
            // sin(swing/π)/(4 + swing/3) both oscillates and shrinks; for example, swing 3 gives
            // sin(0.955) ≈ 0.816 over 5, about 0.163 rad.
            float swing = bell.ringing ? bell.ringTicks + partialTicks : 0.0F;
            float amount = swing > 0.0F ? MathHelper.func_76126_a(swing / (float) Math.PI)
                         / (4.0F + swing / 3.0F) : 0.0F;
            float rx = 0.0F, rz = 0.0F;
            // The struck side chooses the axis and sign: north and south tilt about X, east and
            // west about Z. Up or down leaves the bell still.
            switch (bell.struckFrom)
            {
                case NORTH: rx = -amount; break;
                case SOUTH: rx = amount; break;
                case EAST:  rz = -amount; break;
                case WEST:  rz = amount; break;
                default: break;
            }
            GlStateManager.func_179094_E();
            GlStateManager.func_179137_b(x, y, z);
            this.func_147499_a(TEXTURE);
            this.model.render(rx, rz);
            GlStateManager.func_179121_F();
        }
    }
}
