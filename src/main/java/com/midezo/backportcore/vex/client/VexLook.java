/*
 * Decides on the client whether vexes are drawn with the newer model or left to the stock
 * renderer, and swaps the renderer in during drawing. preInit hooks a texture-withholding
 * predicate and a resource reload listener, and loadComplete then builds the modern renderer and
 * runs the first checks. The state is shared between the renderer check (foreign, withheld,
 * layerCount) and the texture check (served). active() needs both to agree. When the withheld flag
 * flips, the vex textures are re-read so the predicate's new answer takes effect, and served is
 * then recomputed.
 */
package com.midezo.backportcore.vex.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.client.TextureLayers;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.util.BackportCheck;
import com.midezo.backportcore.util.ModOwner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderLivingBase;
import net.minecraft.client.renderer.entity.RenderVex;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.EntityVex;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.apache.logging.log4j.Level;

/**
 * Vex の見た目(クライアント側のみ)。1.19.3 の絵が読まれていて、ほかの mod が vex の renderer や層を
 * 変えていなければ、vex を 1.19.3 のモデルで描く。そうでなければ 1.12.2 のモデルと絵のままにする。
 */
@SideOnly(Side.CLIENT)
public final class VexLook {

    /**
     * Version label for the newer look. Nothing in this class reads it.
     */
    public static final String VERSION = "1.19.3";
    /** この版以降の見た目では手に何も持たない姿勢で描く。 */
    public static final String EMPTY_HANDS_POSE = "1.19.4";

    /**
     * The same two textures as TEXTURES, written as asset file paths, which is the form the
     * TextureLayers predicate and withheldFiles compare against.
     */
    private static final List<String> FILES = Arrays.asList(
            "assets/minecraft/textures/entity/illager/vex.png",
            "assets/minecraft/textures/entity/illager/vex_charging.png");
    /**
     * The two textures are always checked and reloaded together, so the look is switched only when
     * both are served.
     */
    private static final ResourceLocation[] TEXTURES = {
            new ResourceLocation("textures/entity/illager/vex.png"),
            new ResourceLocation("textures/entity/illager/vex_charging.png")};
    /** vanilla の層。これ以外の層が RenderVex に乗っていれば置き換えない。 */
    private static final Set<String> VANILLA_LAYERS = new HashSet<>(Arrays.asList(
            "net.minecraft.client.renderer.entity.layers.LayerCustomHead",
            "net.minecraft.client.renderer.entity.layers.LayerElytra",
            "net.minecraft.client.renderer.entity.layers.LayerHeldItem"));

    /**
     * Null until loadComplete runs, and every handler returns early while it is null.
     */
    private static ModernVexRender modern;
    /** Vex をよそ者が描くとき、その理由。なければ置き換える。 */
    @Nullable
    private static String foreign;
    /**
     * Volatile because the predicate given to TextureLayers reads it outside the synchronized
     * apply method.
     */
    private static volatile boolean withheld;
    /** 今 1.19.3 の絵が読まれているか。 */
    private static volatile boolean served;
    /**
     * Forces the first onReload to set served and log it, even when the result equals the initial
     * false.
     */
    private static boolean checked;
    /** 最後に調べたときの、Vex に乗っていた層の数。変わったら調べ直す。 */
    private static int layerCount = -1;

    private VexLook() {}

    public static void preInit() {
        // The instance only carries the event handlers, and all state is static.
        MinecraftForge.EVENT_BUS.register(new VexLook());
        // 置き換えない間は vex の絵も新しくしない。
        TextureLayers.withhold(file -> withheld && FILES.contains(file));
        // Registering onReload here makes every later resource reload recompute served.
        IResourceManager rm = Minecraft.func_71410_x().func_110442_L();
        if (rm instanceof IReloadableResourceManager) {
            ((IReloadableResourceManager) rm).func_110542_a(VexLook::onReload);
        }
    }

    public static void loadComplete() {
        // Must run before refresh, because onWorldLoad and onRender do nothing while modern is
        // null.
        modern = new ModernVexRender(Minecraft.func_71410_x().func_175598_ae());
        refresh("at load complete");
        // Called directly, because the reload listener may not have fired since the renderer was
        // built.
        onReload(Minecraft.func_71410_x().func_110442_L());
    }

