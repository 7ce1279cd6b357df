package com.midezo.backportcore.smithing.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.smithing.ArmorTrims;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelBox;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.model.PositionTextureVertex;
import net.minecraft.client.model.TexturedQuad;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResource;
import net.minecraft.entity.Entity;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;

/**
 * Paints a trim into a texture laid out like the armor model's own texture: every textured
 * face of the model is projected onto vanilla's armor box, and the trim pattern is read from
 * there. The result is drawn over the model's own faces.
 */
@SideOnly(Side.CLIENT)
final class ProjectedTrim {

    private ProjectedTrim() {}

    private static final float FLAT = 0.01F;

    private enum Part { HEAD, BODY, RIGHT_ARM, LEFT_ARM, RIGHT_LEG, LEFT_LEG }

    /**
     * Keyed weakly by model, so a collected model drops its entries; the textures themselves stay
     * listed in MADE until reset.
     */
    private static final Map<ModelBiped, Map<String, ResourceLocation>> BAKED = new WeakHashMap<>();
    private static final List<ResourceLocation> MADE = new ArrayList<>();
    /**
     * Never set back by reset, so ids stay unique across resets: the first bake is trims/baked/0,
     * the next trims/baked/1.
     */
    private static int made;

    /** Drop the generated textures and the caches. */
    static void reset() {
        // The baked textures are deleted from the texture manager before their ids are forgotten.
        for (ResourceLocation id : MADE) {
            Minecraft.func_71410_x().func_110434_K().func_147645_c(id);
        }
        MADE.clear();
        BAKED.clear();
        IMAGES.clear();
        PARENTS.clear();
        NAMES.clear();
        BOUND.clear();
        LOOKED.clear();
        REPORTED.clear();
        TrimModelRules.reset();
        SkirtTrim.reset();
        failed = false;
    }

    /** The state of one texture while it is painted. */
    private static final class Job {
        BufferedImage pattern;
        @Nullable BufferedImage armor;
        BufferedImage out;
        boolean leggings;
        TrimModelRules.Rules rules;
        Map<ModelRenderer, String> names;
        int texels;
    }

    /**
     * Keys already logged, so each item and slot is logged once per reset.
     */
    private static final Set<String> REPORTED = new HashSet<>();

    /** Set after the first failure; from then on trims go on vanilla's shape until reset. */
    private static boolean failed;

    /**
     * Draws the trim as a texture over the model's own faces. Returns whether it was drawn;
     * false leaves the trim to vanilla's shape.
     */
    static boolean draw(ModelBiped geometry, ModelBase drawn,
            Entity entity, ItemStack stack, EntityEquipmentSlot slot,
            ArmorTrims.Trim trim, float limb, float swing, float age, float yaw, float pitch,
            float scale) {
        // Skirts are handled by SkirtTrim when it can draw them.
        if (SkirtTrim.is(geometry) && SkirtTrim.draw(geometry, entity, stack, trim, limb, swing,
                age, yaw, pitch, scale)) {
            return true;
        }
        // After one failure every call gives up here until reset, but the skirt path above is
        // still tried first.
        if (failed) {
            return false;
        }
        final ResourceLocation baked;
        try {
            baked = baked(geometry, entity, stack, slot, trim);
        } catch (RuntimeException e) {
            failed = true;
            BackportCore.LOGGER.warn("Armor trims: cannot paint trims "
                    + "onto armor models; they go on vanilla's shape instead.", e);
            return false;
        }
        if (baked == null) {
            return false;
        }
        Minecraft.func_71410_x().func_110434_K().func_110577_a(baked);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        GlStateManager.func_179088_q();
        GlStateManager.func_179136_a(-1.0F, -10.0F);
        try {
            drawn.func_78088_a(entity, limb, swing, age, yaw, pitch, scale);
        } finally {
            GlStateManager.func_179136_a(0.0F, 0.0F);
            GlStateManager.func_179113_r();
        }
        return true;
    }

