/*
 * Grabs the current framebuffer contents at the window's size through the game's screenshot helper
 * and writes them as a PNG file, creating the parent folders first. Every I/O or runtime failure
 * becomes a warning, so a caller in the middle of a frame is never interrupted.
 */
package com.midezo.backportcore.presentation.versions.client;

import com.midezo.backportcore.BackportCore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ScreenShotHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Saves what has been drawn so far this frame as a PNG, for checking the loading screens.
 */
@SideOnly(Side.CLIENT)
public final class Capture
{
    private Capture()
    {
    }

    /**
     * Saves the window's current picture to {@code file}. A failure is logged, never thrown, so the
     * frame being drawn goes on.
     */
    public static void save(Minecraft mc, File file)
    {
        try
        {
            BufferedImage image = ScreenShotHelper.func_186719_a(mc.field_71443_c, mc.field_71440_d, mc.func_147110_a());
            File dir = file.getAbsoluteFile().getParentFile();
            // The folder is created only when it is missing. If mkdirs returns false, that becomes
            // an IOException, so the single catch below reports it the same way as a failed write.
            if (dir != null && !dir.isDirectory() && !dir.mkdirs())
            {
                throw new IOException("cannot create " + dir);
            }
            ImageIO.write(image, "png", file);
            BackportCore.LOGGER.info("Look and feel: frame saved to {}", file);
        }
        catch (IOException | RuntimeException e)
        {
            BackportCore.LOGGER.warn("Look and feel: could not save the frame to {} ({})", file, e.toString());
        }
    }
}
