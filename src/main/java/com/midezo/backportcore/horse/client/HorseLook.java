/*
 * Decides, on the client, whether horses are drawn by ModernHorseRender or left to 1.12.2's
 * renderer, and switches the coat and marking textures to match. Two conditions must both hold:
 * every newer texture is served (served, recomputed by onReload after each resource reload) and
 * the renderer registered for EntityHorse is unchanged (foreign, set by apply through
 * foreignReason). preInit registers the handlers and the texture filter, and loadComplete builds
 * the renderer and runs both checks for the first time. The renderer is checked again on joining a
 * world and whenever its layer count changes while drawing. A change in withholding rereads the
 * textures, which updates served again.
 */
package com.midezo.backportcore.horse.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.client.TextureLayers;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.util.BackportCheck;
import com.midezo.backportcore.util.ModOwner;
import com.midezo.backportcore.vex.client.VexLook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.passive.AbstractHorse;
import net.minecraft.entity.passive.EntityHorse;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.apache.logging.log4j.Level;

/**
 * The horse's look (client only). While the newer horse textures are served and no other mod has changed the
 * horse's renderer or its layers, horses are drawn with {@link ModernHorseRender} and its armor layer; otherwise
 * they keep 1.12.2's model and textures. Works like the vex's {@link VexLook}, with its texture and layer checks.
 */
@SideOnly(Side.CLIENT)
public final class HorseLook {

    /** 1.12.2's horse renderer, named so that nothing needs the class itself. */
    private static final String VANILLA_RENDER = "net.minecraft.client.renderer.entity.RenderHorse";

    /** The coat and marking textures, which the newer model needs in their newer layout. */
    private static final List<String> FILES = new ArrayList<>();
    /**
     * The same files as FILES and in the same order, as minecraft-domain locations built by
     * dropping the "assets/minecraft/" prefix.
     */
    private static final List<ResourceLocation> TEXTURES = new ArrayList<>();

    static {
        // Coat files come first, then one file for each non-null marking; a null marking adds no
        // file.
        for (String coat : ModernHorseRender.COATS) {
            FILES.add("assets/minecraft/textures/entity/horse/horse_" + coat + ".png");
        }
        for (String marking : ModernHorseRender.MARKINGS) {
            if (marking != null) {
                FILES.add("assets/minecraft/textures/entity/horse/horse_markings_" + marking + ".png");
            }
        }
        for (String file : FILES) {
            // For example "assets/minecraft/textures/entity/horse/horse_<coat>.png" becomes the
            // location "textures/entity/horse/horse_<coat>.png".
            TEXTURES.add(new ResourceLocation(file.substring("assets/minecraft/".length())));
        }
    }

    /**
     * Built once in loadComplete; while it is null, active() is false and both event handlers
     * return at once.
     */
    private static ModernHorseRender modern;
    /** Why another mod draws the horse, or null when it may be replaced. */
    @Nullable
    private static String foreign;
    /**
     * Always equal to foreign != null, since apply sets both together; while it is true, the
     * filter given to TextureLayers.withhold holds back every file in FILES.
     */
    private static volatile boolean withheld;
    /** Whether the newer horse textures are loaded now. */
    private static volatile boolean served;
    /**
     * False until onReload first runs, so that first run always records served and logs, even when
     * the result matches served's default of false.
     */
    private static boolean checked;
    /** The number of layers on the horse's renderer when last checked; a change checks again. */
    private static int layerCount = -1;

    private HorseLook() {}

    /**
     * Must run before loadComplete. The reload listener is added only when the resource manager is
     * reloadable; otherwise served changes only through loadComplete and reload().
     */
    public static void preInit() {
        MinecraftForge.EVENT_BUS.register(new HorseLook());
        // While horses are not replaced, their textures are not made newer either.
        TextureLayers.withhold(file -> withheld && FILES.contains(file));
        IResourceManager rm = Minecraft.func_71410_x().func_110442_L();
        if (rm instanceof IReloadableResourceManager) {
            ((IReloadableResourceManager) rm).func_110542_a(HorseLook::onReload);
        }
    }

    /**
     * The renderer is built first so that refresh, and any reload it triggers, runs with modern
     * set. onReload then runs unconditionally, so served is set even when refresh caused no
     * reread.
     */
    public static void loadComplete() {
        // A horse is drawn 1.1 times the size of its model; its variety picks the texture, so none is fixed.
        modern = new ModernHorseRender(Minecraft.func_71410_x().func_175598_ae(), new ModernHorseModel(0.0F), 1.1F, null);
        refresh("at load complete");
        onReload(Minecraft.func_71410_x().func_110442_L());
    }

    /**
     * All three must hold: the renderer was built, every newer texture is served, and no other
     * mod's renderer or layer was found.
     */
    public static boolean active() {
        return modern != null && served && foreign == null;
    }

