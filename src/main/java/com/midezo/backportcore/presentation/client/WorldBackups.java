/*
 * Adds world backup and maintenance actions to the Edit World screen. On each init of that screen,
 * onInit reads the world's folder name through reflection, moves the existing rows by button id
 * and appends action buttons. Backup calls backupWithToast, which zips saves/<world> into the
 * backups folder through backup and reports the outcome in a toast. The folder button opens that
 * directory, and optimize opens a confirm screen that is given the screen the editor came from,
 * found by lastScreen.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiWorldEdit;
import net.minecraft.client.gui.toasts.SystemToast;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Adds Backup and Open Backup Folder buttons -- and optimize, when that is
 * available -- to the Edit World screen.
 *
 * <p>Offered when "GUI & Menus" is set to 1.13 or later.
 */
@SideOnly(Side.CLIENT)
public final class WorldBackups {

    /**
     * LOW priority means this handler runs after handlers with higher priority have built the
     * button list.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void onInit(GuiScreenEvent.InitGuiEvent.Post event) {
        if (!(event.getGui() instanceof GuiWorldEdit)) return;
        if (!Presentation.isAtLeast(LookArea.MENUS, "1.13")) return;
        GuiScreen gui = event.getGui();
        String worldId;
        try {
            // Both field names are tried. Any failure is caught, so the screen keeps its normal
            // buttons.
            worldId = (String) ReflectionHelper.findField(GuiWorldEdit.class, "worldId", "field_184860_g").get(gui);
        } catch (Exception e) {
            // without the world's folder name there is nothing to back up
            BackportCore.LOGGER.error("Presentation: cannot read the edited world's folder; no backup buttons", e);
            return;
        }
        List<GuiButton> buttons = event.getButtonList();
            // move the existing rows up to make room for the new buttons
            int x = gui.field_146294_l / 2 - 100;
            // Rows step by 24 pixels from top. For example, with height 240, top is 44, so button
            // 3 lands at 68, button 4 at 92, backup at 116, folder at 140 and optimize at 164.
            int top = gui.field_146295_m / 4 - 16;
            for (GuiButton b : buttons) {
                if (b.field_146127_k == 3) {
                    b.field_146129_i = top + 24;
                } else if (b.field_146127_k == 4) {
                    b.field_146129_i = top + 48;
                } else if (b.field_146127_k == 0) {
                    // buttons 0 and 1 become a half-width pair at the bottom
                    b.field_146128_h = x;
                    // With height 240 the bottom pair sits at y 209.
                    b.field_146129_i = gui.field_146295_m / 4 + 144 + 5;
                    b.field_146120_f = 98;
                } else if (b.field_146127_k == 1) {
                    // Two 98-wide buttons with this 4-pixel gap fill the same 200-pixel column as
                    // the rows above: x runs from width/2-100 to width/2+100.
                    b.field_146128_h = gui.field_146294_l / 2 + 2;
                    b.field_146129_i = gui.field_146295_m / 4 + 144 + 5;
                    b.field_146120_f = 98;
                }
            }
            // worldId is captured by the lambda, and the backup runs only when the button is
            // clicked.
            buttons.add(new OptionWidgets.Action(x, top + 72, 200,
                    I18n.func_135052_a("selectWorld.edit.backup", new Object[0]),
                    () -> backupWithToast(worldId)));
            buttons.add(new OptionWidgets.Action(x, top + 96, 200,
                    I18n.func_135052_a("selectWorld.edit.backupFolder", new Object[0]),
                    () -> {
                        // The folder is created first so it can be opened before any backup
                        // exists. The mkdirs result is not checked.
                        File dir = backupsDir();
                        dir.mkdirs();
                        OpenGlHelper.func_188786_a(dir);
                    }));
            if (OptimizeWorldScreens.available()) {
                // Resolved once when the screen is built, so the confirm screen knows where to
                // return.
                GuiScreen worldList = lastScreen(gui);
                buttons.add(new OptionWidgets.Action(x, top + 120, 200,
                        I18n.func_135052_a("selectWorld.edit.optimize", new Object[0]),
                        () -> Minecraft.func_71410_x().func_147108_a(
                                new OptimizeWorldScreens.Confirm(gui, worldList, worldId))));
            }
    }

    /** The screen GuiWorldEdit was opened from: its first non-null GuiScreen
     *  field, or the edit screen itself when there is none. */
    static GuiScreen lastScreen(GuiScreen editWorld) {
        // Java does not fix the order of getDeclaredFields, so when several GuiScreen fields are
        // set, which one is returned is not guaranteed.
        for (Field f : GuiWorldEdit.class.getDeclaredFields()) {
            if (f.getType() == GuiScreen.class) {
                try {
                    f.setAccessible(true);
                    GuiScreen s = (GuiScreen) f.get(editWorld);
                    if (s != null) return s;
                } catch (IllegalAccessException e) {
                    // An access failure stops the scan and falls through to returning the edit
                    // screen itself.
                    break;
                }
            }
        }
        return editWorld;
    }

