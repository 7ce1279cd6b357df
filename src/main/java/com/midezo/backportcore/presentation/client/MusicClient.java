package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.MenuMusic;
import com.midezo.backportcore.presentation.Presentation;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.PositionedSound;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.audio.SoundManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.init.SoundEvents;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The client side of the music presentation: Music Frequency's gap, music going on while
 * paused, the UI click volume, the sound slider previews, and the now-playing toast
 * (Music Toast).
 */
@SideOnly(Side.CLIENT)
public final class MusicClient {
    /**
     * Music file paths of the older tracks, mapped to the translation keys of their names.
     */
    static final Map<String, String> OLD_TRACKS = new HashMap<>();

    static {
        String[][] names = {
                {"game/calm1", "game.minecraft"},
                {"game/calm2", "game.clark"},
                {"game/calm3", "game.sweden"},
                {"game/hal1", "game.subwoofer_lullaby"},
                {"game/hal2", "game.living_mice"},
                {"game/hal3", "game.haggstrom"},
                {"game/hal4", "game.danny"},
                {"game/nuance1", "game.key"},
                {"game/nuance2", "game.oxygene"},
                {"game/piano1", "game.dry_hands"},
                {"game/piano2", "game.wet_hands"},
                {"game/piano3", "game.mice_on_venus"},
                {"game/creative/creative1", "game.creative.biome_fest"},
                {"game/creative/creative2", "game.creative.blind_spots"},
                {"game/creative/creative3", "game.creative.haunt_muskie"},
                {"game/creative/creative4", "game.creative.aria_math"},
                {"game/creative/creative5", "game.creative.dreiton"},
                {"game/creative/creative6", "game.creative.taswell"},
                {"game/nether/nether1", "game.nether.concrete_halls"},
                {"game/nether/nether2", "game.nether.dead_voxel"},
                {"game/nether/nether3", "game.nether.warmth"},
                {"game/nether/nether4", "game.nether.ballad_of_the_cats"},
                {"game/end/end", "game.end.the_end"},
                {"game/end/boss", "game.end.boss"},
                {"game/end/credits", "game.end.alpha"},
                {"menu/menu1", "menu.mutation"},
                {"menu/menu2", "menu.moog_city_2"},
                {"menu/menu3", "menu.beginning_2"},
                {"menu/menu4", "menu.floating_trees"}
        };
        for (String[] n : names) {
            // Stored under the full path with both prefixes. For example, {"game/calm1",
            // "game.minecraft"} becomes "music/game/calm1" -> "music.game.minecraft", which is the
            // form trackKey looks up.
            OLD_TRACKS.put("music/" + n[0], "music." + n[1]);
        }
    }

    /** Diagnostic counters. */
    public static volatile int toastFrames;
    public static volatile int resumedChannels;
    public static volatile int previews;

    /** Whether the music presentation is live. */
    public static boolean active() {
        return Presentation.MUSIC_FREQUENCY.isShown();
    }

    /** The music delay for the engine's scheduler, scaled by the Music Frequency setting. */
    public static int delay(int minDelay, int maxDelay, Random random) {
        return MenuMusic.frequencyDelay(Presentation.MUSIC_FREQUENCY.get(), minDelay, maxDelay, random);
    }

    /**
     * While the game is paused, keep the music playing; also end a volume drag once the
     * left button is up.
     */
    @SubscribeEvent
    public void tick(net.minecraftforge.fml.common.gameevent.TickEvent.ClientTickEvent event) {
        // The tick event fires in both phases; acting only on END runs this once per tick.
        if (event.phase != net.minecraftforge.fml.common.gameevent.TickEvent.Phase.END) return;
        if (!active()) return;
        Minecraft mc = Minecraft.func_71410_x();
        // Music channels are only resumed while the game is paused; otherwise the engine plays
        // them itself.
        if (mc.func_147113_T()) {
            resumeMusic(mc.func_147118_V());
        }
        // The drag can end off the slider or with the window unfocused: watch the button's
        // truth instead of trusting the mouse-up event alone.
        if (draggingVolume && !org.lwjgl.input.Mouse.isButtonDown(0)) {
            draggingVolume = false;
        }
    }

