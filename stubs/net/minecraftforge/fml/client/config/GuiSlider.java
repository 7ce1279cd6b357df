// Stand-in for net.minecraftforge.fml.client.config.GuiSlider (Forge): a slider button holding a value between min and max.
package net.minecraftforge.fml.client.config;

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
        this.dispString = prefix;
        this.suffix = suf;
        this.showDecimal = showDec;
        this.precision = showDec ? 2 : 0;
        this.drawString = drawStr;
    }

    public double getValue() {
        return sliderValue * (maxValue - minValue) + minValue;
    }

    public int getValueInt() {
        return (int) Math.round(getValue());
    }

    public void setValue(double value) {
        this.sliderValue = maxValue == minValue ? 0.0D : (value - minValue) / (maxValue - minValue);
    }
}
