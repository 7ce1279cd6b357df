/*
 * Wraps an armor item's baked model so that every stack goes through this wrapper's own override
 * list. The override asks the base's override list which model it would pick for the stack. If the
 * stack has a trim, and the wrapper is not limited to modded armor or the item counts as modded
 * armor, it returns a Layered model: the picked model's general quads plus the trim quads. The
 * trim quads are either the whole trim sprite as an item layer, or one small quad per texel kept
 * by the clip mask. Each wrapper caches one Layered model per picked model and palette, and all
 * other queries go to the base.
 */
package com.midezo.backportcore.smithing.client;

import com.midezo.backportcore.smithing.ArmorTrims;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;
import javax.vecmath.Matrix4f;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.block.model.ItemOverrideList;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.client.model.ItemLayerModel;
import net.minecraftforge.client.model.pipeline.UnpackedBakedQuad;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.apache.commons.lang3.tuple.Pair;

/**
 * An armor item's model with the trim icon added to whatever model the base
 * picks for the stack, one layered model per picked model and palette.
 */
@SideOnly(Side.CLIENT)
final class TrimmedItemModel implements IBakedModel {

    /**
     * The wrapped model; every query except the override list is answered by it, and its own
     * override list still chooses the model for each stack.
     */
    private final IBakedModel base;
    private final EntityEquipmentSlot slot;
    /** Add the trim only to items that ArmorTrimsClient counts as modded armor. */
    private final boolean modded;
    /** Name of a fitted trim icon for TrimIcons; null for the slot's own icon. */
    @Nullable private final String fitted;

    /** Per-texel keep mask (index y * 16 + x, rows from the top),
     *  drawn as single texel quads instead of the trim icon when present. */
    @Nullable private final boolean[] clip;

    /**
     * Built once per wrapper, so the cache inside it lives exactly as long as this wrapper.
     */
    private final Overrides overrides;

    TrimmedItemModel(IBakedModel base, EntityEquipmentSlot slot, boolean modded, @Nullable String fitted) {
        this(base, slot, modded, fitted, null);
    }

    /**
     * When clip is given it needs at least 256 entries, since pixelQuads reads indices 0 to 255
     * for a 16x16 grid.
     */
    TrimmedItemModel(IBakedModel base, EntityEquipmentSlot slot, boolean modded, @Nullable String fitted,
                     @Nullable boolean[] clip) {
        this.base = base;
        this.slot = slot;
        this.modded = modded;
        this.fitted = fitted;
        this.clip = clip;
        this.overrides = new Overrides();
    }

    IBakedModel base() {
        return base;
    }

    @Override
    public List<BakedQuad> func_188616_a(@Nullable IBlockState state, @Nullable EnumFacing side, long rand) {
        return base.func_188616_a(state, side, rand);
    }

    @Override
    public boolean func_177555_b() {
        return base.func_177555_b();
    }

    @Override
    public boolean func_177556_c() {
        return base.func_177556_c();
    }

    @Override
    public boolean func_188618_c() {
        return base.func_188618_c();
    }

    @Override
    public TextureAtlasSprite func_177554_e() {
        return base.func_177554_e();
    }

    @Override
    public ItemCameraTransforms func_177552_f() {
        return base.func_177552_f();
    }

    @Override
    public Pair<? extends IBakedModel, Matrix4f> handlePerspective(ItemCameraTransforms.TransformType type) {
        Pair<? extends IBakedModel, Matrix4f> p = base.handlePerspective(type);
        // Keep this wrapper in place of the base, so its overrides still apply.
        return Pair.of(p.getLeft() == base ? this : (IBakedModel) p.getLeft(), p.getRight());
    }

    @Override
    public ItemOverrideList func_188617_f() {
        // The base's list is not returned here; handleItemState consults it and then adds the trim
        // to its answer.
        return overrides;
    }

    /** Adds the trim to the model the base picks for the stack. */
    private final class Overrides extends ItemOverrideList {