    /**
     * Resume the music channels paused by the engine. Each one is taken out of
     * SoundManager's paused set before it plays again. Reflective and best-effort:
     * failures log rather than crash the tick.
     */
    private static void resumeMusic(SoundHandler handler) {
        try {
            SoundManager manager = (SoundManager) ObfuscationReflectionHelper.getPrivateValue(
                    SoundHandler.class, handler, "field_147694_f");
            java.util.Collection<String> paused = (java.util.Collection<String>)
                    ObfuscationReflectionHelper.getPrivateValue(SoundManager.class, manager,
                            "field_189000_p");
            // With nothing paused, the category map and the sound system are never read.
            if (paused == null || paused.isEmpty()) return;

            @SuppressWarnings("unchecked")
            com.google.common.collect.Multimap<net.minecraft.util.SoundCategory, String> categories =
                    (com.google.common.collect.Multimap<net.minecraft.util.SoundCategory, String>)
                            ObfuscationReflectionHelper.getPrivateValue(SoundManager.class, manager,
                                    "field_188776_k");
            paulscode.sound.SoundSystem system = (paulscode.sound.SoundSystem)
                    ObfuscationReflectionHelper.getPrivateValue(SoundManager.class, manager,
                            "field_148620_e");

            java.util.Collection<String> music = categories.get(net.minecraft.util.SoundCategory.MUSIC);
            // This loops over a snapshot array rather than the live multimap view, so a change to
            // the map while channels start does not break the loop.
            for (String channel : music.toArray(new String[0])) {
                // remove() is true only for a channel that really was paused. A music channel that
                // was never paused is not played again, and each resumed channel is counted once.
                if (paused.remove(channel)) {
                    system.play(channel);
                    resumedChannels++;
                }
            }
        } catch (RuntimeException e) {
            // An upstream rename or a mod's SoundManager mixin shouldn't crash the tick.
            BackportCore.LOGGER.debug("Presentation: music could not go on while paused", e);
        }
    }

    /**
     * Apply the UI volume to the button click played on master. LOW priority so other
     * mods adjust first; no-op at 100%.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void sound(PlaySoundEvent event) {
        ISound sound = event.getResultSound();
        if (sound == null || !active()) return;
        // Only the click sound played on MASTER is changed; the same sound in another category,
        // and every other sound, pass through.
        if (!SoundEvents.field_187909_gi.func_187503_a().equals(sound.func_147650_b())
                || sound.func_184365_d() != SoundCategory.MASTER) return;
        float volume = (float) Presentation.UI_VOLUME.get();
        // At or above 1 the event is left as it is, so other handlers' result stands.
        if (volume >= 1) return;
        // Zero or below clears the result sound, so no click plays.
        event.setResultSound(volume <= 0 ? null : new UiSound(volume));
    }

    /** Whether the left button is held on the sound options page. */
    private boolean draggingVolume;

    /**
     * On the sound options page, track a left-button drag and, when it is let go outside
     * a world, preview the category under the cursor.
     */
    @SubscribeEvent
    public void mouse(net.minecraftforge.client.event.GuiScreenEvent.MouseInputEvent.Post event) {
        if (!(event.getGui() instanceof net.minecraft.client.gui.GuiScreenOptionsSounds)
                || !Presentation.isAtLeast(LookArea.MUSIC, "1.21.9")) return;
        Minecraft mc = Minecraft.func_71410_x();
        // Only left-button events count; other buttons leave draggingVolume as it is.
        if (org.lwjgl.input.Mouse.getEventButton() != 0) return;
        if (org.lwjgl.input.Mouse.getEventButtonState()) {
            draggingVolume = true;
        } else if (draggingVolume) {
            // Only without a world; in a world the tick clears the drag once the button is up.
            if (mc.field_71441_e == null) {
                draggingVolume = false;
                preview(mc);
            }
        }
    }

    /**
     * Preview the category that was just released: a sample sound at full volume, routed
     * through that category so its slider's value is what's heard.
     */
    private static void preview(Minecraft mc) {
        SoundCategory category = hoveredCategory(mc);
        // MUSIC and MASTER have no sample and are never previewed.
        if (category == null || category == SoundCategory.MUSIC || category == SoundCategory.MASTER) return;
        SoundEvent sample;
        switch (category) {
            case RECORDS: sample = SoundEvents.field_187682_dG; break;
            case WEATHER: sample = SoundEvents.field_187918_gr; break;
            case BLOCKS: sample = SoundEvents.field_187577_bU; break;
            case HOSTILE: sample = SoundEvents.field_187899_gZ; break;
            case NEUTRAL: sample = SoundEvents.field_187558_ak; break;
            case PLAYERS: sample = SoundEvents.field_187537_bA; break;
            case AMBIENT: sample = SoundEvents.field_187674_a; break;
            case VOICE: sample = SoundEvents.field_187910_gj; break;
            // Any other category plays nothing.
            default: return;
        }
        // Volume and pitch are 1, there is no repeat, and attenuation is NONE at the origin, so
        // only the category's slider sets how loud it sounds.
        mc.func_147118_V().func_147682_a(new net.minecraft.client.audio.PositionedSoundRecord(
                sample.func_187503_a(), category, 1.0F, 1.0F, false, 0,
                ISound.AttenuationType.NONE, 0.0F, 0.0F, 0.0F));
        previews++;
    }

