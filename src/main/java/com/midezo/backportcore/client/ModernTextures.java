package com.midezo.backportcore.client;

import com.midezo.backportcore.BackportCore;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.DefaultResourcePack;
import net.minecraft.client.resources.IResourcePack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Config;
import net.minecraftforge.common.config.ConfigManager;
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Switches between the layered modern texture pack and the built-in classic
 * pack by inserting one of them into the game's default resource pack list.
 */
@SideOnly(Side.CLIENT)
public final class ModernTextures {

    private static LayeredPack modern;
    private static BuiltInPack classic;
    private static boolean active;

    private ModernTextures() { }

    /**
     * Builds both packs, puts the wanted one into the default pack list and
     * registers the event listeners.
     */
    public static void install() {
        // Read the config now so the toggle has its saved value when the packs go in.
        ConfigManager.sync("backportcore", Config.Type.INSTANCE);
        modern = new LayeredPack();
        classic = new BuiltInPack("classic");
        active = wanted();
        apply(active);
        // This receives the list after the chosen pack is already in it.
        ModdedBaseTextures.install(defaultPacks());
        MinecraftForge.EVENT_BUS.register(new Listener());
        MinecraftForge.EVENT_BUS.register(new TexturesPackEntry.Events());
        BackportCore.LOGGER.info("Texture Update: {} ({} texture layers, {} classic textures).",
            active ? "modern textures" : "1.12.2 textures", TextureLayers.all().size(), classic.size());
    }

    /**
     * Logs the active layers and, when modern textures are on, reloads every
     * already loaded texture that a later layer provides.
     */
    public static void afterLoading(net.minecraft.client.Minecraft mc) {
        // Before install() has built the packs there is nothing to log or reload.
        if (modern == null) return;
        int reloaded = 0;
        List<TextureLayers.Layer> layers = modern.active();
        BackportCore.LOGGER.info("Texture Update: layers {} for {}{}",
            layers, com.midezo.backportcore.presentation.Presentation.newest(),
            active ? "" : " (off: 1.12.2 textures)");
        if (!active) return;
        for (TextureLayers.Layer layer : layers) {
            // The base layer (no version) is never read again; only textures from later layers
            // are.
            if (layer.since == null) continue;
            for (String file : layer.files()) {
                // Index entries always start with "assets/" (7 characters), so the domain runs
                // from index 7 to the next slash. For example, "assets/minecraft/textures/a.png"
                // gives domain "minecraft" and path "textures/a.png".
                int slash = file.indexOf('/', 7);
                if (!file.endsWith(".png") || slash < 0) continue;
                net.minecraft.util.ResourceLocation rl = new net.minecraft.util.ResourceLocation(
                    file.substring(7, slash), file.substring(slash + 1));
                net.minecraft.client.renderer.texture.ITextureObject tex = mc.func_110434_K().func_110581_b(rl);
                // Null or non-SimpleTexture objects are skipped, so only textures already loaded
                // as simple images are read again.
                if (tex instanceof net.minecraft.client.renderer.texture.SimpleTexture) {
                    try {
                        ((net.minecraft.client.renderer.texture.SimpleTexture) tex).func_110551_a(mc.func_110442_L());
                        reloaded++;
                    } catch (java.io.IOException e) {
                        BackportCore.LOGGER.warn("Texture Update: could not reload {}", rl, e);
                    }
                }
            }
        }
        if (reloaded > 0) {
            BackportCore.LOGGER.info("Texture Update: read {} texture(s) again from a later layer", reloaded);
        }
    }

    /** Which layers are live for the current era. */
    public static List<TextureLayers.Layer> activeLayers() {
        return modern == null ? java.util.Collections.<TextureLayers.Layer>emptyList() : modern.active();
    }

    @SuppressWarnings("unchecked")
    private static List<IResourcePack> defaultPacks() {
        // This is the game's own list, reached by reflection, so apply() changes it in place.
        return (List<IResourcePack>) ObfuscationReflectionHelper.getPrivateValue(
            Minecraft.class, Minecraft.func_71410_x(), "field_110449_ao");
    }

    private static void apply(boolean useModern) {
        List<IResourcePack> packs = defaultPacks();
        // Both packs are removed first, so repeated calls never leave a pack in twice or both
        // packs in at once.
        packs.remove(modern);
        packs.remove(classic);
        if (useModern) {
            // Right after the vanilla default pack, or first if there is none.
            int at = 0;
            for (int i = 0; i < packs.size(); i++) {
                if (packs.get(i) instanceof DefaultResourcePack) { at = i + 1; break; }
            }
            packs.add(at, modern);
        } else {
            // Above the pack of every mod that owns one of the classic domains,
            // or at the end when none does.
            int at = -1;
            // indexOf gives -1 for an owner not in the list, which max() ignores. For example,
            // owners at 2 and 5 put classic at 6.
            for (String domain : classic.func_110587_b()) {
                IResourcePack owner = FMLClientHandler.instance().getResourcePackFor(domain);
                if (owner != null) at = Math.max(at, packs.indexOf(owner));
            }
            packs.add(at < 0 ? packs.size() : at + 1, classic);
        }
    }

    /** Swaps the packs when this mod's config changes the wanted state. */
    public static final class Listener {
        @SubscribeEvent
        public void onConfigChanged(net.minecraftforge.fml.client.event.ConfigChangedEvent.PostConfigChangedEvent event) {
            if (!"backportcore".equals(event.getModID())) return;
            // Events for other mods, or saves that leave the wanted state unchanged, leave the
            // pack list alone.
            if (wanted() == active) return;
            active = wanted();
            ModernTextures.apply(active);
        }
    }

    /**
     * This stays false until install() has built the packs, whatever the config says.
     */
    public static boolean isActive() { return modern != null && active; }

    /**
     * Both toggles must be on; turning either one off selects the classic pack.
     */
    static boolean wanted() {
        return com.midezo.backportcore.CoreConfig.textures.modernTextures
            && com.midezo.backportcore.CoreConfig.lookAndFeel.newerLook;
    }

    /** Re-applies the packs if the wanted state no longer matches the current one. */
    public static void sync() {
        // Before install() this does nothing, even if the config has changed.
        if (modern != null && wanted() != active) {
            active = wanted();
            apply(active);
        }
    }
}
