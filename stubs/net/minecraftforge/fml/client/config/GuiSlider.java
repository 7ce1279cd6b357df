// Stand-in for net.minecraftforge.fml.client.config.GuiSlider (Forge): a slider button holding a value between min and max.
package net.minecraftforge.fml.client.config;

import net.minecraft.client.Minecraft;

public class GuiSlider extends GuiButtonExt {
    public double sliderValue;
    public String dispString;
    public boolean dragging;
    public boolean showDecimal;
    public double minValue;
    public double maxValue;
    public int precision;
    public String suffix;
    public boolean drawString;

    public GuiSlider(int id, int xPos, int yPos, int width, int height, String prefix, String suf, double minVal,
                     double maxVal, double currentVal, boolean showDec, boolean drawStr) {
        super(id, xPos, yPos, width, height, prefix);
        this.minValue = minVal;
        this.maxValue = maxVal;
        this.sliderValue = maxVal == minVal ? 0.0D : (currentVal - minVal) / (maxVal - minVal);
        // The label starts as the prefix alone here, unlike Forge, whose constructor already shows
        // prefix, value and suffix, or an empty label when drawString is false.
        this.dispString = prefix;
        this.suffix = suf;
        this.showDecimal = showDec;
        this.precision = showDec ? 2 : 0;
        this.drawString = drawStr;
    }

    /** The label: prefix, value (decimals when asked), suffix. */
    public void updateSlider() {
        this.sliderValue = Math.max(0.0D, Math.min(1.0D, this.sliderValue));
        String value = showDecimal ? String.format("%." + precision + "f", getValue()) : Integer.toString(getValueInt());
        if (drawString) {
            this.field_146126_j = dispString + value + suffix;
        }
    }

    @Override
    protected int func_146114_a(boolean mouseOver) {
        return 0;
    }

    /** While dragged the value follows the mouse; the handle is an 8-pixel box from the button texture's row at v=66. */
    @Override
    protected void func_146119_b(Minecraft mc, int mouseX, int mouseY) {
        if (this.field_146125_m) {
            if (this.dragging) {
                this.sliderValue = (mouseX - (this.field_146128_h + 4)) / (float) (this.field_146120_f - 8);
                updateSlider();
            }
            int handle = this.field_146128_h + (int) (this.sliderValue * (float) (this.field_146120_f - 8));
            GuiUtils.drawContinuousTexturedBox(field_146122_a, handle, this.field_146129_i, 0, 66, 8, this.field_146121_g, 200, 20, 2, 3, 2, 2,
                    this.field_73735_i);
        }
    }

    @Override
    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
        if (super.func_146116_c(mc, mouseX, mouseY)) {
            this.sliderValue = (mouseX - (this.field_146128_h + 4)) / (float) (this.field_146120_f - 8);
            updateSlider();
            this.dragging = true;
            return true;
        }
        return false;
    }

    @Override
    public void func_146118_a(int mouseX, int mouseY) {
        this.dragging = false;
    }

    public double getValue() {
        return sliderValue * (maxValue - minValue) + minValue;
    }

    public int getValueInt() {
        return (int) Math.round(getValue());
    }
}