    public static boolean active() {
        // True only after load, with both textures served and no foreign renderer or layer found.
        return modern != null && served && foreign == null;
    }

    private static void onReload(IResourceManager rm) {
        // Every file needs a texture layer whose since version is at least 1.19, and a null layer
        // or null since makes the whole check fail.
        boolean all = true;
        for (String file : FILES) {
            TextureLayers.Layer layer = TextureLayers.layerFor(file, Presentation.newest(LookArea.TEXTURES));
            all &= layer != null && layer.since != null && layer.since.isAtLeast("1.19");
        }
        // Also requires the resource manager to report the expected pack for every texture.
        all &= modernServed(rm, Arrays.asList(TEXTURES));
        // Logs only when the answer changes, or on the very first check.
        if (all != served || !checked) {
            checked = true;
            served = all;
            BackportCore.LOGGER.info("Vex look: {} (textures look {}).",
                    all ? "1.19.3's model" : "1.12.2's model", Presentation.newest(LookArea.TEXTURES));
        }
    }

    /** Backport Core の新しい絵のパックがこれらの絵をみな出しているか。 */
    public static boolean modernServed(IResourceManager rm, Iterable<ResourceLocation> textures) {
        // An empty list gives true.
        boolean all = true;
        for (ResourceLocation rl : textures) {
            // A missing texture throws and counts as not served, and try-with-resources closes
            // each resource that did open.
            try (IResource r = rm.func_110536_a(rl)) {
                all &= "backportcore:modern".equals(r.func_177240_d());
            } catch (Exception e) {
                all = false;
            }
        }
        return all;
    }

    /** いまの Vex の renderer を調べ直し、置き換えてよいかを決める。 */
    private static void refresh(String when) {
        // Looks up the renderer registered for the exact EntityVex class in the map held by the
        // manager that loadComplete also passes to ModernVexRender.
        @SuppressWarnings("unchecked")
        Render<?> current = Minecraft.func_71410_x().func_175598_ae().field_78729_o.get(EntityVex.class);
        apply(foreignReason(current), when);
    }

    /**
     * Synchronized because it is reached both from refresh and from onRender. It logs on every
     * call that finds a reason, but reloads textures only when withheld actually flips.
     */
    private static synchronized void apply(@Nullable String why, String when) {
        boolean was = withheld;
        foreign = why;
        withheld = why != null;
        if (why != null) {
            BackportCheck.log(Level.INFO, "vex-look", "vex look: the vex " + why + " (" + when
                    + "); Backport Core leaves it 1.12.2's model and textures.");
        }
        // 状態が変わったら絵を読み直す。
        if (was != withheld) reload();
    }

    private static void reload() {
        // onReload runs only when the texture map could be reached, so served is not recomputed
        // from a half-done reload.
        if (readAgain(Arrays.asList(TEXTURES), "Vex look")) onReload(Minecraft.func_71410_x().func_110442_L());
    }

    /** 読み込み済みのこれらの絵を読み直す。TextureManager に届かなければ false。 */
    public static boolean readAgain(Iterable<ResourceLocation> textures, String look) {
        Minecraft mc = Minecraft.func_71410_x();
        // A null texture manager means nothing is loaded yet, so the caller is told false.
        if (mc.func_110434_K() == null) return false;
        Map<ResourceLocation, ITextureObject> all;
        try {
            all = ObfuscationReflectionHelper.getPrivateValue(
                    TextureManager.class, mc.func_110434_K(), "field_110585_a");
        } catch (RuntimeException e) {
            return false;
        }
        // Textures that were never loaded are skipped, and one failing texture is logged without
        // stopping the others. The result stays true either way.
        for (ResourceLocation rl : textures) {
            ITextureObject t = all.get(rl);
            if (t != null) try {
                t.func_110551_a(mc.func_110442_L());
            } catch (Exception e) {
                BackportCore.LOGGER.warn("{}: could not read {} again", look, rl, e);
            }
        }
        return true;
    }

