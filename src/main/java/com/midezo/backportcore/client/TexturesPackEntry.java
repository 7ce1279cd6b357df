package com.midezo.backportcore.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.CoreConfig;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.client.LookFeelClient;
import com.midezo.backportcore.settings.BackportSettings;
import com.midezo.backportcore.settings.SettingsModel;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiScreenResourcePacks;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.resources.ResourcePackListEntry;
import net.minecraft.client.resources.ResourcePackListEntryDefault;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * A synthetic row in vanilla's <b>Resource Packs</b> screen for Backport Textures. It is not a real resource
 * pack, only an on/off state: Done writes it to the {@code modernTextures} setting through the normal settings flow.
 */
@SideOnly(Side.CLIENT)
public final class TexturesPackEntry extends ResourcePackListEntry {
    private static final ResourceLocation ICON = new ResourceLocation("backportcore", "textures/gui/family/backport-core.png");

    /** Counts the draw frames of a Resource Packs screen that shows this row. */
    public static int frames;

    /** The row of the open Resource Packs screen, held weakly so a closed screen is not pinned. */
    private static WeakReference<TexturesPackEntry> current = new WeakReference<>(null);

    /** True while this row's own draw is running. */
    private boolean own;

    /** The row's on/off state. */
    private boolean on;

    private TexturesPackEntry(GuiScreenResourcePacks screen) {
        super(screen);
    }

    /** The row for {@code screen}, or null when the current row belongs to another screen. */
    @Nullable
    public static TexturesPackEntry on(GuiScreen screen) {
        TexturesPackEntry e = current.get();
        // A reopened or different screen gets null here, so a row is only reused by the screen it
        // was built with.
        return e != null && e.field_148315_b == screen ? e : null;
    }

    public boolean selected() {
        return field_148315_b.func_146963_h().contains(this);
    }

    /** Simulates a click on the left or right half of the row's icon. */
    public void click(boolean leftHalf) {
        // relativeX 8 falls in the left half (under 16) and 24 in the right. Both are inside the
        // 32-pixel icon area that func_148278_a accepts.
        func_148278_a(0, 0, 0, 0, leftHalf ? 8 : 24, 8);
    }

    /** The {@code modernTextures} entry of the {@code textures} group, or null when there is none. */
    @Nullable
    public static SettingsModel.Entry setting() {
        SettingsModel.Page page = BackportSettings.page("backportcore");
        if (page == null) {
            return null;
        }

        for (SettingsModel.Entry e : page.entries) {
            if ("modernTextures".equals(e.name) && (e.group.path.equals("textures") || e.group.path.endsWith(".textures"))) {
                return e;
            }
        }

        return null;
    }

    @Override
    protected int func_183019_a() {
        return 3;
    }

    @Override
    protected String func_148311_a() {
        return I18n.func_135052_a("backportcore.resourcepack.textures.description", new Object[]{Presentation.installedNewest()});
    }

    @Override
    protected String func_148312_b() {
        return I18n.func_135052_a("backportcore.resourcepack.textures");
    }

    @Override
    protected void func_148313_c() {
        field_148317_a.func_110434_K().func_110577_a(ICON);
        ITextureObject tex = field_148317_a.func_110434_K().func_110581_b(ICON);

        if (tex != null) {
            tex.func_174936_b(true, false);
        }
    }

    @Override
    public void func_192634_a(int slotIndex, int x, int y, int listWidth, int slotHeight, int mouseX, int mouseY, boolean isSelected, float partialTicks) {
        // The finally clears the flag even when the draw throws. Without it, func_148310_d would
        // keep reporting true outside the draw.
        own = true;
        try {
            super.func_192634_a(slotIndex, x, y, listWidth, slotHeight, mouseX, mouseY, isSelected, partialTicks);
        } finally {
            own = false;
        }
    }

    /** A click on the icon: selects the row from the available list, or deselects it on the left half. */
    @Override
    public boolean func_148278_a(int slotIndex, int mouseX, int mouseY, int mouseEvent, int relativeX, int relativeY) {
        // Clicks to the right of the 32-pixel icon are ignored.
        if (relativeX > 32) {
            return false;
        }

        List<ResourcePackListEntry> available = field_148315_b.func_146964_g();
        List<ResourcePackListEntry> selected = field_148315_b.func_146963_h();

        // In the available list, a click anywhere on the icon selects the row.
        if (available.contains(this)) {
            available.remove(this);
            place(selected, this);
            on = true;
            return true;
        }

        // Only the left half deselects. The row goes to the top of the available list, where
        // onInit also puts a row that is off.
        if (relativeX < 16 && selected.contains(this)) {
            selected.remove(this);
            available.add(0, this);
            on = false;
            return true;
        }

        return false;
    }

    @Override
    protected boolean func_148310_d() {
        return own;
    }

    @Override
    protected boolean func_148314_g() {
        return false;
    }

    @Override
    protected boolean func_148307_h() {
        return false;
    }