    /** The baked trim texture for this model and armor, or null if the pattern cannot be read. */
    @Nullable
    private static ResourceLocation baked(ModelBiped geometry, Entity entity,
            ItemStack stack, EntityEquipmentSlot slot, ArmorTrims.Trim trim) {
        boolean leggings = slot == EntityEquipmentSlot.LEGS;
        ResourceLocation palette = trim.material.paletteFor(stack);
        ResourceLocation patternId = trim.pattern.texture(leggings);
        ResourceLocation armorId = BOUND.get(boundKey(stack, slot));
        if (armorId == null) {
            armorId = armorTexture(entity, stack, slot); // not yet bound: name it
        }
        // One texture per pattern, palette and armor texture on each model, so the same model with
        // two armor textures bakes twice.
        String key = patternId + "|" + palette + "|" + armorId;
        Map<String, ResourceLocation> byKey = BAKED.get(geometry);
        if (byKey == null) {
            byKey = new HashMap<>();
            BAKED.put(geometry, byKey);
        }
        if (byKey.containsKey(key)) {
            return byKey.get(key);
        }

        ResourceLocation id = null;
        Job job = new Job();
        job.leggings = leggings;
        try {
            job.pattern = Palettes.permute(Minecraft.func_71410_x()
                    .func_110442_L(), patternId, palette);
        } catch (IOException e) {
            job.pattern = null;
        }
        if (job.pattern != null) {
            // Which texels the fabric is on: the armor's own texture, if it can be read.
            // No mask means every texel the model's faces cover.
            job.armor = armorId == null ? null : image(armorId);
            // The painted texture takes the armor texture's size when that image was read, so its
            // texels line up one to one with the mask; otherwise it takes the model's own texture
            // size. Math.max(1, ...) keeps a zero size from reaching BufferedImage, which rejects
            // it.
            int w = job.armor != null ? job.armor.getWidth() : geometry.field_78090_t;
            int h = job.armor != null ? job.armor.getHeight() : geometry.field_78089_u;
            job.out = new BufferedImage(Math.max(1, w), Math.max(1, h),
                    BufferedImage.TYPE_INT_ARGB);
            job.rules = TrimModelRules.forModel(geometry.getClass());
            job.names = names(geometry);
            // tops and parts are parallel arrays and must stay in the same order; headwear shares
            // HEAD's box on vanilla's model.
            ModelRenderer[] tops = {
                    geometry.field_78116_c, geometry.field_178720_f, geometry.field_78115_e,
                    geometry.field_178723_h, geometry.field_178724_i, geometry.field_178721_j,
                    geometry.field_178722_k};
            Part[] parts = {Part.HEAD, Part.HEAD, Part.BODY, Part.RIGHT_ARM, Part.LEFT_ARM,
                    Part.RIGHT_LEG, Part.LEFT_LEG};
            for (int i = 0; i < tops.length; i++) {
                // The chains are recorded before baking, because toTop reads them for every box
                // under this top part.
                chains(tops[i]);
                bake(tops[i], parts[i], job, true);
            }
            id = new ResourceLocation("backportcore",
                    "trims/baked/" + made++);
            Minecraft.func_71410_x().func_110434_K().func_110579_a(id,
                    new DynamicTexture(job.out));
            MADE.add(id);
            if (REPORTED.add(boundKey(stack, slot))) {
                BackportCore.LOGGER.debug("Armor trims: {} over {} on {}: {}"
                                + " texels{}",
                        boundKey(stack, slot), armorId, geometry.getClass().getSimpleName(),
                        job.texels,
                        job.armor == null ? " (armor texture unread: no mask)" : "");
            }
        }
        // Null is stored too, so a pattern that could not be read is not tried again until reset;
        // containsKey above tells "tried" from "not tried".
        byKey.put(key, id);
        return id;
    }

    private static final Map<String, ResourceLocation> BOUND = new HashMap<>();
    private static final Set<String> LOOKED = new HashSet<>();
    @Nullable
    private static Field textures;

