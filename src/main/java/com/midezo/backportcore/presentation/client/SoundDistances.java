package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.Sound;
import net.minecraft.client.audio.SoundManager;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.sound.PlaySoundSourceEvent;
import net.minecraftforge.client.event.sound.PlayStreamingSourceEvent;
import net.minecraftforge.client.event.sound.SoundEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import paulscode.sound.SoundSystem;

/**
 * Applies the per-sound {@code attenuation_distance} of {@code sounds.json}, which 1.12.2 ignores.
 * The distances are read from every domain's {@code sounds.json} on each resource reload, and set
 * on the {@code SoundManager}'s {@code SoundSystem} when a linear sound's source is played, scaled
 * by its volume like Minecraft's own distance.
 */
@SideOnly(Side.CLIENT)
public final class SoundDistances {

    /** The distance 1.12.2 already uses for linear sounds; a sound declaring it needs nothing set. */
    private static final int BASE = 16;

    /** event -> sound file -> attenuation_distance; replaced whole on each reload. */
    private static volatile Map<ResourceLocation, Map<ResourceLocation, Integer>> distances = new HashMap<>();

    /** Diagnostic: how many sources got a distance set. */
    public static volatile int applied;

    private SoundDistances() {}

    /** Registers {@link #reload} as a resource reload listener. */
    static void register(Minecraft mc) {
        IResourceManager rm = mc.func_110442_L();
        // Other managers get no listener, so the distances stay empty.
        if (rm instanceof IReloadableResourceManager) {
            ((IReloadableResourceManager) rm).func_110542_a(SoundDistances::reload);
        }
    }

    /** Reads the attenuation distances from every domain's {@code sounds.json}, in resource pack order; unreadable files are skipped. */
    static void reload(IResourceManager rm) {
        // The new map is built apart and published whole at the end, so a sound played during a
        // reload never sees half a map.
        Map<ResourceLocation, Map<ResourceLocation, Integer>> map = new HashMap<>();
        for (String domain : rm.func_135055_a()) {
            List<IResource> files;
            try {
                // Every pack's sounds.json for the domain is returned. A domain without one throws
                // and is skipped.
                files = rm.func_135056_b(new ResourceLocation(domain, "sounds.json"));
            } catch (Exception e) {
                continue;
            }
            // Going in pack order lets later files add to, or with replace drop, what earlier ones
            // gave an event.
            for (IResource file : files) {
                // A bad file is skipped on its own, and it is closed either way in the finally.
                try (Reader r = new InputStreamReader(file.func_110527_b(), StandardCharsets.UTF_8)) {
                    read(domain, new JsonParser().parse(r).getAsJsonObject(), map);
                } catch (Exception e) {
                    BackportCore.LOGGER.debug("Sound distances: {}'s sounds.json unreadable ({})", domain, e.toString());
                } finally {
                    try {
                        file.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        distances = map;
        int n = 0;
        for (Map<ResourceLocation, Integer> m : map.values()) n += m.size();
        BackportCore.LOGGER.info("Sound distances: {} sounds of {} events set attenuation_distance", n, map.size());
    }

    /** One file's events; {@code replace} drops what earlier files gave the event. */
    private static void read(String domain, JsonObject root, Map<ResourceLocation, Map<ResourceLocation, Integer>> map) {
        for (Map.Entry<String, JsonElement> event : root.entrySet()) {
            // Entries whose value is not an object, or that have no sounds array, are skipped.
            if (!event.getValue().isJsonObject() || !event.getValue().getAsJsonObject().has("sounds")) continue;
            ResourceLocation eventId = new ResourceLocation(domain, event.getKey());
            JsonObject def = event.getValue().getAsJsonObject();
            // This removes earlier files' distances for the event before this file's sounds are
            // added. A replace without attenuation_distance leaves the event with none.
            if (def.has("replace") && def.get("replace").getAsBoolean()) map.remove(eventId);
            for (JsonElement s : def.getAsJsonArray("sounds")) {
                if (!s.isJsonObject()) continue;
                JsonObject o = s.getAsJsonObject();
                if (!o.has("attenuation_distance")) continue;
                // Only sound files; event references are skipped.
                if (o.has("type") && !"file".equals(o.get("type").getAsString())) continue;
                // A non-numeric value throws here, and the caller's catch then skips the rest of
                // the file.
                int d = o.get("attenuation_distance").getAsInt();
                String name = o.get("name").getAsString();
                // A name without a domain is in the file's own domain.
                ResourceLocation fileId = name.contains(":") ? new ResourceLocation(name) : new ResourceLocation(domain, name);
                // If the same file is declared twice for an event, the later value wins.
                map.computeIfAbsent(eventId, k -> new HashMap<>()).put(fileId, d);
            }
        }
    }

    /** The distance declared for a sound file of an event; {@code null} where none was declared. */
    @Nullable
    public static Integer distance(ResourceLocation event, ResourceLocation file) {
        Map<ResourceLocation, Integer> m = distances.get(event);
        return m == null ? null : m.get(file);
    }

    private static void apply(SoundEvent.SoundSourceEvent event) {
        ISound sound = event.getSound();
        Sound file = sound.func_184364_b();
        // Only linear sounds with a resolved sound file are changed.
        if (file == null || sound.func_147656_j() != ISound.AttenuationType.LINEAR) return;
        Integer d = distance(sound.func_147650_b(), file.func_188719_a());
        // A distance equal to BASE is already what 1.12.2 uses.
        if (d == null || d.intValue() == BASE) return;
        try {
            SoundSystem system = (SoundSystem) ReflectionHelper.getPrivateValue(SoundManager.class,
                    event.getManager(), "sndSystem", "field_148620_e");
            // Volume below 1 counts as 1: volume 0.5 with d 32 gives 32, and volume 2 gives 64.
            system.setDistOrRoll(event.getUuid(), Math.max(sound.func_147653_e(), 1.0F) * d.intValue());
            applied++;
        } catch (Exception e) {
            BackportCore.LOGGER.debug("Sound distances: could not set {}'s distance ({})", sound.func_147650_b(), e.toString());
        }
    }

    /** Applies the distances when a sound's or a stream's source is played. */
    public static final class Events {
        @SubscribeEvent
        public void onPlay(PlaySoundSourceEvent event) {
            apply(event);
        }

        @SubscribeEvent
        public void onStream(PlayStreamingSourceEvent event) {
            apply(event);
        }
    }
}
