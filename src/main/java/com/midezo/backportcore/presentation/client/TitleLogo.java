package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.Contribution;
import com.midezo.backportcore.presentation.GameVersion;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.resources.IResource;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The title logo and the edition sprite and splash placed around it.
 *
 * <p>When both the logo and the edition texture come from a 1.20-style contribution, the logo is drawn
 * as a single 256x44 image and the edition sprite and splash are moved to match.
 */
@SideOnly(Side.CLIENT)
public final class TitleLogo
{
    /** Resource paths, named once. */
    static final String LOGO = "textures/gui/title/minecraft.png";
    static final String EDITION = "textures/gui/title/edition.png";
    /**
     * Texture for the "Minceraft" variant, drawn in place of the normal logo when a contribution
     * supplies it.
     */
    static final String MINCERAFT = "textures/gui/title/minceraft.png";

    /**
     * How many frames the logo was drawn through the modern layout.
     *
     * <p>{@code volatile}, since it may be read from another thread than the render thread.
     */
    public static volatile int frames;

    /**
     * The last main menu whose logo was drawn in the 1.20 layout; its width centres the edition
     * sprite. It is not cleared when that menu closes.
     */
    @Nullable
    private static GuiMainMenu menu;

    /** The layout decision, computed once until {@link #invalidate} clears it. */
    private static VanillaRevisions.TitleLogo cached;

    private TitleLogo()
    {
    }

    /**
     * Which layout the menu uses. Cached; {@link #invalidate} forgets it.
     */
    public static VanillaRevisions.TitleLogo layout()
    {
        // Computed on first use and kept until invalidate, so a resource change only takes effect
        // after an invalidate call.
        if (cached == null)
        {
            cached = compute(Minecraft.func_71410_x());
        }
        return cached;
    }

    /** Forgets the cached layout so the next call recomputes it. */
    static void invalidate()
    {
        cached = null;
    }

    /**
     * The version of the last installed title contribution that replaces this path.
     *
     * @return the version, or {@code null} if no contribution replaces it
     */
    @Nullable
    static GameVersion sourceVersion(String path)
    {
        // Every contribution is checked without breaking, so the last one in install order that
        // replaces the path wins.
        GameVersion found = null;
        for (Contribution c : Presentation.installed(LookArea.TITLE))
        {
            if (c.replacedAssets().containsKey(path))
            {
                found = c.version();
            }
        }
        return found;
    }

    /**
     * The 1.20 layout applies only when both the logo and the edition texture come from 1.20-style
     * contributions and the logo resource is actually served by this mod's pack; anything else,
     * including a failure to read the resource, keeps the classic layout.
     */
    private static VanillaRevisions.TitleLogo compute(Minecraft mc)
    {
        GameVersion logo = sourceVersion(LOGO);
        GameVersion edition = sourceVersion(EDITION);
        if (logo == null || edition == null
            || VanillaRevisions.TitleLogo.forVersion(logo) != VanillaRevisions.TitleLogo.LOGO_1_20
            || VanillaRevisions.TitleLogo.forVersion(edition) != VanillaRevisions.TitleLogo.LOGO_1_20)
        {
            return VanillaRevisions.TitleLogo.CLASSIC;
        }

        // Another resource pack overriding the logo wins over the contribution
        try (IResource resource = mc.func_110442_L().func_110536_a(new ResourceLocation(LOGO)))
        {
            return "backportcore:vanilla_by_version".equals(resource.func_177240_d())
                ? VanillaRevisions.TitleLogo.LOGO_1_20 : VanillaRevisions.TitleLogo.CLASSIC;
        }
        catch (Exception ex)
        {
            // A missing or unreadable logo resource falls back to the classic layout.
            return VanillaRevisions.TitleLogo.CLASSIC;
        }
    }

    private static boolean modern()
    {
        return layout() == VanillaRevisions.TitleLogo.LOGO_1_20;
    }

    /**
     * Draws one tile of the main menu logo. Under the 1.20 layout the first tile draws the whole logo
     * as one 256x44 image and the remaining tiles draw nothing.
     */
    static void rect(Gui gui, int x, int y, int u, int v, int w, int h)
    {
        if (gui instanceof GuiMainMenu && modern())
        {
            GuiMainMenu m = (GuiMainMenu) gui;
            // Any tile other than the one at u=0, v=0 is skipped, since the first tile already
            // drew the full logo.
            if (u != 0 || v != 0)
            {
                // Already covered by the full logo drawn for the first tile
                return;
            }
            // Remembered so edition can centre itself on this menu's width.
            menu = m;
            Minecraft mc = Minecraft.func_71410_x();
            // A first tile 99 wide marks the "Minceraft" variant, used when a contribution supplies it
            boolean minceraft = w == 99 && sourceVersion(MINCERAFT) != null;
            mc.func_110434_K().func_110577_a(new ResourceLocation(minceraft ? MINCERAFT : LOGO));
            // Centred at half the screen width minus 128; only the top 44 rows of the 256x64
            // texture are drawn.
            Gui.func_146110_a(m.field_146294_l / 2 - 128, y, 0.0F, 0.0F, 256, 44, 256.0F, 64.0F);
            frames++;
            return;
        }
        gui.func_73729_b(x, y, u, v, w, h);
    }

    /**
     * Draws the edition sprite: centred below the logo under the 1.20 layout, otherwise where the
     * caller asked.
     */
    static void edition(int x, int y, float u, float v, int w, int h, float tw, float th)
    {
        if (menu != null && modern())
        {
            // Centred 128px wide at a fixed y of 67, using 14 of the texture's 16 rows.
            Gui.func_146110_a(menu.field_146294_l / 2 - 64, 67, 0.0F, 0.0F, 128, 14, 128.0F, 16.0F);
            return;
        }
        Gui.func_146110_a(x, y, u, v, w, h, tw, th);
    }

    /**
     * Where the splash goes under this layout; the vanilla position is kept for the classic layout.
     */
    public static int splashX(int vanilla)
    {
        // Fixed coordinates under the 1.20 layout, whatever the screen width.
        return modern() ? 123 : vanilla;
    }

    public static float splashY(float vanilla)
    {
        return modern() ? 69 : vanilla;
    }

}