    private static String boundKey(ItemStack stack, EntityEquipmentSlot slot) {
        return stack.func_77973_b().getRegistryName() + "@" + stack.func_77960_j() + "/" + slot.func_188450_d();
    }

    /** Once per (item, slot): remembers which managed texture is currently bound for it. */
    @SuppressWarnings("unchecked")
    static void noteBound(ItemStack stack, EntityEquipmentSlot slot) {
        String key = boundKey(stack, slot);
        // Tried once per key, even when no texture is found. The answer comes from whatever
        // texture is bound at that moment, so this must be called while the armor's own texture is
        // bound.
        if (!LOOKED.add(key)) {
            return;
        }
        int id = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        try {
            if (textures == null) {
                textures = ObfuscationReflectionHelper
                        .findField(TextureManager.class,
                                "field_110585_a");
            }
            Object managed = textures.get(Minecraft.func_71410_x()
                    .func_110434_K());
            Map<ResourceLocation, ITextureObject> map =
                    (Map<ResourceLocation, ITextureObject>) managed;
            for (Map.Entry<ResourceLocation, ITextureObject>
                    e : map.entrySet()) {
                // GL texture names are compared; the first managed texture with the bound name is
                // taken.
                if (e.getValue() != null && e.getValue().func_110552_b() == id) {
                    BOUND.put(key, e.getKey());
                    return;
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // No answer is fine: the texture is named at bake time instead.
        }
    }

    /** The armor's texture as Forge names it, or null for items that are not armor. */
    @Nullable
    private static ResourceLocation armorTexture(Entity entity,
            ItemStack stack, EntityEquipmentSlot slot) {
        if (!(stack.func_77973_b() instanceof ItemArmor)) {
            return null;
        }
        String name = ((ItemArmor) stack.func_77973_b()).func_82812_d()
                .func_179242_c();
        String domain = "minecraft";
        // A name with a domain keeps it. For example "mod:steel" in the LEGS slot gives
        // mod:textures/models/armor/steel_layer_2.png, and "iron" in any other slot gives
        // minecraft:textures/models/armor/iron_layer_1.png.
        int colon = name.indexOf(':');
        if (colon != -1) {
            domain = name.substring(0, colon);
            name = name.substring(colon + 1);
        }
        String def = String.format("%s:textures/models/armor/%s_layer_%d.png", domain, name,
                slot == EntityEquipmentSlot.LEGS ? 2 : 1);
        try {
            return new ResourceLocation(ForgeHooksClient
                    .getArmorTexture(entity, stack, def, slot, null));
        } catch (RuntimeException e) {
            return new ResourceLocation(def);
        }
    }

    private static final Map<ModelBiped, Map<ModelRenderer, String>> NAMES =
            new WeakHashMap<>();

    /**
     * The names the model rules use for each part: the biped's own parts, then any
     * ModelRenderer fields the model's classes declare.
     */
    private static Map<ModelRenderer, String> names(ModelBiped m) {
        Map<ModelRenderer, String> out = NAMES.get(m);
        if (out != null) {
            return out;
        }
        // Keyed by identity, because each part is one renderer object.
        out = new IdentityHashMap<>();
        // The biped's names go in first, and a subclass field that holds the same renderer does
        // not replace them.
        out.put(m.field_78116_c, "head");
        out.put(m.field_178720_f, "headwear");
        out.put(m.field_78115_e, "body");
        out.put(m.field_178723_h, "rightArm");
        out.put(m.field_178724_i, "leftArm");
        out.put(m.field_178721_j, "rightLeg");
        out.put(m.field_178722_k, "leftLeg");
        // Anything the biped fields do not name is found anyway -- a rule can still take it.
        for (Class<?> c = m.getClass(); c != null && c != ModelBiped.class
                && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!ModelRenderer.class.isAssignableFrom(f.getType())
                        || Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object v = f.get(m);
                    if (v != null && !out.containsKey(v)) {
                        out.put((ModelRenderer) v, f.getName());
                    }
                } catch (Exception e) {
                    // Unreadable fields are skipped.
                }
            }
        }
        // Cached per model: fields set after the first call are not seen.
        NAMES.put(m, out);
        return out;
    }