        /**
         * Keyed on the picked model instance plus the palette, so a base that picks different
         * models per stack gets one Layered model for each pair; nothing here ever removes an
         * entry.
         */
        private final Map<Pair<IBakedModel, ResourceLocation>, IBakedModel> cache = new HashMap<>();

        Overrides() {
            super(ImmutableList.of());
        }

        @Override
        public IBakedModel handleItemState(IBakedModel original, ItemStack stack,
                                           @Nullable World world, @Nullable EntityLivingBase entity) {
            // The original argument is ignored; the base model is passed to its own override list,
            // so the choice is the one the base would make unwrapped.
            IBakedModel picked = base.func_188617_f().handleItemState(base, stack, world, entity);
            ArmorTrims.Trim trim = ArmorTrims.get(stack);
            // A wrapper marked modded adds nothing for items that ArmorTrimsClient does not count
            // as modded armor, even when the stack has a trim.
            if (trim == null || (modded && !ArmorTrimsClient.moddedArmor(stack.func_77973_b()))) {
                // No trim to add: the picked model as it is.
                return picked;
            }

            // One layered model per picked model and palette.
            ResourceLocation palette = trim.material.paletteFor(stack);
            Pair<IBakedModel, ResourceLocation> key = Pair.of(picked, palette);
            IBakedModel out = cache.get(key);
            if (out == null) {
                String fitted = TrimmedItemModel.this.fitted;
                // A fitted icon name takes priority; otherwise the slot's own trim icon is used,
                // in both cases tinted by the same palette that keys the cache.
                TextureAtlasSprite sprite = ArmorTrimsClient.sprite(fitted != null
                        ? TrimIcons.sprite(fitted, palette)
                        : ArmorTrimsClient.iconSprite(slot, palette));
                boolean[] clip = TrimmedItemModel.this.clip;
                // With a mask, only the kept texels are drawn, as single quads; without one, the
                // full sprite is turned into quads at tint index -1, meaning no tint.
                out = new Layered(picked, clip != null
                        ? pixelQuads(sprite, clip)
                        : ItemLayerModel.getQuadsForSprite(-1, sprite, DefaultVertexFormats.field_176599_b, Optional.empty()));
                cache.put(key, out);
            }
            return out;
        }
    }

