/*
 * Holds one fixed set of drawing values for a suggestion box: a row count, a row height and seven
 * colours, plus one ready-made preset.
 */
package com.midezo.backportcore.presentation;

/** How a suggestion box is drawn: row count, row height and its colours. */
public final class SuggestionLook {
    public final int rows;
    public final int rowHeight;
    public final int background;
    public final int selected;
    public final int unselected;
    public final int preview;
    public final int scrollDots;
    public final int usageBackground;
    public final int usageText;

    /**
     * Every argument is a plain int taken in field order, so two swapped sizes or colours still
     * compile.
     */
    public SuggestionLook(int rows, int rowHeight, int background, int selected, int unselected,
                           int preview, int scrollDots, int usageBackground, int usageText) {
        this.rows = rows;
        this.rowHeight = rowHeight;
        this.background = background;
        this.selected = selected;
        this.unselected = unselected;
        this.preview = preview;
        this.scrollDots = scrollDots;
        this.usageBackground = usageBackground;
        this.usageText = usageText;
    }

    /**
     * The preset named for 1.13 has ten rows, each 12 high, with the colours in constructor
     * parameter order.
     */
    public static final SuggestionLook V1_13 = new SuggestionLook(
            10, 12, 0xD0000000, 0xFFFFFF00, 0xFFAAAAAA, 0xFF808080, 0xFFFFFFFF,
            0xFF000000, 0xFFAAAAAA);
}
