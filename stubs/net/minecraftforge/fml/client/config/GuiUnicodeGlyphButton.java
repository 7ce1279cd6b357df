// Stand-in for net.minecraftforge.fml.client.config.GuiUnicodeGlyphButton (Forge): a button with a unicode glyph beside its label.
package net.minecraftforge.fml.client.config;

/**
 * No glyph is ever drawn here; Forge draws it scaled.
 */
public class GuiUnicodeGlyphButton extends GuiButtonExt {
    public String glyph;
    public float glyphScale;

    public GuiUnicodeGlyphButton(int id, int xPos, int yPos, int width, int height, String displayString, String glyph,
                                 float glyphScale) {
        super(id, xPos, yPos, width, height, displayString);
        this.glyph = glyph;
        this.glyphScale = glyphScale;
    }
}
