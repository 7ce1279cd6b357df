/*
 * Draws an armor trim onto the skirt model by drawing one of its parts again under a baked,
 * palette-coloured trim texture. draw() reads the skirt's pleat renderer and bending flag through
 * cached reflection, asks baked() for a texture keyed by pattern and palette, poses the model,
 * then calls piece() once per rotated pleat copy. piece() walks the renderer tree and emits each
 * box face with its texture coordinates remapped into one slice of the baked texture. Baked
 * textures and reflection state are static and shared, and reset() deletes every registered
 * texture and clears the caches and the failure flag.
 */
package com.midezo.backportcore.smithing.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.smithing.ArmorTrims;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelBox;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.model.PositionTextureVertex;
import net.minecraft.client.model.TexturedQuad;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;
import org.lwjgl.opengl.GL11;

/**
 * Draws trims on Varied Commodities' skirt model: its pleat is drawn ten times around
 * the leg, each turn 36 degrees on, and each copy shows its own slice of a baked trim
 * texture.
 * <p>
 * The skirt model is detected by class name, not by a compile dependency.
 */
@SideOnly(Side.CLIENT)
final class SkirtTrim {

    /**
     * Compared with the fully qualified name of each class in the model's hierarchy, so a subclass
     * of the skirt model is also recognised.
     */
    static final String MODEL = "noppes.vc.client.ModelSkirtArmor";
    /** Pleats around the skirt, one per 36 degree turn. */
    static final int SEGMENTS = 10;
    /** Texels of the trim texture each pleat shows. */
    static final int SLICE = 4;
    /**
     * Width in texels that u is divided by in piece(); rolled() also scales its shift by the real
     * image width over this one.
     */
    static final int WIDTH = 40;
    /**
     * Height in texels that v is divided by, counted from V0 of the skirt texture.
     */
    static final int HEIGHT = 9;
    /** Where the pleat's face starts in the skirt's own texture. */
    private static final float U0 = 4, V0 = 20;
    /** Which slice of the trim texture each pleat shows. */
    private static final int[] SLICE_OF = new int[SEGMENTS];
    /** Texels the baked texture is rolled left by, at a width of {@link #WIDTH}. */
    static final int ROLL = 2;

    static {
        // Pleat i shows slice (7 - i) mod 10, so the slices run backwards as the pleats turn: i =
        // 0 gives 7, i = 7 gives 0 and i = 8 gives floorMod(-1, 10) = 9.
        for (int i = 0; i < SEGMENTS; i++) {
            SLICE_OF[i] = Math.floorMod(7 - i, SEGMENTS);
        }
    }

    /**
     * Baked texture per pattern id and palette; a null value records that no source loaded, so
     * that pair is not tried again until reset().
     */
    private static final Map<String, ResourceLocation> BAKED = new HashMap<>();
    /**
     * Every texture registered with the texture manager, kept so reset() can delete each one.
     */
    private static final List<ResourceLocation> MADE = new ArrayList<>();
    /**
     * Name counter that reset() leaves alone, so a texture baked after a reset never takes the
     * name of one just deleted.
     */
    private static int made;

    /**
     * Once set, draw() returns false at once and the caller trims the skirt as other armor; only
     * reset() clears it.
     */
    private static boolean failed;
    /**
     * Fields of the skirt class, found on the first draw and kept across reset().
     */
    @Nullable private static Field shape, moBends;
    /** Per box class, its single-quad field {@code quad}, or null when it has none. */
    private static final Map<Class<?>, Field> QUAD = new HashMap<>();
    /**
     * ModelBox's quad array, looked up once and used for boxes whose class declares no quad field
     * of its own.
     */
    @Nullable private static Field boxQuads;

    private SkirtTrim() {}

    /**
     * Deletes every texture this class registered, empties both caches and clears failed, so the
     * next draw reads the model and bakes again.
     */
    static void reset() {
        for (ResourceLocation id : MADE) {
            Minecraft.func_71410_x().func_110434_K().func_147645_c(id);
        }
        MADE.clear();
        BAKED.clear();
        failed = false;
    }

