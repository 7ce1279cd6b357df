// Stand-in for net.minecraft.client.gui.GuiSubtitleOverlay (net.minecraft): the subtitles of sounds played in the last 3 seconds; draws nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.SoundEventAccessor;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.text.ITextComponent;

public class GuiSubtitleOverlay extends Gui {
    private final Minecraft field_184069_a;
    private final List<Subtitle> field_184070_b = new ArrayList<>();
    /** How many of the sound handler's played sounds have been looked at. */
    private int seen;

    public GuiSubtitleOverlay(Minecraft mc) {
        this.field_184069_a = mc;
    }

    public void func_184068_a(ScaledResolution resolution) {
        List<ISound> played = this.field_184069_a.func_147118_V().played();
        for (; this.seen < played.size(); this.seen++) {
            if (this.field_184069_a.field_71474_y.field_186717_N) {
                this.func_184067_a(played.get(this.seen));
            }
        }
        if (!this.field_184069_a.field_71474_y.field_186717_N || this.field_184070_b.isEmpty()) {
            return;
        }
        long now = Minecraft.func_71386_F();
        FontRenderer font = this.field_184069_a.field_71466_p;
        int y = 0;
        for (Iterator<Subtitle> it = this.field_184070_b.iterator(); it.hasNext(); ) {
            Subtitle subtitle = it.next();
            if (subtitle.start + 3000L <= now) {
                it.remove();
                continue;
            }
            // Fades from white to grey over the three seconds.
            float age = (float) (now - subtitle.start) / 3000.0F;
            // Fades only down to 180 in this stub, whereas Minecraft moves the grey from 255 down
            // to 75 over the three seconds.
            int grey = 255 - (int) (age * 75.0F);
            // Sizes each box to its own line, whereas Minecraft sizes every box to the widest
            // subtitle and adds arrows pointing toward the sound.
            int half = font.func_78256_a(subtitle.text) / 2 + 1;
            GlStateManager.func_179094_E();
            GlStateManager.func_179109_b((float) resolution.func_78326_a() - half - 2.0F, (float) (resolution.func_78328_b() - 30 - y * 10), 0.0F);
            func_73734_a(-half - 1, -5, half + 1, 5, 0xCC000000);
            font.func_175063_a(subtitle.text, (float) -half + 1.0F, -4.0F, 0xFF000000 | grey << 16 | grey << 8 | grey);
            GlStateManager.func_179121_F();
            y++;
        }
    }

    /** A sound started: its subtitle (if its event has one) is shown or shown again. */
    public void func_184067_a(ISound sound) {
        SoundEventAccessor accessor = this.field_184069_a.func_147118_V().func_184398_a(sound.func_147650_b());
        ITextComponent text = accessor == null ? null : accessor.func_188712_c();
        if (text == null) {
            return;
        }
        String line = text.func_150254_d();
        for (Subtitle subtitle : this.field_184070_b) {
            if (subtitle.text.equals(line)) {
                subtitle.start = Minecraft.func_71386_F();
                return;
            }
        }
        this.field_184070_b.add(new Subtitle(line));
    }

    public static class Subtitle {
        private final String text;
        private long start = Minecraft.func_71386_F();

        public Subtitle(String text) {
            this.text = text;
        }
    }
}
