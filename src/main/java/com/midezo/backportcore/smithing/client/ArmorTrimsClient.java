/*
 * Wires armour trims into the client from one handler registered on the Forge event bus. At
 * texture stitch it adds a paletted trim sprite for each palette and slot, plus the shape map's
 * overlays. At model bake it wraps each qualifying armour item's inventory model in a
 * TrimmedItemModel, measuring the icons of armour that isn't vanilla-shaped and caching the result
 * in FITS. After loading, installLayers puts trim layers into every living renderer's layer list,
 * and beforeRender later rescans any renderer whose first armour layer has changed. The
 * layersInstalled flag gates that rescan, so nothing is rescanned until installLayers has run
 * once.
 */
package com.midezo.backportcore.smithing.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.smithing.ArmorTrims;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.entity.RenderLivingBase;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.resources.I18n;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;
import net.minecraftforge.registries.IRegistryDelegate;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Client half of the armour-trims feature: trim layers on armour renderers,
 * trimmed icon models, trim sprites and tooltip lines.
 */
@SideOnly(Side.CLIENT)
public final class ArmorTrimsClient {

    private ArmorTrimsClient() {}

    public static void init() {
        MinecraftForge.EVENT_BUS.register(new ArmorTrimsClient());
    }

    public static void loadComplete() {
        // Layers are added once every mod on the client has registered its
        // render factories.
        installLayers();
    }

    // the first armour layer each renderer had when it was last scanned
    private static final java.util.Map<net.minecraft.client.renderer.entity.RenderLivingBase<?>,
        net.minecraft.client.renderer.entity.layers.LayerRenderer<?>> SEEN = new java.util.WeakHashMap<>();
    /**
     * Cached handle on RenderLivingBase's layer list. layers() looks it up on first use, and it
     * stays null after a failed lookup, so the next call tries again.
     */
    private static java.lang.reflect.Field layerField;

