// Stand-in for net.minecraft.client.audio.MusicTicker (net.minecraft): plays the situation's music track after a random delay.
package net.minecraft.client.audio;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ITickable;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

public class MusicTicker implements ITickable {
    private final Random field_147679_a = new Random();
    private final Minecraft field_147677_b;
    @Nullable
    private ISound field_147678_c;
    private int field_147676_d = 100;

    public MusicTicker(Minecraft mc) {
        this.field_147677_b = mc;
    }

    @Override
    public void func_73660_a() {
        MusicType type = this.field_147677_b.func_147109_W();
        if (this.field_147678_c != null) {
            if (!type.func_188768_a().func_187503_a().equals(this.field_147678_c.func_147650_b())) {
                this.field_147677_b.func_147118_V().func_147683_b(this.field_147678_c);
                this.field_147676_d = this.field_147679_a.nextInt(type.func_148634_b() / 2 + 1);
            }
            if (!this.field_147677_b.func_147118_V().func_147692_c(this.field_147678_c)) {
                this.field_147678_c = null;
                this.field_147676_d = Math.min(type.func_148634_b() + this.field_147679_a.nextInt(type.func_148633_c() - type.func_148634_b() + 1),
                        this.field_147676_d);
            }
        }
        this.field_147676_d = Math.min(this.field_147676_d, type.func_148633_c());
        if (this.field_147678_c == null && this.field_147676_d-- <= 0) {
            this.func_181558_a(type);
        }
    }

    public void func_181558_a(MusicType type) {
        this.field_147678_c = PositionedSoundRecord.func_184370_a(type.func_188768_a());
        this.field_147677_b.func_147118_V().func_147682_a(this.field_147678_c);
        this.field_147676_d = Integer.MAX_VALUE;
    }

    public void func_181557_a() {
        if (this.field_147678_c != null) {
            this.field_147677_b.func_147118_V().func_147683_b(this.field_147678_c);
            this.field_147678_c = null;
            this.field_147676_d = 0;
        }
    }

    public enum MusicType {
        MENU("music.menu", 20, 600),
        GAME("music.game", 12000, 24000),
        CREATIVE("music.game.creative", 1200, 3600),
        CREDITS("music.game.end.credits", Integer.MAX_VALUE, Integer.MAX_VALUE),
        NETHER("music.game.nether", 1200, 3600),
        END_BOSS("music.game.end.dragon", 0, 0),
        END("music.game.end", 6000, 24000);

        private final SoundEvent field_188778_h;
        private final int field_148643_l;
        private final int field_148644_m;

        MusicType(String event, int minDelay, int maxDelay) {
            // Builds a new SoundEvent from the name, where the library's enum takes the registered
            // SoundEvents constant; the tick above compares only sound names, so the match still
            // works.
            this.field_188778_h = new SoundEvent(new ResourceLocation(event));
            this.field_148643_l = minDelay;
            this.field_148644_m = maxDelay;
        }

        public SoundEvent func_188768_a() {
            return this.field_188778_h;
        }

        public int func_148634_b() {
            return this.field_148643_l;
        }

        public int func_148633_c() {
            return this.field_148644_m;
        }
    }
}