    /** The category under the hand on the sound options page, or null. */
    @javax.annotation.Nullable
    private static SoundCategory hoveredCategory(Minecraft mc) {
        if (!(mc.field_71462_r instanceof net.minecraft.client.gui.GuiScreenOptionsSounds)) return null;
        @SuppressWarnings("unchecked")
        java.util.List<net.minecraft.client.gui.GuiButton> buttons = (java.util.List<net.minecraft.client.gui.GuiButton>)
                ObfuscationReflectionHelper.getPrivateValue(net.minecraft.client.gui.GuiScreen.class,
                        mc.field_71462_r, "field_146292_n");
        // Window pixels are scaled to GUI units, and Y is flipped because the mouse Y counts from
        // the bottom. Example: window height 480, GUI height 240, event Y 479 -> 240 - 239 - 1 =
        // 0, the top row.
        int x = org.lwjgl.input.Mouse.getEventX() * mc.field_71462_r.field_146294_l / mc.field_71443_c;
        int y = mc.field_71462_r.field_146295_m
                - org.lwjgl.input.Mouse.getEventY() * mc.field_71462_r.field_146295_m / mc.field_71440_d - 1;
        for (net.minecraft.client.gui.GuiButton b : buttons) {
            // The hit test is half-open on the right and bottom. The button's field_146127_k must
            // be a valid index into SoundCategory.values(); other buttons never match.
            if (x >= b.field_146128_h && y >= b.field_146129_i
                    && x < b.field_146128_h + b.field_146120_f && y < b.field_146129_i + b.field_146121_g
                    && b.field_146127_k >= 0 && b.field_146127_k < SoundCategory.values().length) {
                // The first matching button wins.
                return SoundCategory.values()[b.field_146127_k];
            }
        }
        return null;
    }

    /** The button click played on master, at its 0.25 volume scaled by the UI volume. */
    static final class UiSound extends PositionedSound {
        UiSound(float volume) {
            super(SoundEvents.field_187909_gi, SoundCategory.MASTER);
            // Example: UI volume 0.4 -> 0.25 * 0.4 = 0.1.
            this.field_147662_b = 0.25F * volume;
            this.field_147663_c = 1.0F;
            // NONE: a UI sound has no source position.
            this.field_147666_i = ISound.AttenuationType.NONE;
        }
    }

    private static final ResourceLocation TOAST =
            new ResourceLocation("textures/gui/sprites/toast/now_playing.png");
    private static final ResourceLocation NOTES =
            new ResourceLocation("textures/gui/sprites/icon/music_notes.png");
    /** The soft toast gray. */
    private static final int TEXT_COLOR = 0x9D9D97;
    private static final long TOAST_MS = 5000;
    private static final long SLIDE_MS = 600;

    /** The track seen on the previous frame. */
    @javax.annotation.Nullable
    private ISound lastTrack;
    /** When the current track's toast started; -1 when no toast is due. */
    private long toastStart = -1;

    /**
     * The translation key for a track's name: the older tracks' own keys, otherwise the
     * sound path with dots for slashes.
     */
    @Nullable
    static String trackKey(@Nullable ISound sound) {
        // Null when there is no sound or it has nothing resolved; frame() then draws no toast.
        if (sound == null || sound.func_184364_b() == null) return null;
        String path = sound.func_184364_b().func_188719_a().func_110623_a();
        String old = OLD_TRACKS.get(path);
        // A path not in the table only has its slashes swapped, e.g. "music/game/foo" ->
        // "music.game.foo".
        return old != null ? old : path.replace('/', '.');
    }

