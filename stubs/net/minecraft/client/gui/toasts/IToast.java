// Stand-in for net.minecraft.client.gui.toasts.IToast (net.minecraft): a popup in the top right corner; draw says whether it stays.
package net.minecraft.client.gui.toasts;

import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

public interface IToast {
    ResourceLocation field_193654_a = new ResourceLocation("textures/gui/toasts.png");
    Object field_193655_b = new Object();

    Visibility func_193653_a(GuiToast toastGui, long delta);

    default Object func_193652_b() {
        return field_193655_b;
    }

    enum Visibility {
        SHOW("ui.toast.in"),
        HIDE("ui.toast.out");

        private final SoundEvent field_194170_c;

        Visibility(String sound) {
            this.field_194170_c = new SoundEvent(new ResourceLocation(sound));
        }

        public void func_194169_a(SoundHandler handler) {
            handler.func_147682_a(PositionedSoundRecord.func_194007_a(this.field_194170_c, 1.0F, 1.0F));
        }
    }
}