    /** Re-scans a renderer whose first armour layer changed since it was last seen. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void beforeRender(net.minecraftforge.client.event.RenderLivingEvent.Pre<?> event) {
        // Until installLayers has done the first full scan, renders pass through untouched.
        if (!layersInstalled) {
            return;
        }
        RenderLivingBase<?> r = event.getRenderer();
        List<LayerRenderer<?>> layers = layers(r);
        if (layers == null) {
            return;
        }
        // The first LayerArmorBase in list order stands for the renderer's armour state; null
        // means the renderer has none.
        LayerRenderer<?> armor = null;
        for (LayerRenderer<?> l : layers) {
            if (l instanceof net.minecraft.client.renderer.entity.layers.LayerArmorBase) {
                armor = l;
                break;
            }
        }
        // containsKey is needed because a stored null armour layer must count as seen. A renderer
        // seen for the first time, or one whose first armour layer is now a different instance,
        // falls through to a rescan.
        if (SEEN.containsKey(r) && SEEN.get(r) == armor) {
            return;
        }
        // counts[0] collects layers replaced and counts[1] trim layers added; the log line is
        // written only when at least one changed.
        int[] counts = new int[2];
        install(r, counts);
        SEEN.put(r, armor);
        if (counts[0] + counts[1] > 0) {
            BackportCore.LOGGER.info("Armor trims: {}'s armor layer changed to {}; "
                + "{} replaced, {} trim layers added.",
                r.getClass().getSimpleName(), armor == null ? null : armor.getClass().getName(),
                counts[0], counts[1]);
        }
    }

    private static java.util.List<net.minecraft.client.renderer.entity.layers.LayerRenderer<?>> layers(
            net.minecraft.client.renderer.entity.RenderLivingBase<?> renderer) {
        try {
            // findField resolves the field by its SRG name; the Field is then reused for every
            // renderer.
            if (layerField == null) {
                layerField = net.minecraftforge.fml.common.ObfuscationReflectionHelper
                    .findField(net.minecraft.client.renderer.entity.RenderLivingBase.class,
                        "field_177097_h");
            }
            // This is the renderer's own list, not a copy, so the edits made in install change
            // what that renderer draws.
            return (java.util.List<net.minecraft.client.renderer.entity.layers.LayerRenderer<?>>)
                layerField.get(renderer);
        } catch (Exception e) {
            // Any reflection failure is logged and yields null, and every caller then leaves that
            // renderer alone.
            BackportCore.LOGGER.warn("Armor trims: no layer list on {}",
                renderer.getClass().getName());
            return null;
        }
    }

    /** One scan over {@code r}'s layers; {@code counts} gets {layers replaced, trim layers added}. */
    private static void install(
            net.minecraft.client.renderer.entity.RenderLivingBase<?> r, int[] counts) {
        java.util.List<net.minecraft.client.renderer.entity.layers.LayerRenderer<?>> layers = layers(r);
        if (layers == null) {
            return;
        }
        // repair first: drop trim layers whose base armour layer is gone or
        // already followed by another trim layer
        java.util.Set<net.minecraft.client.renderer.entity.layers
            .LayerRenderer<?>> followed = java.util.Collections.newSetFromMap(
                new java.util.IdentityHashMap<>());
        // After a removal, i-- keeps the index on the element that shifted into the freed
        // position.
        for (int i = 0; i < layers.size(); i++) {
            net.minecraft.client.renderer.entity.layers.LayerRenderer<?> layer = layers.get(i);
            if (layer instanceof TrimLayer) {
                net.minecraft.client.renderer.entity.layers.LayerArmorBase<?> armor =
                    ((TrimLayer) layer).armor();
                // Identity check over the whole list, including layers after this trim layer.
                boolean present = false;
                for (net.minecraft.client.renderer.entity.layers.LayerRenderer<?> l : layers) {
                    present |= (l == armor);
                }
                // one trim layer per base armour layer only
                if (!present || !followed.add(armor)) {
                    layers.remove(i);
                    i--;
                }
            }
        }
        // The size is taken before the loop, so TrimLayers appended at the end during this pass
        // are not visited.
        int size = layers.size();
        for (int i = 0; i < size; i++) {
            net.minecraft.client.renderer.entity.layers.LayerRenderer<?> layer = layers.get(i);
            // Replaced layers and bases that already have a trim layer are skipped, so running
            // install again over an unchanged list changes nothing.
            if (layer instanceof net.minecraft.client.renderer.entity.layers.LayerArmorBase
                    && !(layer instanceof TrimmedArmorLayer)
                    && !followed.contains(layer)) {

                // A biped armour layer that TrimmedArmorLayer accepts is swapped in place and
                // keeps its draw position. Any other armour layer gets a TrimLayer appended at the
                // end of the list, so the trim layer draws after every existing layer.
                if (layer instanceof net.minecraft.client.renderer.entity.layers.LayerBipedArmor
                        && TrimmedArmorLayer.canReplace(
                            (net.minecraft.client.renderer.entity.layers.LayerBipedArmor) layer)) {
                    layers.set(i, new TrimmedArmorLayer(
                        r, (net.minecraft.client.renderer.entity.layers.LayerBipedArmor) layer));
                    counts[0]++;
                } else {
                    layers.add(new TrimLayer(r, (net.minecraft.client.renderer.entity.layers
                        .LayerArmorBase) layer));
                    // Recording the base stops the same layer instance, if it appears again later
                    // in the list, from getting a second trim layer.
                    followed.add(layer);
                    counts[1]++;
                }
            }
        }
    }

    static ResourceLocation armorTexture(
            ArmorTrims.Trim trim, ItemStack armor, boolean leggings) {
        // Worked example: a pattern id ns:coast with palette minecraft:gold, for leggings, gives
        // ns:textures/trims/models/armor/coast_leggings_minecraft_gold.png. PalettedTexture.ensure
        // is given that id, the pattern's texture and the palette before the id is returned.
        ResourceLocation palette = trim.material.paletteFor(armor);
        ResourceLocation pattern = trim.pattern.assetId;
        ResourceLocation id = new ResourceLocation(pattern.func_110624_b(),
            "textures/trims/models/armor/" + pattern.func_110623_a()
                + (leggings ? "_leggings" : "") + "_" + palette.func_110624_b()
                + "_" + palette.func_110623_a() + ".png");
        PalettedTexture.ensure(id, trim.pattern.texture(leggings), palette);
        return id;
    }

    /**
     * Every slot other than HEAD, CHEST and LEGS, including both hand slots, maps to "boots".
     */
    static String slotName(EntityEquipmentSlot slot) {
        switch (slot) {
            case HEAD: return "helmet";
            case CHEST: return "chestplate";
            case LEGS: return "leggings";
            default: return "boots";
        }
    }