    /** Paints a part's boxes, then its children's. */
    private static void bake(ModelRenderer r, Part part, Job job,
            boolean top) {
        if (r == null) {
            return;
        }
        ModelBox ref = vanilla(part, job.leggings);
        if (ref == null || r.field_78804_l == null) {
            // Nothing to project onto: only the children are painted.
        } else {
            // The name is null for a renderer no field holds; the rules get it as it is.
            String name = job.names.get(r);
            float[] toTop = toTop(r);
            for (int b = 0; b < r.field_78804_l.size(); b++) {
                ModelBox box = r.field_78804_l.get(b);
                // A box under FLAT in any dimension counts as flat, which the rules can treat
                // apart from solid boxes.
                boolean flat = box.field_78248_d - box.field_78252_a < FLAT
                        || box.field_78249_e - box.field_78250_b < FLAT
                        || box.field_78246_f - box.field_78251_c < FLAT;
                if (!job.rules.paints(name, b, top, flat)) {
                    continue;
                }
                TexturedQuad[] quads = quads(box);
                if (quads == null) {
                    continue;
                }
                // Child boxes choose the side of vanilla's box by their faces' position
                // against the box's middle.
                Vec3d middle = top ? null : middle(quads, toTop);
                for (TexturedQuad q : quads) {
                    face(q, toTop, ref, job, middle);
                }
            }
        }
        if (r.field_78805_m != null) {
            for (ModelRenderer child : r.field_78805_m) {
                bake(child, part, job, false);
            }
        }
    }