    @Nullable
    private static String foreignReason(@Nullable Render<?> current) {
        if (current == null) return "has no renderer";
        // Compares the exact class, so even a subclass of RenderVex counts as foreign.
        if (current.getClass() != RenderVex.class) {
            return "is drawn by " + current.getClass().getName() + " from "
                    + ModOwner.ofClass(current.getClass());
        }
        // vanilla の RenderVex でも、よその層が足されていれば 1.12.2 のモデル向けなので置き換えない。
        List<LayerRenderer<?>> layers = layers(current);
        // Records the layer count only on this path. onRender compares against it to notice layers
        // added after the check, and a missing list counts as zero.
        layerCount = layers == null ? 0 : layers.size();
        return foreignLayer(layers, VANILLA_LAYERS);
    }

    /** vanilla の層でない最初の層を理由として返す。なければ null。 */
    @Nullable
    public static String foreignLayer(@Nullable List<LayerRenderer<?>> layers, Set<String> vanilla) {
        // Matches exact class names, so a subclass of a vanilla layer is reported as foreign. A
        // null list gives no reason.
        if (layers != null) for (LayerRenderer<?> layer : layers) {
            String name = layer.getClass().getName();
            if (!vanilla.contains(name)) {
                return "has a render layer " + name + " from " + ModOwner.ofClassName(name)
                        + " for 1.12.2's model";
            }
        }
        return null;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public static List<LayerRenderer<?>> layers(Render<?> render) {
        // Returns null for renderers without a layer list, and also when reflection fails.
        if (!(render instanceof RenderLivingBase)) return null;
        try {
            return ObfuscationReflectionHelper.getPrivateValue(RenderLivingBase.class,
                    (RenderLivingBase<?>) render, "field_177097_h");
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** クライアントのワールドに入るたびに renderer を調べ直す。 */
    @SubscribeEvent
    public void onWorldLoad(WorldEvent.Load event) {
        // Skips the check until loadComplete has built the modern renderer.
        if (event.getWorld().field_72995_K && modern != null) refresh("on joining a world");
    }

    /**
     * Highest priority so the event is canceled before lower listeners run, and those that do not
     * receive canceled events skip this vex.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onRender(RenderLivingEvent.Pre<EntityLivingBase> event) {
        EntityLivingBase entity = event.getEntity();
        // Exact class checks leave subclasses of EntityVex and replaced renderers to their own
        // drawing.
        if (modern == null || entity.getClass() != EntityVex.class) return;
        if (event.getRenderer().getClass() != RenderVex.class) return;
        // 層の数が変わっていたら調べ直す。
        List<LayerRenderer<?>> layers = layers(event.getRenderer());
        // For example, if the last check saw 3 layers and another mod has since added one, 4
        // differs from 3, so apply runs again and finds that layer as the reason.
        if ((layers == null ? 0 : layers.size()) != layerCount) {
            apply(foreignReason(event.getRenderer()), "on drawing one");
        }
        if (!active()) return;
        // Set on every draw, because the textures' newest look can change with any resource
        // reload.
        modern.model().emptyHandsPose = Presentation.isAtLeast(LookArea.TEXTURES, EMPTY_HANDS_POSE);
        // 元の renderer のアウトライン描画の状態を引き継ぐ。
        modern.func_188297_a(outlines(event.getRenderer()));
        // Canceling stops the original renderer, and the modern one then draws at the event's
        // position and partial tick.
        event.setCanceled(true);
        modern.func_76986_a((EntityVex) entity, event.getX(), event.getY(), event.getZ(), entity.field_70177_z,
                event.getPartialRenderTick());
    }

    /** 元の renderer がアウトラインを描くよう設定されているか。 */
    public static boolean outlines(Render<?> renderer) {
        try {
            Boolean on = ObfuscationReflectionHelper.getPrivateValue(Render.class, renderer, "field_188301_f");
            // A null or unreadable field counts as not drawing outlines.
            return on != null && on;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** 新しくしないでおく絵のファイル。 */
    public static Set<String> withheldFiles() {
        // Returns a fresh copy while withheld, so callers cannot change FILES.
        return withheld ? new HashSet<String>(FILES) : Collections.<String>emptySet();
    }
}