    /**
     * For CHEST and palette minecraft:gold this gives
     * backportcore:trims/items/chestplate_trim_minecraft_gold, the same name stitch registers, so
     * sprite() can find it in the atlas.
     */
    static ResourceLocation iconSprite(EntityEquipmentSlot slot, ResourceLocation palette) {
        return new ResourceLocation("backportcore",
            "trims/items/" + slotName(slot) + "_trim_" + palette.func_110624_b()
                + "_" + palette.func_110623_a());
    }

    // icon fit of other mods' armor, measured from their baked models at bake
    private static final java.util.Map<net.minecraft.item.Item, double[]> FITS =
        new java.util.HashMap<>();

    /** The icon fit for {@code item}, or {@code null} if none was computed. */
    public static double[] iconFit(net.minecraft.item.Item item) {
        // FITS is filled only during bake, and only for measured items, so vanilla-shaped items
        // and items named in the shape map get null.
        return FITS.get(item);
    }

    /**
     * Icon clip for an armour item, worked out from its unwrapped inventory
     * model; {@code null} for anything else.
     */
    public static boolean[] fallbackClip(net.minecraft.item.Item item) {
        if (!(item instanceof net.minecraft.item.ItemArmor)
                || item.getRegistryName() == null) {
            return null;
        }
        // The stack's current item model is measured. If bake already wrapped it, the wrapped base
        // is used, so the trim itself does not feed into the clip.
        IBakedModel model = Minecraft.func_71410_x().func_175599_af().func_175037_a()
            .func_178089_a(new ItemStack(item));
        if (model instanceof TrimmedItemModel) {
            model = ((TrimmedItemModel) model).base();
        }
        return model == null ? null : IconShapes.clip(model, ((ItemArmor) item).field_77881_a);
    }

    /**
     * Whether this item's icon takes a trim: vanilla-shaped icons always do,
     * then the shape map decides, then the measured fit.
     */
    public static boolean iconTakesTrim(net.minecraft.item.Item item) {
        // The checks run in the same order and use the same thresholds as bake. Both the cover
        // (f[0]) and the overlap (f[1]) must reach their minimums.
        if (ArmorTrims.drawsOnIcon(item)) {
            return true;
        }
        // a curated shape map overrides the fitter
        String fitted = TrimIcons.get(item.getRegistryName());
        if (fitted != null) {
            return !"none".equals(fitted);
        }
        double[] f = FITS.get(item);
        return f != null && f[0] >= IconShapes.MIN_COVER
            && f[1] >= IconShapes.MIN_OVERLAP;
    }