    /** Puts the row into the selected list just before the default pack, or at the end when there is none. */
    private static void place(List<ResourcePackListEntry> selected, TexturesPackEntry entry) {
        // Removing first means a repeat call never duplicates the row, and the index search runs
        // on the list without it.
        selected.remove(entry);
        int at = selected.size();
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i) instanceof ResourcePackListEntryDefault) {
                at = i;
                break;
            }
        }
        selected.add(at, entry);
    }

    public static final class Events {
        /** The screen's {@code changed} field, looked up once by reflection; null when it was not found. */
        @Nullable
        private static Field changed;
        /**
         * Makes the reflective lookup run once even when it fails. After a failure, changed stays
         * null for good.
         */
        private static boolean changedLooked;

        @SubscribeEvent
        public void onInit(GuiScreenEvent.InitGuiEvent.Post event) {
            if (!(event.getGui() instanceof GuiScreenResourcePacks)) {
                return;
            }

            try {
                GuiScreenResourcePacks screen = (GuiScreenResourcePacks) event.getGui();
                List<ResourcePackListEntry> available = screen.func_146964_g();
                List<ResourcePackListEntry> selected = screen.func_146963_h();
                if (available == null || selected == null) {
                    return;
                }

                // A second init of the same screen reuses the row, so its unsaved on/off state
                // survives instead of reverting to the saved setting.
                TexturesPackEntry entry = on(screen);
                if (entry == null) {
                    entry = new TexturesPackEntry(screen);
                    // Only a new row reads the saved setting.
                    entry.on = CoreConfig.textures.modernTextures;
                    current = new WeakReference<>(entry);
                }

                // Removing the row from both lists first keeps it in exactly one list, once,
                // however often init runs.
                available.remove(entry);
                selected.remove(entry);
                if (entry.on) {
                    place(selected, entry);
                } else {
                    available.add(0, entry);
                }
            } catch (RuntimeException e) {
                BackportCore.LOGGER.warn("Resource Packs screen: could not add the Backport Textures row", e);
            }
        }

        @SubscribeEvent
        public void onDraw(GuiScreenEvent.DrawScreenEvent.Pre event) {
            TexturesPackEntry entry = on(event.getGui());
            if (entry == null) {
                return;
            }

            // Counts only frames of a screen that has this row.
            frames++;

            // Keep the selected row directly before the default pack.
            List<ResourcePackListEntry> selected = entry.field_148315_b.func_146963_h();
            int i = selected.indexOf(entry);
            // Moves the row when the next row is not the default pack, or when the row is last but
            // a default pack sits above it. A last row with no default pack stays put.
            if (i >= 0 && (i + 1 < selected.size() ? !(selected.get(i + 1) instanceof ResourcePackListEntryDefault) : hasDefault(selected))) {
                place(selected, entry);
            }
        }

        private static boolean hasDefault(List<ResourcePackListEntry> list) {
            for (ResourcePackListEntry e : list) {
                if (e instanceof ResourcePackListEntryDefault) {
                    return true;
                }
            }

            return false;
        }

        @SubscribeEvent(priority = EventPriority.LOW)
        public void onDone(GuiScreenEvent.ActionPerformedEvent.Pre event) {
            GuiButton button = event.getButton();
            TexturesPackEntry entry = on(event.getGui());
            // Reacts only to an enabled, uncancelled press of button id 1 on the screen that owns
            // the row. LOW priority runs this after normal-priority handlers, so their cancels are
            // seen.
            if (entry == null || button == null || button.field_146127_k != 1 || !button.field_146124_l || event.isCanceled()) {
                return;
            }

            current = new WeakReference<>(null); // Done exits the screen, and the row with it.

            // The state is read from list membership, not from the on field.
            boolean on = entry.selected();
            if (on == CoreConfig.textures.modernTextures) {
                return; // untouched, so neither a write nor a reload
            }

            SettingsModel.Entry e = setting();
            if (e == null) {
                BackportCore.LOGGER.warn("Resource Packs screen: no textures.modernTextures setting; Backport Textures stays {}", CoreConfig.textures.modernTextures);
                return;
            }

            // Vanilla reloads resources itself on Done when its packs changed; skip one of ours then.
            if (vanillaWillReload((GuiScreenResourcePacks) event.getGui())) {
                LookFeelClient.skipNextReload();
            }

            // The second argument is true only while a world is loaded.
            BackportSettings.apply(java.util.Collections.singletonMap(e, new String[]{Boolean.toString(on)}), Minecraft.func_71410_x().field_71441_e != null);
            BackportCore.LOGGER.info("Resource Packs screen: Backport Textures {}", on ? "on" : "off");
        }

        private static boolean vanillaWillReload(GuiScreenResourcePacks screen) {
            if (!changedLooked) {
                changedLooked = true;
                try {
                    changed = ReflectionHelper.findField(GuiScreenResourcePacks.class, "changed", "field_175289_s");
                } catch (RuntimeException e) {
                    BackportCore.LOGGER.warn("Resource Packs screen: no 'changed' field; a Done may reload twice", e);
                }
            }

            try {
                // Any failure to read the field counts as no vanilla reload, so our reload is not
                // skipped.
                return changed != null && changed.getBoolean(screen);
            } catch (IllegalAccessException | RuntimeException e) {
                return false;
            }
        }
    }
}
