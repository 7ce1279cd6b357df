package com.midezo.backportcore.presentation.option;

/**
 * The settings screens a {@link PresentationOption} can sit on.
 */
public enum OptionScreen {
    /** The main Options screen. */
    OPTIONS,
    /** Video Settings. */
    VIDEO,
    /** Controls. */
    CONTROLS,
    /** Chat Settings. */
    CHAT,
    /** Music &amp; Sounds. */
    SOUNDS,
    /** Skin Customization. */
    SKIN,
    /** Accessibility Settings. */
    ACCESSIBILITY,
    /** Mouse Settings. */
    MOUSE,
    /** Online Options. */
    ONLINE
}