    /**
     * Whether the model is, or extends, Varied Commodities' skirt model.
     */
    static boolean is(ModelBiped model) {
        // Climbs from the model's class and stops at ModelBiped or when the chain ends, so a plain
        // biped model gives false.
        for (Class<?> c = model.getClass(); c != null && c != ModelBiped.class; c = c.getSuperclass()) {
            if (MODEL.equals(c.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return {@code false} when the skirt model cannot be read, so the caller trims it
     *         as other armor.
     */
    static boolean draw(ModelBiped skirt, Entity entity, ItemStack stack, ArmorTrims.Trim trim,
                        float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        // A reading or drawing failure on any earlier call makes every later call fall back
        // without touching the model.
        if (failed) {
            return false;
        }
        final ModelRenderer pleat;
        final boolean bends;
        try {
            // The field lookup runs once; the loop climbs to the class named MODEL, and if there
            // is none a null class makes getName throw, which the catch turns into the fallback.
            if (shape == null) {
                Class<?> c = skirt.getClass();
                while (!MODEL.equals(c.getName())) {
                    c = c.getSuperclass();
                }
                shape = c.getDeclaredField("Shape1");
                shape.setAccessible(true);
                moBends = c.getDeclaredField("moBends");
                moBends.setAccessible(true);
            }
            // Read on every call, since each skirt instance has its own pleat renderer and bending
            // flag.
            pleat = (ModelRenderer) shape.get(skirt);
            bends = moBends.getBoolean(skirt);
        } catch (ReflectiveOperationException | RuntimeException e) {
            failed = true;
            BackportCore.LOGGER.warn("Armor trims: cannot read Varied Commodities' skirt model; skirts take trims as other armor does.", e);
            return false;
        }
        ResourceLocation baked = baked(trim, stack);
        // No source image loaded for this pattern; true still tells the caller the skirt is
        // handled, so it gets no trim at all.
        if (baked == null) {
            return true;
        }
        // Binds the baked texture, draws in white so its colours are kept, and offsets depth so
        // the trim wins over the skirt faces it copies; finally undoes the push and the offset.
        Minecraft.func_71410_x().func_110434_K().func_110577_a(baked);
        GlStateManager.func_179131_c(1, 1, 1, 1);
        GlStateManager.func_179088_q();
        GlStateManager.func_179136_a(-1, -10);
        GlStateManager.func_179094_E();
        try {
            // Poses the skirt for this frame before piece() reads the pleat's angles and offsets.
            skirt.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
            if (entity.func_70093_af()) {
                // A sneaking entity gets a shift and a 12 degree tilt about x; the second shift
                // applies only when the bending flag is off.
                GlStateManager.func_179137_b(0, 0.2, -0.2);
                if (!bends) {
                    GlStateManager.func_179137_b(0, -0.1, 0.35);
                }
                GlStateManager.func_179114_b(12, 1, 0, 0);
            }
            GlStateManager.func_179152_a(2.1f, 1.04f, 2.1f);
            // Each 36 degree turn comes before its copy and adds up, so pleat i sits at 36 * (i +
            // 1) degrees and the tenth lands on a full turn.
            for (int i = 0; i < SEGMENTS; i++) {
                GlStateManager.func_179114_b(36, 0, 1, 0);
                piece(pleat, scale, SLICE_OF[i], skirt.field_78090_t, skirt.field_78089_u);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // The failure is remembered so later calls return false at once; finally still
            // restores the matrix and depth offset.
            failed = true;
            BackportCore.LOGGER.warn("Armor trims: cannot draw on Varied Commodities' skirt; skirts take trims as other armor does.", e);
            return true;
        } finally {
            GlStateManager.func_179121_F();
            GlStateManager.func_179136_a(0, 0);
            GlStateManager.func_179113_r();
        }
        return true;
    }

    /**
     * Draws a renderer's boxes and then its children with the given slice of the bound
     * texture, following its offset, rotation point and angles.
     */
    private static void piece(ModelRenderer r, float scale, int slice, int texWidth, int texHeight)
            throws ReflectiveOperationException {
        // A hidden renderer, or one not shown, skips its boxes and its children alike.
        if (r.field_78807_k || !r.field_78806_j) {
            return;
        }
        GlStateManager.func_179094_E();
        // Applies the offset, then the rotation point times scale, then the angles converted from
        // radians to degrees in z, y, x order, skipping any that are zero.
        GlStateManager.func_179109_b(r.field_82906_o, r.field_82908_p, r.field_82907_q);
        GlStateManager.func_179109_b(r.field_78800_c * scale, r.field_78797_d * scale, r.field_78798_e * scale);
        if (r.field_78808_h != 0) {
            GlStateManager.func_179114_b(r.field_78808_h * (180 / (float) Math.PI), 0, 0, 1);
        }
        if (r.field_78796_g != 0) {
            GlStateManager.func_179114_b(r.field_78796_g * (180 / (float) Math.PI), 0, 1, 0);
        }
        if (r.field_78795_f != 0) {
            GlStateManager.func_179114_b(r.field_78795_f * (180 / (float) Math.PI), 1, 0, 0);
        }
        Tessellator tess = Tessellator.func_178181_a();
        BufferBuilder buf = tess.func_178180_c();
        for (ModelBox box : r.field_78804_l) {
            for (TexturedQuad q : quads(box)) {
                PositionTextureVertex[] v = q.field_78239_a;
                // The face normal is the normalised cross product of the two edges meeting at
                // vertex 1, sent with each vertex for lighting.
                Vec3d edgeA = v[1].field_78243_a.func_72444_a(v[0].field_78243_a);
                Vec3d edgeB = v[1].field_78243_a.func_72444_a(v[2].field_78243_a);
                Vec3d n = edgeB.func_72431_c(edgeA).func_72432_b();
                // Each face is begun and drawn on its own as a quad carrying position, texture and
                // normal.
                buf.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181703_c);
                for (PositionTextureVertex p : v) {
                    // Turns the skirt-texture u back into texels, moves it so the pleat face
                    // starts at 0, adds slice * 4 and divides by 40: at the face's start slice 7
                    // gives 28 / 40 = 0.7, and 4 texels on gives 0.8.
                    double u = ((p.field_78241_b * texWidth) - U0 + slice * SLICE) / WIDTH;
                    // v is taken from V0 the same way, over HEIGHT texels.
                    double t = ((p.field_78242_c * texHeight) - V0) / HEIGHT;
                    buf.func_181662_b(p.field_78243_a.field_72450_a * scale, p.field_78243_a.field_72448_b * scale,
                            p.field_78243_a.field_72449_c * scale).func_187315_a(u, t).func_181663_c((float) n.field_72450_a,
                            (float) n.field_72448_b, (float) n.field_72449_c).func_181675_d();
                }
                tess.func_78381_a();
            }
        }
        // Children draw inside this renderer's pushed matrix, so they inherit its transform, and
        // they keep the same slice.
        if (r.field_78805_m != null) {
            for (ModelRenderer c : r.field_78805_m) {
                piece(c, scale, slice, texWidth, texHeight);
            }
        }
        GlStateManager.func_179121_F();
    }

    /** The box's faces: its single quad field where its class has one, else ModelBox's quad array. */
    private static TexturedQuad[] quads(ModelBox box) throws ReflectiveOperationException {
        // A found field and the lack of one are both cached per class; containsKey tells a cached
        // null apart from a class not yet checked.
        Class<?> c = box.getClass();
        Field f = QUAD.get(c);
        if (f == null && !QUAD.containsKey(c)) {
            try {
                // getDeclaredField sees only fields the box's own class declares, not inherited
                // ones.
                f = c.getDeclaredField("quad");
                f.setAccessible(true);
            } catch (NoSuchFieldException e) {
                f = null;
            }
            QUAD.put(c, f);
        }
        if (f != null) {
            TexturedQuad q = (TexturedQuad) f.get(box);
            // A null single quad yields no faces rather than a null array.
            return q == null ? new TexturedQuad[0] : new TexturedQuad[]{q};
        }
        if (boxQuads == null) {
            // Boxes without their own quad field fall back to ModelBox's array, found once through
            // Forge's reflection helper.
            boxQuads = ObfuscationReflectionHelper.findField(ModelBox.class, "field_78254_i");
        }
        return (TexturedQuad[]) boxQuads.get(box);
    }

    // ------------------------------------------------------------------ the texture

    @Nullable
    private static ResourceLocation baked(ArmorTrims.Trim trim, ItemStack stack) {
        ResourceLocation palette = trim.material.paletteFor(stack);
        // Pattern id and palette together name a bake, so one pattern with two palettes gets two
        // textures.
        String key = trim.pattern.assetId + "|" + palette;
        if (BAKED.containsKey(key)) {
            return BAKED.get(key);
        }
        BufferedImage img = null;
        // Takes the first source that Palettes.permute turns into an image without an IOException.
        for (ResourceLocation source : sources(trim.pattern)) {
            try {
                img = Palettes.permute(Minecraft.func_71410_x().func_110442_L(), source, palette);
                break;
            } catch (IOException e) {
                // Try the next source.
            }
        }
        ResourceLocation id = null;
        if (img != null) {
            // Each bake gets a fresh name from the counter, and the rolled image is registered
            // under it as a dynamic texture.
            id = new ResourceLocation("backportcore", "trims/skirt/" + (made++));
            Minecraft.func_71410_x().func_110434_K().func_110579_a(id, new DynamicTexture(rolled(img)));
            MADE.add(id);
        }
        // Null is stored too, so a pattern with no loadable source costs one attempt per reset.
        BAKED.put(key, id);
        return id;
    }

    /**
     * Shifts the texture left by {@link #ROLL} texels per {@link #WIDTH}, wrapping around.
     */
    private static BufferedImage rolled(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        // The shift scales with the image: 2 texels at width 40, 4 at width 80, and integer
        // division gives 1 at width 30.
        int roll = ROLL * w / WIDTH;
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Output column x takes input column (x + roll) mod w, so at width 40 column 0
                // reads column 2 and column 38 wraps to column 0.
                out.setRGB(x, y, img.getRGB(Math.floorMod(x + roll, w), y));
            }
        }
        return out;
    }

    /** The skirt texture in the pattern's own namespace, then in ours. */
    static ResourceLocation[] sources(ArmorTrims.Pattern pattern) {
        // Both entries share this path, built from the pattern id's path; baked() tries the
        // pattern's namespace first and backportcore's second.
        String path = "textures/trims/models/skirt/" + pattern.assetId.func_110623_a() + ".png";
        return new ResourceLocation[]{new ResourceLocation(pattern.assetId.func_110624_b(), path),
                new ResourceLocation("backportcore", path)};
    }
}