    /**
     * served becomes true only if every file in FILES has a layer for the newest texture look and
     * VexLook.modernServed accepts TEXTURES. The &= keeps evaluating every call rather than
     * stopping at the first failure.
     */
    private static void onReload(IResourceManager rm) {
        boolean all = true;
        for (String file : FILES) {
            all &= TextureLayers.layerFor(file, Presentation.newest(LookArea.TEXTURES)) != null;
        }
        all &= VexLook.modernServed(rm, TEXTURES);
        // Logs only on a change or on the first run, so repeated reloads with the same result stay
        // quiet.
        if (all != served || !checked) {
            checked = true;
            served = all;
            BackportCore.LOGGER.info("Horse look: {} (textures look {}).",
                    all ? "the newer model" : "1.12.2's model", Presentation.newest(LookArea.TEXTURES));
        }
    }

    /** Looks at the horse's renderer again and decides whether it may be replaced. */
    private static void refresh(String when) {
        // Null when nothing is registered for EntityHorse, which foreignReason reports as "has no
        // renderer".
        Render<?> current = Minecraft.func_71410_x().func_175598_ae().field_78729_o.get(EntityHorse.class);
        apply(foreignReason(current), when);
    }

    /**
     * Called both from refresh and from onRender, and synchronized so that foreign and withheld
     * change together. It logs every time a reason is given. A reread happens only when withheld
     * flips: for example, another mod adding a layer after load turns withheld from false to true,
     * the textures are read again, and served is recomputed.
     */
    private static synchronized void apply(@Nullable String why, String when) {
        boolean was = withheld;
        foreign = why;
        withheld = why != null;
        if (why != null) {
            BackportCheck.log(Level.INFO, "horse-look", "horse look: the horse " + why + " (" + when
                    + "); Backport Core leaves it 1.12.2's model and textures.");
        }
        // Withholding changes which textures are served, so they are read again.
        if (was != withheld) reload();
    }

    private static void reload() {
        // When readAgain returns false, served keeps its last value.
        if (VexLook.readAgain(TEXTURES, "Horse look")) onReload(Minecraft.func_71410_x().func_110442_L());
    }

    @Nullable
    private static String foreignReason(@Nullable Render<?> current) {
        if (current == null) return "has no renderer";
        // The exact class name is compared, so a subclass of the vanilla renderer also counts as
        // another mod's.
        if (!VANILLA_RENDER.equals(current.getClass().getName())) {
            return "is drawn by " + current.getClass().getName() + " from "
                    + ModOwner.ofClass(current.getClass());
        }
        // 1.12.2's horse renderer has no layers, so any layer is another mod's, made for 1.12.2's model.
        List<LayerRenderer<?>> layers = VexLook.layers(current);
        // The count is recorded only for the vanilla renderer, with a null layer list counted as
        // 0; onRender compares against it to spot added layers.
        layerCount = layers == null ? 0 : layers.size();
        return VexLook.foreignLayer(layers, Collections.emptySet());
    }

    /** Each time the client joins a world, the renderer is looked at again. */
    @SubscribeEvent
    public void onWorldLoad(WorldEvent.Load event) {
        // Does nothing before loadComplete, when modern is still null.
        if (event.getWorld().field_72995_K && modern != null) refresh("on joining a world");
    }

    /**
     * At the highest priority this handler can cancel the event before listeners of lower priority
     * run.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onRender(RenderLivingEvent.Pre<EntityLivingBase> event) {
        EntityLivingBase entity = event.getEntity();
        // The exact-class test leaves subclasses of EntityHorse and other AbstractHorse kinds to
        // their own renderers.
        if (modern == null || entity.getClass() != EntityHorse.class) return;
        if (!VANILLA_RENDER.equals(event.getRenderer().getClass().getName())) return;
        List<LayerRenderer<?>> layers = VexLook.layers(event.getRenderer());
        // A different layer count, such as a layer another mod added after the last check, decides
        // foreign again. This happens before the active() test, so the drawing that detects the
        // layer is already left to vanilla.
        if ((layers == null ? 0 : layers.size()) != layerCount) {
            apply(foreignReason(event.getRenderer()), "on drawing one");
        }
        if (!active()) return;
        // The outline setting of the replaced renderer carries over.
        modern.func_188297_a(VexLook.outlines(event.getRenderer()));
        // Cancelling stops the vanilla renderer from drawing the same horse again; the modern
        // renderer then draws it at the event's position.
        event.setCanceled(true);
        modern.func_76986_a((AbstractHorse) entity, event.getX(), event.getY(), event.getZ(), entity.field_70177_z,
                event.getPartialRenderTick());
    }
}
