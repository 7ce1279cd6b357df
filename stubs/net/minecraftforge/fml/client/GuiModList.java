// Stand-in for net.minecraftforge.fml.client.GuiModList (Forge): the mod list screen; picking a mod shows its info panel; drawing does nothing.
package net.minecraftforge.fml.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

public class GuiModList extends GuiScreen {
    private final GuiScreen mainMenu;
    private final List<ModContainer> mods = new ArrayList<>();
    private Info modInfo;

    public GuiModList(GuiScreen mainMenu) {
        this.mainMenu = mainMenu;
        this.mods.addAll(Loader.instance().getModList());
    }

    public GuiScreen parent() {
        return mainMenu;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // modInfo is never assigned in this stub, so no info panel is ever drawn; in Forge,
        // picking a mod in the list builds the panel.
        if (this.modInfo != null) {
            this.modInfo.drawHeader(this.field_146294_l - 10, 32, Tessellator.func_178181_a());
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    /** The selected mod's panel: its logo (when it has one) over its text lines. */
    private class Info {
        private final int width;
        private final List<String> lines;
        private final ResourceLocation logoPath;

        Info(int width, List<String> lines, ResourceLocation logoPath) {
            this.width = width;
            this.lines = lines;
            this.logoPath = logoPath;
        }

        void drawHeader(int entryRight, int relativeY, Tessellator tess) {
            int top = relativeY;
            if (this.logoPath != null && GuiModList.this.field_146297_k.func_110434_K() != null) {
                GuiModList.this.field_146297_k.func_110434_K().func_110577_a(this.logoPath);
                tess.func_78381_a();
                top += 65;
            }
            for (String line : this.lines) {
                if (GuiModList.this.field_146289_q != null) {
                    GuiModList.this.field_146289_q.func_175063_a(line, (float) (entryRight - this.width), (float) top, 0xFFFFFF);
                }
                top += 10;
            }
        }
    }
}
