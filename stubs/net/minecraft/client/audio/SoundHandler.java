// Stand-in for net.minecraft.client.audio.SoundHandler (net.minecraft): the sound events read from every sounds.json; plays through the SoundManager, which records what plays.
package net.minecraft.client.audio;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.IResourceManagerReloadListener;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.ITickable;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;

public class SoundHandler implements IResourceManagerReloadListener, ITickable {
    public static final Sound field_147700_a = new Sound("meta:missing_sound", 1.0F, 1.0F, 1, Sound.Type.FILE, false);
    private final Map<ResourceLocation, SoundEventAccessor> field_147697_e = new HashMap<>();
    private final SoundManager field_147694_f;
    private final IResourceManager field_147695_d;

    public SoundHandler(IResourceManager manager, GameSettings settings) {
        this.field_147695_d = manager;
        this.field_147694_f = new SoundManager(this, settings);
    }

    @Override
    public void func_110549_a(IResourceManager resourceManager) {
        this.field_147697_e.clear();
        for (String domain : resourceManager.func_135055_a()) {
            try {
                for (IResource resource : resourceManager.func_135056_b(new ResourceLocation(domain, "sounds.json"))) {
                    // A sounds.json that fails to parse is skipped here without any message, while
                    // Minecraft's SoundHandler logs a warning naming the domain.
                    try (InputStream in = resource.func_110527_b()) {
                        JsonElement json = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
                        if (json.isJsonObject()) {
                            this.read(domain, json.getAsJsonObject());
                        }
                    } catch (RuntimeException e) {
                        // a broken sounds.json adds nothing
                    }
                }
            } catch (IOException e) {
                // a domain without sounds.json adds nothing
            }
        }
        this.field_147694_f.func_148596_a();
    }

    private void read(String domain, JsonObject root) {
        for (Map.Entry<String, JsonElement> event : root.entrySet()) {
            if (!event.getValue().isJsonObject()) {
                continue;
            }
            JsonObject def = event.getValue().getAsJsonObject();
            ResourceLocation id = new ResourceLocation(domain, event.getKey());
            boolean replace = def.has("replace") && def.get("replace").getAsBoolean();
            String subtitle = def.has("subtitle") ? def.get("subtitle").getAsString() : null;
            SoundEventAccessor accessor = this.field_147697_e.get(id);
            if (accessor == null || replace) {
                accessor = new SoundEventAccessor(id, subtitle);
                this.field_147697_e.put(id, accessor);
            }
            if (!def.has("sounds")) {
                continue;
            }
            for (JsonElement element : def.getAsJsonArray("sounds")) {
                final Sound sound;
                if (element.isJsonPrimitive()) {
                    sound = new Sound(qualify(domain, element.getAsString()), 1.0F, 1.0F, 1, Sound.Type.FILE, false);
                } else {
                    JsonObject o = element.getAsJsonObject();
                    Sound.Type type = o.has("type") ? Sound.Type.func_188704_a(o.get("type").getAsString()) : Sound.Type.FILE;
                    sound = new Sound(qualify(domain, o.get("name").getAsString()),
                            o.has("volume") ? o.get("volume").getAsFloat() : 1.0F,
                            o.has("pitch") ? o.get("pitch").getAsFloat() : 1.0F,
                            o.has("weight") ? o.get("weight").getAsInt() : 1,
                            type == null ? Sound.Type.FILE : type,
                            o.has("stream") && o.get("stream").getAsBoolean());
                }
                if (sound.func_188722_g() == Sound.Type.SOUND_EVENT) {
                    final ResourceLocation target = sound.func_188719_a();
                    accessor.func_188715_a(new ISoundEventAccessor<Sound>() {
                        @Override
                        public int func_148721_a() {
                            SoundEventAccessor other = SoundHandler.this.field_147697_e.get(target);
                            return other == null ? 0 : other.func_148721_a();
                        }

                        @Override
                        public Sound func_148720_g() {
                            SoundEventAccessor other = SoundHandler.this.field_147697_e.get(target);
                            return other == null ? field_147700_a : other.func_148720_g();
                        }
                    });
                } else {
                    // A file entry is added here without checking that its .ogg exists, while
                    // Minecraft's SoundHandler skips a missing file with a warning.
                    accessor.func_188715_a(sound);
                }
            }
        }
    }

    private static String qualify(String domain, String name) {
        return name.indexOf(':') >= 0 ? name : domain + ":" + name;
    }

    @Nullable
    public SoundEventAccessor func_184398_a(ResourceLocation location) {
        return this.field_147697_e.get(location);
    }

    public void func_147682_a(ISound sound) {
        this.field_147694_f.func_148611_c(sound);
    }

    @Override
    public void func_73660_a() {
        this.field_147694_f.func_148605_d();
    }

    public void func_147687_e() {
        this.field_147694_f.func_148604_f();
    }

    public void func_184399_a(SoundCategory category, float volume) {
        // Setting MASTER to zero stops nothing in this stub, since the manager returns at once for
        // MASTER. Minecraft's SoundHandler stops every sound in that case.
        this.field_147694_f.func_188771_a(category, volume);
    }

    public void func_147683_b(ISound sound) {
        this.field_147694_f.func_148602_b(sound);
    }

    public boolean func_147692_c(ISound sound) {
        return this.field_147694_f.func_148597_a(sound);
    }

    /** Every sound asked to play so far (after Forge's PlaySoundEvent), oldest first; known or not. */
    public java.util.List<ISound> played() {
        return this.field_147694_f.played();
    }
}