    /** Paints one face: every texel the quad covers, at the pattern's colour there. */
    private static void face(TexturedQuad q, float[] toTop, ModelBox ref, Job job,
            @Nullable Vec3d middle) {
        PositionTextureVertex va = q.field_78239_a[0];
        PositionTextureVertex vb = q.field_78239_a[1];
        PositionTextureVertex vc = q.field_78239_a[2];
        PositionTextureVertex vd = q.field_78239_a[3];
        int w = job.out.getWidth();
        int h = job.out.getHeight();
        double u0 = va.field_78241_b, v0 = va.field_78242_c;
        double su = vb.field_78241_b - u0, sv = vb.field_78242_c - v0;
        double tu = vd.field_78241_b - u0, tv = vd.field_78242_c - v0;
        // The face's texcoords span a parallelogram from corner a along the edges to b and d; det
        // is its signed area. Corner c only widens the texel bounds below.
        double det = su * tv - sv * tu;
        if (Math.abs(det) < 1.0e-12) {
            return; // A face at a line: nothing to read a colour off of.
        }
        // The face's edges from corner a, along its two texel directions.
        Vec3d a = va.field_78243_a;
        Vec3d ab = vb.field_78243_a.func_178788_d(a);
        Vec3d ad = vd.field_78243_a.func_178788_d(a);
        // For child boxes: the face's outward axis and side, in the top part's space.
        int axis = -1;
        boolean positive = false;
        if (middle != null) {
            Vec3d n = rotate(toTop, ab.func_72431_c(ad));
            Vec3d out = apply(toTop, a.func_178787_e(ab.func_186678_a(0.5)).func_178787_e(ad.func_186678_a(0.5)))
                    .func_178788_d(middle);
            // The normal is turned to point away from the box's middle, so the face's winding does
            // not matter.
            if (n.func_72430_b(out) < 0) {
                n = n.func_186678_a(-1.0);
            }
            double ax = Math.abs(n.field_72450_a), ay = Math.abs(n.field_72448_b), az = Math.abs(n.field_72449_c);
            // The largest component picks the side; ties go to x, then y.
            axis = ax >= ay && ax >= az ? 0 : ay >= az ? 1 : 2;
            positive = (axis == 0 ? n.field_72450_a : axis == 1 ? n.field_72448_b : n.field_72449_c) > 0;
        }
        double minU = Math.min(Math.min(va.field_78241_b, vb.field_78241_b),
                Math.min(vc.field_78241_b, vd.field_78241_b));
        double maxU = Math.max(Math.max(va.field_78241_b, vb.field_78241_b),
                Math.max(vc.field_78241_b, vd.field_78241_b));
        double minV = Math.min(Math.min(va.field_78242_c, vb.field_78242_c),
                Math.min(vc.field_78242_c, vd.field_78242_c));
        double maxV = Math.max(Math.max(va.field_78242_c, vb.field_78242_c),
                Math.max(vc.field_78242_c, vd.field_78242_c));
        // Texel bounds of the face: ceil minus one stops at the last texel inside. With minU
        // 0.125, maxU 0.25 and w 64, x runs from 8 to 15.
        int x0 = Math.max(0, (int) Math.floor(minU * w));
        int x1 = Math.min(w - 1, (int) Math.ceil(maxU * w) - 1);
        int y0 = Math.max(0, (int) Math.floor(minV * h));
        int y1 = Math.min(h - 1, (int) Math.ceil(maxV * h) - 1);
        BufferedImage pattern = job.pattern;
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                // Each texel is tested at its centre.
                double du = (x + 0.5) / w - u0;
                double dv = (y + 0.5) / h - v0;
                // Solves the centre in the face's own edge coordinates. With su 0.25, tv 0.25, sv
                // and tu 0 (det 0.0625), du 0.125 and dv 0.05 give s 0.5 and t 0.2.
                double s = (du * tv - dv * tu) / det;
                double t = (su * dv - sv * du) / det;
                // Only texels inside the quad's texture area.
                if (s < 0 || s > 1 || t < 0 || t > 1) {
                    continue;
                }
                // The fabric: the armor's own texture where it can be read, the face's own
                // footprint where it cannot.
                if (job.armor != null && ((job.armor.getRGB(x, y) >>> 24) & 0xFF) < 0x80) {
                    continue;
                }
                // Texels the model rules keep unpainted.
                if (job.rules.keeps(x, y, w)) {
                    continue;
                }
                // The point on the face is taken into the top part's space before it meets
                // vanilla's box.
                float[] uv = project(apply(toTop, a.func_178787_e(ab.func_186678_a(s)).func_178787_e(ad.func_186678_a(t))), ref, axis,
                        positive);
                if (uv == null) {
                    continue;
                }
                // Nearest pattern texel, clamped to the pattern's edges; only mostly opaque
                // texels paint.
                int px = Math.min(pattern.getWidth() - 1,
                        Math.max(0, (int) Math.floor(uv[0] * pattern.getWidth())));
                int py = Math.min(pattern.getHeight() - 1,
                        Math.max(0, (int) Math.floor(uv[1] * pattern.getHeight())));
                int argb = pattern.getRGB(px, py);
                if (((argb >>> 24) & 0xFF) < 0x80) {
                    continue;
                }
                // Only a texel's first paint is counted; later faces overwrite it without counting
                // again.
                if (((job.out.getRGB(x, y) >>> 24) & 0xFF) == 0) {
                    job.texels++;
                }
                job.out.setRGB(x, y, argb | 0xFF000000); // painted fully opaque
            }
        }
    }

    /**
     * The texcoords on vanilla's box for a point in the top part's space. With an axis given,
     * the point is put on that side of the box and clamped across the others; otherwise it is
     * cast out from the box's middle. Null if no face of the box is hit.
     */
    @Nullable
    private static float[] project(Vec3d p, ModelBox ref, int across, boolean positive) {
        TexturedQuad[] faces = quads(ref);
        if (faces == null) {
            return null;
        }
        // The reference box's bounds come from its quads' corners.
        double x1 = Double.MAX_VALUE, y1 = Double.MAX_VALUE, z1 = Double.MAX_VALUE;
        double x2 = -Double.MAX_VALUE, y2 = -Double.MAX_VALUE, z2 = -Double.MAX_VALUE;
        for (TexturedQuad f : faces) {
            for (PositionTextureVertex v : f.field_78239_a) {
                x1 = Math.min(x1, v.field_78243_a.field_72450_a);
                y1 = Math.min(y1, v.field_78243_a.field_72448_b);
                z1 = Math.min(z1, v.field_78243_a.field_72449_c);
                x2 = Math.max(x2, v.field_78243_a.field_72450_a);
                y2 = Math.max(y2, v.field_78243_a.field_72448_b);
                z2 = Math.max(z2, v.field_78243_a.field_72449_c);
            }
        }
        final int axis;
        final Vec3d hit;
        if (across >= 0) {
            // Onto the given side of the box, clamped across the other axes.
            axis = across;
            hit = new Vec3d(across == 0 ? (positive ? x2 : x1) : clamp(p.field_72450_a, x1, x2),
                    across == 1 ? (positive ? y2 : y1) : clamp(p.field_72448_b, y1, y2),
                    across == 2 ? (positive ? z2 : z1) : clamp(p.field_72449_c, z1, z2));
        } else {
            // The cast: from the middle of the box through the point, out to its surface.
            Vec3d c = new Vec3d((x1 + x2) / 2, (y1 + y2) / 2, (z1 + z2) / 2);
            Vec3d dir = p.func_178788_d(c);
            double tx = Math.abs(dir.field_72450_a) < 1e-9 ? Double.MAX_VALUE
                    : ((dir.field_72450_a > 0 ? x2 : x1) - c.field_72450_a) / dir.field_72450_a;
            double ty = Math.abs(dir.field_72448_b) < 1e-9 ? Double.MAX_VALUE
                    : ((dir.field_72448_b > 0 ? y2 : y1) - c.field_72448_b) / dir.field_72448_b;
            double tz = Math.abs(dir.field_72449_c) < 1e-9 ? Double.MAX_VALUE
                    : ((dir.field_72449_c > 0 ? z2 : z1) - c.field_72449_c) / dir.field_72449_c;
            // The nearest side the ray leaves through wins; ties go to x, then y, then z.
            double t = Math.min(tx, Math.min(ty, tz));
            // A point at the box's exact middle has no direction and hits nothing.
            if (t == Double.MAX_VALUE) {
                return null;
            }
            hit = c.func_178787_e(dir.func_186678_a(t));
            axis = t == tx ? 0 : t == ty ? 1 : 2;
        }
        double plane = axis == 0 ? hit.field_72450_a : axis == 1 ? hit.field_72448_b : hit.field_72449_c;
        for (TexturedQuad f : faces) {
            boolean on = true;
            for (PositionTextureVertex v : f.field_78239_a) {
                double w = axis == 0 ? v.field_78243_a.field_72450_a
                        : axis == 1 ? v.field_78243_a.field_72448_b : v.field_78243_a.field_72449_c;
                // A face lies on the hit side when all four corners are within 1e-3 of its plane;
                // the first such face is used.
                on &= Math.abs(w - plane) < 1e-3;
            }
            if (!on) {
                continue;
            }
            // Texcoords interpolated from the face's corners, projected onto its two edges.
            PositionTextureVertex v0 = f.field_78239_a[0];
            PositionTextureVertex v1 = f.field_78239_a[1];
            PositionTextureVertex v3 = f.field_78239_a[3];
            Vec3d e1 = v1.field_78243_a.func_178788_d(v0.field_78243_a);
            Vec3d e3 = v3.field_78243_a.func_178788_d(v0.field_78243_a);
            Vec3d hv = hit.func_178788_d(v0.field_78243_a);
            // Projecting onto each edge gives the fraction along it; clamping keeps the texcoords
            // inside the face, so they never reach the next face's texels.
            double s = clamp(hv.func_72430_b(e1) / e1.func_189985_c());
            double r = clamp(hv.func_72430_b(e3) / e3.func_189985_c());
            float u = (float) (v0.field_78241_b + s * (v1.field_78241_b - v0.field_78241_b)
                    + r * (v3.field_78241_b - v0.field_78241_b));
            float v = (float) (v0.field_78242_c + s * (v1.field_78242_c - v0.field_78242_c)
                    + r * (v3.field_78242_c - v0.field_78242_c));
            return new float[] {u, v};
        }
        return null;
    }

    private static double clamp(double x, double lo, double hi) {
        return x < lo ? lo : x > hi ? hi : x;
    }

    /** The average corner of the quads, in the top part's space. */
    private static Vec3d middle(TexturedQuad[] quads, float[] toTop) {
        double x = 0;
        double y = 0;
        double z = 0;
        int n = 0;
        for (TexturedQuad q : quads) {
            for (PositionTextureVertex v : q.field_78239_a) {
                Vec3d w = apply(toTop, v.field_78243_a);
                x += w.field_72450_a;
                y += w.field_72448_b;
                z += w.field_72449_c;
                n++;
            }
        }
        return new Vec3d(x / n, y / n, z / n);
    }

    private static Vec3d rotate(float[] m, Vec3d d) {
        return new Vec3d(m[0] * d.field_72450_a + m[1] * d.field_72448_b + m[2] * d.field_72449_c,
                m[4] * d.field_72450_a + m[5] * d.field_72448_b + m[6] * d.field_72449_c,
                m[8] * d.field_72450_a + m[9] * d.field_72448_b + m[10] * d.field_72449_c);
    }

    /** Clamps into [0, 0.9999]. */
    private static double clamp(double s) {
        // The top end stays under 1, so floor of the fraction times a size stays below that size.
        return s < 0 ? 0 : s > 0.9999 ? 0.9999 : s;
    }

    //region the part-local space

    private static final Map<ModelRenderer, List<ModelRenderer>> PARENTS =
            new WeakHashMap<>();

    /** The matrix from a part's space into its top part's space. */
    private static float[] toTop(ModelRenderer r) {
        List<ModelRenderer> chain = PARENTS.get(r);
        double[] m = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0}; // rows 3x4
        if (chain != null) {
            // Entry 0 is the top part itself, so its own placement is left out: the result is in
            // the top part's own space.
            for (int i = 1; i < chain.size(); i++) {
                ModelRenderer c = chain.get(i);
                // The second set of fields is scaled by 16 before being added to the first.
                m = mul(m, translate(c.field_78800_c + c.field_82906_o * 16, c.field_78797_d + c.field_82908_p * 16,
                        c.field_78798_e + c.field_82907_q * 16));
                // Roll, then yaw, then pitch.
                m = mul(m, rot(2, c.field_78808_h));
                m = mul(m, rot(1, c.field_78796_g));
                m = mul(m, rot(0, c.field_78795_f));
            }
        }
        float[] f = new float[12];
        for (int i = 0; i < 12; i++) {
            f[i] = (float) m[i];
        }
        return f;
    }

    /** Records, once per top part, each part's chain from the top. */
    static void chains(ModelRenderer top) {
        // Once per top part: later calls for the same top do nothing until reset.
        if (top == null || PARENTS.containsKey(top)) {
            return;
        }
        List<ModelRenderer> start = new ArrayList<>();
        start.add(top);
        walk(top, start);
    }

    private static void walk(ModelRenderer r,
            List<ModelRenderer> path) {
        PARENTS.put(r, path);
        if (r.field_78805_m != null) {
            for (ModelRenderer child : r.field_78805_m) {
                // Each child gets its own copy of the path, so siblings never share or grow one
                // list.
                List<ModelRenderer> p = new ArrayList<>(path);
                p.add(child);
                walk(child, p);
            }
        }
    }

    private static Vec3d apply(float[] m, Vec3d p) {
        return new Vec3d(m[0] * p.field_72450_a + m[1] * p.field_72448_b + m[2] * p.field_72449_c + m[3],
                m[4] * p.field_72450_a + m[5] * p.field_72448_b + m[6] * p.field_72449_c + m[7],
                m[8] * p.field_72450_a + m[9] * p.field_72448_b + m[10] * p.field_72449_c + m[11]);
    }

    private static double[] translate(double x, double y, double z) {
        return new double[] {1, 0, 0, x, 0, 1, 0, y, 0, 0, 1, z};
    }

    private static double[] rot(int axis, float angle) {
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        switch (axis) {
            // Right-handed turns about x, y and z, in rows of three by four.
            case 0: return new double[] {1, 0, 0, 0, 0, c, -s, 0, 0, s, c, 0};
            case 1: return new double[] {c, 0, s, 0, 0, 1, 0, 0, -s, 0, c, 0};
            default: return new double[] {c, -s, 0, 0, s, c, 0, 0, 0, 0, 1, 0};
        }
    }

    /** a * b, rows 3x4: the last row of either being 0 0 0 1. */
    private static double[] mul(double[] a, double[] b) {
        double[] o = new double[12];
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 4; c++) {
                double v = a[r * 4 + 0] * b[0 * 4 + c] + a[r * 4 + 1] * b[1 * 4 + c]
                        + a[r * 4 + 2] * b[2 * 4 + c];
                if (c == 3) {
                    // Only the translation column takes a's own translation, as the missing bottom
                    // rows are 0 0 0 1.
                    v += a[r * 4 + 3];
                }
                o[r * 4 + c] = v;
            }
        }
        return o;
    }

    //endregion

    //region vanilla's own shape, as the target the trim is projected onto

    private static ModelBox[][] vanilla; // [layer][part], null where a slot has no box

    @Nullable
    private static ModelBox vanilla(Part part, boolean leggings) {
        // Built once and not cleared by reset.
        if (vanilla == null) {
            ModelBiped armor = new ModelBiped(1.0F);
            ModelBiped legs = new ModelBiped(0.5F);
            vanilla = new ModelBox[][] {boxes(armor), boxes(legs)};
        }
        // boxes() lists parts in Part's order, so part.ordinal() indexes it; the two must stay in
        // step.
        return vanilla[leggings ? 1 : 0][part.ordinal()];
    }

    private static ModelBox[] boxes(ModelBiped m) {
        ModelRenderer[] parts = {m.field_78116_c, m.field_78115_e,
                m.field_178723_h, m.field_178724_i, m.field_178721_j, m.field_178722_k};
        ModelBox[] out = new ModelBox[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // A part with no boxes leaves null, and bake then paints only its children.
            out[i] = parts[i].field_78804_l.isEmpty() ? null : parts[i].field_78804_l.get(0);
        }
        return out;
    }

    /** The box's quads, read by reflection; null if they cannot be read. */
    @Nullable
    private static TexturedQuad[] quads(ModelBox box) {
        try {
            return (TexturedQuad[]) ObfuscationReflectionHelper
                    .getPrivateValue(ModelBox.class, box, "field_78254_i");
        } catch (RuntimeException e) {
            return null;
        }
    }

    //endregion

    private static final Map<ResourceLocation, BufferedImage> IMAGES = new HashMap<>();

    @Nullable
    private static BufferedImage image(ResourceLocation texture) {
        if (IMAGES.containsKey(texture)) {
            return IMAGES.get(texture);
        }
        BufferedImage img = null;
        try (IResource res = Minecraft
                .func_71410_x().func_110442_L().func_110536_a(texture);
                InputStream in = res.func_110527_b()) {
            img = ImageIO.read(in);
        } catch (Exception e) {
            // No image: the faces' footprint is used instead.
            BackportCore.LOGGER.warn("Armor trims: cannot read {}", texture);
        }
        // Null is cached too, so an unreadable texture is warned about once and not read again
        // until reset.
        IMAGES.put(texture, img);
        return img;
    }
}