    /**
     * The now-playing toast: slides in when a new track starts (if Music Toast asks for
     * it), stays for a while and slides out; on the pause menu it is shown in full.
     */
    @SubscribeEvent
    public void frame(net.minecraftforge.fml.common.gameevent.TickEvent.RenderTickEvent event) {
        if (event.phase != net.minecraftforge.fml.common.gameevent.TickEvent.Phase.END) return;
        if (!active() || "never".equals(com.midezo.backportcore.presentation.Presentation.MUSIC_TOAST.get())) return;
        Minecraft mc = Minecraft.func_71410_x();
        ISound playing = GameMusic.currentTrack(mc);
        long now = net.minecraft.client.Minecraft.func_71386_F();
        // This compares references, so a new ISound counts as a new track even for the same file.
        // A change to null sets toastStart back to -1.
        if (playing != lastTrack) {
            lastTrack = playing;
            // Only "pause_menu_and_toast" starts a sliding toast. Other values besides "never"
            // leave -1, so the toast shows only on the pause menu.
            toastStart = (playing != null && "pause_menu_and_toast".equals(
                    com.midezo.backportcore.presentation.Presentation.MUSIC_TOAST.get())) ? now : -1;
        }
        String key = trackKey(playing);
        // Nothing is drawn when the key has no translation or the toast texture is absent.
        if (key == null || !net.minecraft.client.resources.I18n.func_188566_a(key)
                || com.midezo.backportcore.presentation.Presentation.asset(TOAST.func_110623_a()) == null) return;
        float shown;
        if (mc.field_71462_r instanceof net.minecraft.client.gui.GuiIngameMenu) {
            // The pause menu shows the toast in full.
            shown = 1;
        } else {
            if (toastStart < 0) return;
            long t = now - toastStart;
            // After 5600 ms (slide-in plus stay) the toast is gone.
            if (t >= SLIDE_MS + TOAST_MS) return;
            // Examples: t = 300 -> 0.5 while sliding in; from 600 to 5000 -> 1; t = 5300 -> 1 -
            // 300/600 = 0.5 while sliding out. The slide-out begins at TOAST_MS, not after a full
            // 5000 ms of display.
            shown = t < SLIDE_MS ? t / (float) SLIDE_MS
                    : t > TOAST_MS ? 1 - (t - TOAST_MS) / (float) SLIDE_MS : 1;
        }
        draw(mc, I18n.func_135052_a(key), shown);
    }

    private static void draw(Minecraft mc, String name, float shown) {
        net.minecraft.client.gui.FontRenderer font = mc.field_71466_p;
        // 30 pixels for the icon, then the text, then 7 of padding; e.g. a text width of 60 gives
        // 97.
        int width = 30 + font.func_78256_a(name) + 7;
        net.minecraft.client.gui.ScaledResolution res = new net.minecraft.client.gui.ScaledResolution(mc);
        // GL_DEPTH_BUFFER_BIT, then GL_PROJECTION and GL_MODELVIEW.
        net.minecraft.client.renderer.GlStateManager.func_179086_m(256);
        net.minecraft.client.renderer.GlStateManager.func_179128_n(5889);
        net.minecraft.client.renderer.GlStateManager.func_179096_D();
        // The orthographic projection spans the scaled screen with depth 1000..3000; the -2000 z
        // below puts the toast inside that range.
        net.minecraft.client.renderer.GlStateManager.func_179130_a(0, res.func_78327_c(),
                res.func_78324_d(), 0, 1000, 3000);
        net.minecraft.client.renderer.GlStateManager.func_179128_n(5888);
        net.minecraft.client.renderer.GlStateManager.func_179096_D();
        // Shown 0 puts the toast fully off the left edge and 1 puts it at x = 0. Example: width
        // 97, shown 0.5 -> -48.5.
        net.minecraft.client.renderer.GlStateManager.func_179109_b(width * shown - width, 0, -2000);
        net.minecraft.client.renderer.GlStateManager.func_179147_l();
        // Reset the color so the sprites draw untinted by the last draw.
        net.minecraft.client.renderer.GlStateManager.func_179131_c(1, 1, 1, 1);

        mc.func_110434_K().func_110577_a(TOAST);
        // The sheet is taken as 160x32 with a 4-pixel border, stretched to width x 30.
        nineSlice(0, 0, width, 30, 160, 32, 4);
        if (com.midezo.backportcore.presentation.Presentation.asset(NOTES.func_110623_a()) != null) {
            mc.func_110434_K().func_110577_a(NOTES);
            // Eight frames of 100 ms each, looping every 800 ms; each frame is a 16-pixel row of a
            // 16x128 sheet.
            int frame = (int) (net.minecraft.client.Minecraft.func_71386_F() / 100 % 8);
            net.minecraft.client.gui.Gui.func_146110_a(7, 7, 0, frame * 16f, 16, 16, 16, 128);
        }
        font.func_78276_b(name, 30, 11, TEXT_COLOR);

        toastFrames++;
    }

    /** Nine-slice draw from one sheet: border-sized corners and edges, stretched middles. */
    private static void nineSlice(int x, int y, int w, int h, int tw, int th, int border) {
        // Example: w = 97, border 4 -> xs {0, 4, 93, 97}; us {0, 4, 156, 160}.
        int[] xs = {0, border, w - border, w};
        int[] us = {0, border, tw - border, tw};
        int[] ys = {0, border, h - border, h};
        int[] vs = {0, border, th - border, th};
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                int dw = xs[i + 1] - xs[i];
                int dh = ys[j + 1] - ys[j];
                // Slices with no width or height are skipped, e.g. the middle column when w is
                // exactly twice the border.
                if (dw > 0 && dh > 0) {
                    net.minecraft.client.gui.Gui.func_152125_a(x + xs[i], y + ys[j],
                            us[i], vs[j], us[i + 1] - us[i], vs[j + 1] - vs[j], dw, dh, tw, th);
                }
            }
        }
    }
}
