// Stand-in for net.minecraft.client.gui.toasts.GuiToast (net.minecraft): the shown toasts (up to 5) and the waiting ones; drawing asks each toast whether it stays.
package net.minecraft.client.gui.toasts;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;

public class GuiToast extends Gui {
    private final Minecraft field_191790_f;
    private final ToastInstance<?>[] field_191791_g = new ToastInstance[5];
    private final Deque<IToast> field_191792_h = new ArrayDeque<>();
    private final List<IToast> added = new ArrayList<>();

    public GuiToast(Minecraft mc) {
        this.field_191790_f = mc;
    }

    @Nullable
    public <T extends IToast> T func_192990_a(Class<? extends T> type, Object token) {
        for (ToastInstance<?> instance : this.field_191791_g) {
            if (instance != null && type.isAssignableFrom(instance.func_193685_a().getClass())
                    && instance.func_193685_a().func_193652_b().equals(token)) {
                return type.cast(instance.func_193685_a());
            }
        }
        for (IToast toast : this.field_191792_h) {
            if (type.isAssignableFrom(toast.getClass()) && toast.func_193652_b().equals(token)) {
                return type.cast(toast);
            }
        }
        return null;
    }

    public void func_192988_a(IToast toast) {
        // A toast takes a free slot at once and waits only when all 5 are full, unlike the game,
        // which always queues it and moves it into a slot while drawing.
        this.added.add(toast);
        for (int i = 0; i < this.field_191791_g.length; i++) {
            if (this.field_191791_g[i] == null) {
                this.field_191791_g[i] = new ToastInstance<>(toast);
                return;
            }
        }
        this.field_191792_h.add(toast);
    }

    public Minecraft func_192989_b() {
        return this.field_191790_f;
    }

    /** Every toast added so far, oldest first. */
    public List<IToast> added() {
        return this.added;
    }

    class ToastInstance<T extends IToast> {
        private final T field_193688_b;
        private long field_193689_c = -1L;
        private long field_193690_d = -1L;
        private IToast.Visibility field_193691_e = IToast.Visibility.SHOW;

        private ToastInstance(T toast) {
            this.field_193688_b = toast;
        }

        public T func_193685_a() {
            return this.field_193688_b;
        }

        /** Draws (asks) the toast once; true when it is gone. */
        public boolean func_193684_a(int scaledWidth, int index) {
            long now = Minecraft.func_71386_F();
            if (this.field_193689_c == -1L) {
                this.field_193689_c = now;
                this.field_193691_e.func_194169_a(GuiToast.this.field_191790_f.func_147118_V());
            }
            if (this.field_193691_e == IToast.Visibility.SHOW && now - this.field_193689_c <= 600L) {
                this.field_193690_d = now;
            }
            IToast.Visibility visibility = this.field_193688_b.func_193653_a(GuiToast.this, now - this.field_193690_d);
            if (visibility != this.field_193691_e) {
                // The fade restarts as if it had already run for 600 ms, unlike the game, which
                // sets this from how far the slide has gone; so a toast turning HIDE counts as
                // gone on any later call.
                this.field_193689_c = now - 600L;
                this.field_193691_e = visibility;
                this.field_193691_e.func_194169_a(GuiToast.this.field_191790_f.func_147118_V());
            }
            return this.field_193691_e == IToast.Visibility.HIDE && now - this.field_193689_c > 600L;
        }
    }
}