    /**
     * One quad per kept texel, on both faces.
     */
    static List<BakedQuad> pixelQuads(TextureAtlasSprite sprite, boolean[] keep) {
        // Walks the 16x16 grid row by row from the top; every kept texel adds two quads, so n kept
        // texels give 2n quads and an all-false mask gives an empty list.
        List<BakedQuad> out = new ArrayList<>();
        // The planes one half texel in front of and behind the item's centre.
        float front = 0.53125f;
        // One texel is 1/16 = 0.0625 wide, so half a texel is 0.03125, which puts the planes at
        // 0.5 plus or minus 0.03125.
        float back = 0.46875f;
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                if (!keep[y * 16 + x]) continue;
                float x0 = x / 16f, x1 = (x + 1) / 16f;
                // Mask rows count down from the top while model y counts up, so row y = 0 spans
                // from 15/16 to 1 and row y = 15 spans from 0 to 1/16.
                float y0 = 1f - (y + 1) / 16f, y1 = 1f - y / 16f;  // +y up
                // The sprite maps texel units 0 to 16 onto its place in the atlas, so texel x
                // covers u from x to x + 1 within the sprite.
                float u0 = sprite.func_94214_a(x), u1 = sprite.func_94214_a(x + 1);
                float v0 = sprite.func_94207_b(y), v1 = sprite.func_94207_b(y + 1);

                // The back quad lists its corners in the opposite order from the front quad, so
                // the two faces point away from each other.
                out.add(quad(sprite, EnumFacing.NORTH,
                        x0, y0, back, u0, v1, x0, y1, back, u0, v0,
                        x1, y1, back, u1, v0, x1, y0, back, u1, v1));
                out.add(quad(sprite, EnumFacing.SOUTH,
                        x0, y0, front, u0, v1, x1, y0, front, u1, v1,
                        x1, y1, front, u1, v0, x0, y1, front, u0, v0));
            }
        }
        return out;
    }

    /**
     * Builds a quad in the item vertex format with tint index -1, so the trim colour comes only
     * from the sprite.
     */
    private static BakedQuad quad(TextureAtlasSprite sprite, EnumFacing side,
                                  float x0, float y0, float z0, float u0, float v0,
                                  float x1, float y1, float z1, float u1, float v1,
                                  float x2, float y2, float z2, float u2, float v2,
                                  float x3, float y3, float z3, float u3, float v3) {
        UnpackedBakedQuad.Builder b = new UnpackedBakedQuad.Builder(DefaultVertexFormats.field_176599_b);
        b.setQuadTint(-1);
        b.setQuadOrientation(side);
        b.setTexture(sprite);
        vertex(b, side, x0, y0, z0, u0, v0);
        vertex(b, side, x1, y1, z1, u1, v1);
        vertex(b, side, x2, y2, z2, u2, v2);
        vertex(b, side, x3, y3, z3, u3, v3);
        return b.build();
    }

    /**
     * Fills every element of the item vertex format for one vertex in format order; any element
     * left out would leave the quad's vertex data incomplete.
     */
    private static void vertex(UnpackedBakedQuad.Builder b, EnumFacing side,
                               float x, float y, float z, float u, float v) {
        VertexFormat f = DefaultVertexFormats.field_176599_b;
        for (int e = 0; e < f.func_177345_h(); e++) {
            switch (f.func_177348_c(e).func_177375_c()) {
                case POSITION: b.put(e, x, y, z, 1); break;
                case COLOR: b.put(e, 1, 1, 1, 1); break;
                case NORMAL: b.put(e, side.func_82601_c(), side.func_96559_d(), side.func_82599_e(), 0); break;
                case UV:
                    // Only the first UV set gets the sprite coordinates; any other UV set gets the
                    // builder's default values.
                    if (f.func_177348_c(e).func_177369_e() == 0) b.put(e, u, v, 0, 1);
                    else b.put(e);
                    break;
                default: b.put(e); break;  // padding, matrix weights
            }
        }
    }

    /** Base quads plus the added ones; the rest answers like the base model. */
    private static final class Layered implements IBakedModel {

        private final IBakedModel base;
        private final List<BakedQuad> quads;

        Layered(IBakedModel base, List<BakedQuad> extra) {
            this.base = base;
            // Takes the base's general list, meaning no side and rand 0; a null list is treated as
            // empty before the trim quads are appended.
            List<BakedQuad> own = base.func_188616_a(null, null, 0);
            List<BakedQuad> q = own == null ? new ArrayList<>() : new ArrayList<>(own);
            q.addAll(extra);
            this.quads = ImmutableList.copyOf(q);
        }

        @Override
        public List<BakedQuad> func_188616_a(@Nullable IBlockState state, @Nullable EnumFacing side, long rand) {
            // The added quads are only in the general list.
            return side == null ? quads : base.func_188616_a(state, side, rand);
        }

        @Override
        public boolean func_177555_b() {
            return base.func_177555_b();
        }

        @Override
        public boolean func_177556_c() {
            return base.func_177556_c();
        }

        @Override
        public boolean func_188618_c() {
            return false;
        }

        @Override
        public TextureAtlasSprite func_177554_e() {
            return base.func_177554_e();
        }

        @Override
        public ItemCameraTransforms func_177552_f() {
            return base.func_177552_f();
        }

        @Override
        public Pair<? extends IBakedModel, Matrix4f> handlePerspective(ItemCameraTransforms.TransformType type) {
            Pair<? extends IBakedModel, Matrix4f> p = base.handlePerspective(type);
            // Keeps the base's transform matrix but returns this model, so the trim quads survive
            // the perspective change.
            return Pair.of(this, p.getRight());
        }

        @Override
        public ItemOverrideList func_188617_f() {
            // An empty override list: this model is already the per-stack result, so nothing
            // should replace it again.
            return ItemOverrideList.field_188022_a;
        }
    }
}