    /** Wrap every registered armour item's icon model that takes a trim with ours. */
    @SubscribeEvent
    public void bake(net.minecraftforge.client.event.ModelBakeEvent event) {
        // an item's custom model location, where it has one, is the model its
        // stack really draws
        Map<Pair<IRegistryDelegate<Item>, Integer>, ModelResourceLocation> custom = customModels();
        // The caches are cleared on every bake, so a resource reload measures the icons again from
        // the new models.
        IconShapes.reset();
        ProjectedTrim.reset();
        FITS.clear();
        int wrapped = 0;
        int modded = 0;
        for (net.minecraft.item.Item item : net.minecraftforge.fml.common.registry
                .ForgeRegistries.ITEMS) {
            // Each item is guarded on its own: a RuntimeException skips and logs that item, and
            // the loop goes on.
            try {
                if (!(item instanceof net.minecraft.item.ItemArmor)) {
                    continue;
                }
                boolean vanillaShape = ArmorTrims.drawsOnIcon(item);
                // The shape map is consulted only for items that are not vanilla-shaped, just as
                // in iconTakesTrim.
                String fitted = vanillaShape ? null : TrimIcons.get(item.getRegistryName());
                if ("none".equals(fitted)) {
                    continue; // the shape map says: never trim this item
                }
                // The customModels entry for metadata 0 is used when it exists; otherwise, or when
                // the map is unreachable, the default registryName#inventory location is used.
                ModelResourceLocation mrl = custom == null ? null
                    : custom.get(Pair.of(item.delegate, 0));
                if (mrl == null) {
                    mrl = new ModelResourceLocation(item.getRegistryName(), "inventory");
                }
                IBakedModel model = event.getModelRegistry().func_82594_a(mrl);
                // A model already wrapped is skipped, so a location shared by several items is
                // wrapped only once.
                if (model == null || model instanceof TrimmedItemModel
                        || (model.func_188618_c())) {
                    continue;
                }
                net.minecraft.inventory.EntityEquipmentSlot slot =
                    ((net.minecraft.item.ItemArmor) item).field_77881_a;
                if (!vanillaShape && fitted == null) {
                    // Only items in armour-type slots are measured. A failed fit is still stored,
                    // so iconTakesTrim can reach the same verdict later.
                    double[] fit = slot.func_188453_a()
                        == net.minecraft.inventory.EntityEquipmentSlot.Type.ARMOR
                            ? IconShapes.fit(model, slot) : null;
                    if (fit != null) {
                        FITS.put(item, fit);
                    }
                    if (fit == null || fit[0] < IconShapes.MIN_COVER || fit[1] < IconShapes.MIN_OVERLAP) {
                        continue;
                    }
                    // modded counts measured items that passed plus items named in the shape map,
                    // and it is always a subset of wrapped.
                    modded++;
                }
                if (fitted != null) {
                    modded++;
                }
                // measured items that don't fill the icon fully get clipped
                boolean[] clip = !vanillaShape && fitted == null
                    && FITS.get(item) != null && FITS.get(item)[1] < 0.999
                        ? IconShapes.clip(model, slot) : null;
                // A clip is computed only for measured items whose overlap is below 0.999: an
                // overlap of 0.95 gets a clip, 1.0 gets null. The wrapper also receives whether
                // the item is non-vanilla-shaped and its shape-map entry.
                event.getModelRegistry().func_82595_a(mrl,
                    new TrimmedItemModel(model, slot, !vanillaShape, fitted, clip));
                wrapped++;
            } catch (RuntimeException e) {
                BackportCore.LOGGER.warn("Armor trims: skipped {} ({}).",
                    item.getRegistryName(), e.toString());
            }
        }
        BackportCore.LOGGER.info(
            "Armor trims: {} armor item models take trims ({} of them other mods' armor"
                + " in vanilla's shapes, shown by ArmorTrims.moddedArmor()).",
            wrapped, modded);
    }

    /** ModelLoader's private {@code customModels} map; {@code null} if unreachable. */
    private static Map<Pair<IRegistryDelegate<Item>, Integer>, ModelResourceLocation> customModels() {
        try {
            // The map is read as a static field through a null instance. Any failure yields null.
            return (Map<Pair<IRegistryDelegate<Item>, Integer>, ModelResourceLocation>)
                ObfuscationReflectionHelper.getPrivateValue(ModelLoader.class, null, "customModels");
        } catch (RuntimeException e) {
            return null; // callers fall back to the plain inventory model id
        }
    }

    /**
     * Whether {@code item} counts as other mods' armor that takes trims, by
     * the {@link ArmorTrims#moddedArmor()} setting.
     */
    static boolean moddedArmor(net.minecraft.item.Item item) {
        // OFF and ALL settle the question outright; any other setting defers to the shape map's
        // checked list.
        switch (ArmorTrims.moddedArmor()) {
            case OFF:
                return false;
            case ALL:
                return true;
            default:
                return TrimIcons.checked(item.getRegistryName());
        }
    }

    static TextureAtlasSprite sprite(ResourceLocation name) {
        // The lookup is by string name in the main atlas, where stitch registered the trim icon
        // and overlay sprites.
        return Minecraft.func_71410_x().func_147117_R().func_110572_b(name.toString());
    }

