// Stand-in for net.minecraft.client.gui.toasts.SystemToast (net.minecraft): a titled message toast shown for 5 seconds.
package net.minecraft.client.gui.toasts;

import javax.annotation.Nullable;

import net.minecraft.util.text.ITextComponent;

public class SystemToast implements IToast {
    private final Type field_193659_c;
    private String field_193657_a;
    private String field_193658_b;
    private long field_193660_d;
    private boolean field_193661_e;

    public SystemToast(Type type, ITextComponent title, @Nullable ITextComponent subtitle) {
        this.field_193659_c = type;
        this.field_193657_a = title.func_150260_c();
        this.field_193658_b = subtitle == null ? null : subtitle.func_150260_c();
    }

    @Override
    public IToast.Visibility func_193653_a(GuiToast toastGui, long delta) {
        // No box, title or subtitle is drawn, unlike the game; only the 5-second timing is kept.
        if (this.field_193661_e) {
            this.field_193660_d = delta;
            this.field_193661_e = false;
        }
        return delta - this.field_193660_d < 5000L ? IToast.Visibility.SHOW : IToast.Visibility.HIDE;
    }

    public String title() {
        return this.field_193657_a;
    }

    @Override
    public Type func_193652_b() {
        return this.field_193659_c;
    }

    public enum Type {
        TUTORIAL_HINT,
        NARRATOR_TOGGLE,
        WORLD_BACKUP
    }
}