    public static File backupsDir() {
        return new File(Minecraft.func_71410_x().field_71412_D, "backups");
    }

    static void backupWithToast(String worldId) {
        Minecraft mc = Minecraft.func_71410_x();
        try {
            // size is in bytes, and the toast rounds it up to whole MiB. For example, 1,572,864
            // bytes is 1.5 and shows as 2.
            long size = backup(new File(mc.field_71412_D, "saves"), worldId, backupsDir());
            mc.func_193033_an().func_192988_a(new SystemToast(SystemToast.Type.NARRATOR_TOGGLE,
                    new TextComponentTranslation("selectWorld.edit.backupCreated", new Object[]{ worldId }),
                    new TextComponentTranslation("selectWorld.edit.backupSize",
                            new Object[]{ (int) Math.ceil(size / (1024.0 * 1024.0)) })));
        } catch (IOException e) {
            // The failure toast uses the exception message as its translation key. A null message
            // becomes an empty string.
            BackportCore.LOGGER.error("Failed to backup level {}", worldId, e);
            mc.func_193033_an().func_192988_a(new SystemToast(SystemToast.Type.NARRATOR_TOGGLE,
                    new TextComponentTranslation("selectWorld.edit.backupFailed", new Object[0]),
                    new TextComponentTranslation(e.getMessage() == null ? "" : e.getMessage(), new Object[0])));
        }
    }

    /** Zips a world folder into backups/ -- "yyyy-MM-dd_HH-mm-ss_worldName",
     *  session.lock left out. Two backups of one world in the same second get
     *  names numbered from _1. Returns the size. */
    public static long backup(File saves, String worldId, File backups) throws IOException {
        backups.mkdirs();
        // The timestamp is local time to the second, so backups made in the same second share a
        // base name.
        String base = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + "_" + worldId;
        File zip = new File(backups, base + ".zip");
        // If base.zip exists, base_1.zip is tried, then base_2.zip, and so on until a free name is
        // found.
        for (int i = 1; zip.exists(); i++) zip = new File(backups, base + "_" + i + ".zip");
        Path world = new File(saves, worldId).toPath();
        // The stream is closed by try-with-resources before Files.size runs, so the measured size
        // includes the finished archive.
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip.toPath()))) {
            // Entry names start with the world folder's name, so the archive unpacks into a folder
            // of that name.
            Path prefix = world.getFileName();
            Files.walkFileTree(world, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    // The match is on the file name alone, so a session.lock at any depth is
                    // skipped.
                    if (file.getFileName().toString().equals("session.lock")) return FileVisitResult.CONTINUE;
                    // Backslashes are turned into forward slashes so entries use '/' separators on
                    // every platform.
                    String name = prefix.resolve(world.relativize(file)).toString().replace('\\', '/');
                    // Only regular files become entries, so empty directories are not stored.
                    out.putNextEntry(new ZipEntry(name));
                    Files.copy(file, out);
                    out.closeEntry();
                    return FileVisitResult.CONTINUE;
                }
            });
        }
        return Files.size(zip.toPath());
    }

}