    @SubscribeEvent
    public void stitch(TextureStitchEvent.Pre event) {
        TextureMap map = event.getMap();
        // Only the main atlas gets trim sprites; any other atlas being stitched is ignored.
        if (map != Minecraft.func_71410_x().func_147117_R()) {
            return;
        }
        // Each palette gets four sprites, one per armour slot, all drawn from that slot's base
        // trim PNG; ten palettes would give forty sprites.
        for (ResourceLocation palette : ArmorTrims.palettes()) {
            for (EntityEquipmentSlot slot : new EntityEquipmentSlot[]
                    { EntityEquipmentSlot.HEAD, EntityEquipmentSlot.CHEST,
                      EntityEquipmentSlot.LEGS, EntityEquipmentSlot.FEET }) {
                ResourceLocation name = iconSprite(slot, palette);
                ResourceLocation source = new ResourceLocation("backportcore",
                    "textures/trims/items/" + slotName(slot) + "_trim.png");
                map.setTextureEntry(new PalettedSprite(name.toString(), source, palette));
            }
        }

        // the shape map's icon overlays, one sprite per palette
        TrimIcons.load();
        // TrimIcons.load runs first so that overlays() reflects the current shape map; each
        // overlay then gets one sprite per palette.
        for (String fitted : TrimIcons.overlays()) {
            for (ResourceLocation palette : ArmorTrims.palettes()) {
                map.setTextureEntry(new PalettedSprite(
                    TrimIcons.sprite(fitted, palette).toString(),
                    TrimIcons.source(fitted), palette));
            }
        }
    }

    /**
     * Set by the first installLayers call, and it also gates beforeRender.
     */
    private static boolean layersInstalled = false;

    /** Wrap the armour layers of every living renderer, once. */
    static void installLayers() {
        if (layersInstalled) {
            return;
        }
        // The flag is set before the scan, so a second call returns at once even if this scan
        // throws.
        layersInstalled = true;
        net.minecraft.client.renderer.entity.RenderManager manager =
            Minecraft.func_71410_x().func_175598_ae();
        // Entity renderers and player skin renderers are scanned together with one shared pair of
        // counts; renderers that are not living renderers are skipped.
        java.util.List<net.minecraft.client.renderer.entity.Render<?>> renderers =
            new java.util.ArrayList<>(manager.field_78729_o.values());
        renderers.addAll(manager.getSkinMap().values());
        int[] counts = new int[2];
        for (net.minecraft.client.renderer.entity.Render<?> r : renderers) {
            if (r instanceof net.minecraft.client.renderer.entity.RenderLivingBase) {
                install((net.minecraft.client.renderer.entity.RenderLivingBase<?>) r, counts);
            }
        }
        BackportCore.LOGGER.info("Armor trims: {} armor layers replaced, "
                + "{} trim layers added.",
            counts[0], counts[1]);
    }

    /** Adds the trim's upgrade lines right after the item's own tooltip lines. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void tooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        ArmorTrims.Trim trim = ArmorTrims.get(stack);
        // Nothing is added for an untrimmed stack or one that ArmorTrims says hides its trim.
        if (trim == null || !ArmorTrims.showsInTooltip(stack)) {
            return;
        }
        List<String> list = event.getToolTip();
        // The insert position is the name line plus the item's own lines, clamped to the list
        // size. For example, with [name, info1, info2, enchant] and two own lines, at is 3 and the
        // trim lines land before enchant. HIGHEST priority lets this run before lower-priority
        // handlers add their lines.
        int at = Math.min(list.size(), 1 + ownLines(event, stack));
        int color = trim.material.color;
        // A gray header comes first, then the pattern and the material, each indented one space as
        // a ColoredTooltipText marker in the material's colour.
        list.add(at,
            TextFormatting.GRAY + I18n.func_135052_a("item.minecraft.smithing_template.upgrade"));
        list.add(at + 1,
            ColoredTooltipText.line(" " + I18n.func_135052_a(trim.pattern.translationKey()), color));
        list.add(at + 2,
            ColoredTooltipText.line(" " + I18n.func_135052_a(trim.material.translationKey()), color));
    }

    /** How many lines the item adds to its own tooltip. */
    private static int ownLines(ItemTooltipEvent event, ItemStack stack) {
        // A stack with no tag counts as having no flags.
        int flags = stack.func_77942_o() ? stack.func_77978_p().func_74762_e("HideFlags") : 0;
        // HideFlags bit 0x20 hides the item's own information lines
        if ((flags & 0x20) != 0) {
            return 0;
        }
        List<String> own = new ArrayList<>();
        try {
            // The item's own information is written into a scratch list only to count its lines;
            // the world is null when there is no player. If that throws, the count is 0 and the
            // trim lines go right after the name.
            stack.func_77973_b().func_77624_a(stack,
                event.getEntityPlayer() == null ? null : event.getEntityPlayer().field_70170_p,
                own, event.getFlags());
        } catch (RuntimeException e) {
            return 0;
        }
        return own.size();
    }

}
