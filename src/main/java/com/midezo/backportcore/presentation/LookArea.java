package com.midezo.backportcore.presentation;

import com.midezo.backportcore.CoreConfig;

import java.util.Locale;

/**
 * The switchable presentation areas: each names its config field and the game versions at which
 * Core itself changes the area's look.
 */
public enum LookArea {

    /**
     * The versions are parsed once. LookVersions keeps only those at or below the resolved newest
     * look.
     */
    LOADING("loadingScreens", "1.13", "1.14", "1.16", "1.20.5", "1.21", "1.21.9"),
    STARTUP("startupScreen", "1.14", "1.16", "1.17"),
    TITLE("titleScreen", "1.13", "1.14", "1.19.4", "1.20", "1.20.5"),
    /** The title screen's splash texts - {@link Contribution#splashAdds}. */
    SPLASHES("splashes"),
    MENUS("menus", "1.13", "1.14", "1.15", "1.15.2", "1.16", "1.17", "1.19.1", "1.19.4", "1.20", "1.20.2", "1.20.5", "1.21", "1.21.2", "1.21.6", "1.21.9", "1.21.11", "26.4"),
    OPTIONS("optionsScreens", "1.14", "1.16", "1.16.4", "1.18", "1.19.3", "1.19.4", "1.20.2", "1.20.5", "1.21.9"),
    VIDEO("videoSettings", "1.13", "1.14", "1.21.6", "1.21.11", "26.3", "26.4"),
    CHAT("chat", "1.13", "1.14", "1.16"),
    DEBUG("debug", "1.20.2", "1.21.9", "1.21.11", "26.1", "26.3"),
    TOASTS("toasts", "1.13", "1.21.6", "26.2"),
    INVENTORY("inventory", "1.16", "1.18", "1.19.3", "1.20.2", "1.20.5", "1.21.2", "1.21.11", "26.3", "26.4"),
    MUSIC("music", "1.14", "1.21.6"),
    SKY("sky", "1.21.2", "26.1", "26.4"),
    /** The texts backports replace - {@link Contribution#texts}. */
    WORDING("wording", "1.20.2"),
    /** Switched by {@code CoreConfig.textures} rather than the look-and-feel settings. */
    TEXTURES("modernTextures", "1.14");

    private final String field;
    private final GameVersion[] coreVersions;

    LookArea(String field, String... coreVersions) {
        this.field = field;
        this.coreVersions = new GameVersion[coreVersions.length];
        for (int i = 0; i < coreVersions.length; i++) {
            this.coreVersions[i] = GameVersion.parse(coreVersions[i]);
        }
    }

    /** The config field naming this area's switch. */
    public String field() {
        return field;
    }

    /** The game versions at which Core changes this area's look; a copy. */
    public GameVersion[] coreVersions() {
        // This returns a clone, so callers cannot reorder or replace the stored versions.
        return coreVersions.clone();
    }

    /** Whether the player has this area's switch on. */
    public boolean switchOn() {
        CoreConfig.LookAndFeelSettings s = CoreConfig.lookAndFeel;
        // Every constant has a case; Java still needs a return after a switch statement.
        switch (this) {
            case LOADING:  return s.loadingScreens;
            case STARTUP:  return s.startupScreen;
            case TITLE:    return s.titleScreen;
            case SPLASHES: return s.splashes;
            case MENUS:    return s.menus;
            case OPTIONS:  return s.optionsScreens;
            case VIDEO:    return s.videoSettings;
            case CHAT:     return s.chat;
            case DEBUG:    return s.debug;
            case TOASTS:   return s.toasts;
            case INVENTORY: return s.inventory;
            case MUSIC:    return s.music;
            case SKY:      return s.sky;
            case WORDING:  return s.wording;
            // TEXTURES reads the texture settings, not the look-and-feel ones.
            case TEXTURES: return CoreConfig.textures.modernTextures;
        }
        return true;
    }

    /**
     * The area an asset path belongs to, by case-insensitive path checks; the first match wins
     * and anything unmatched counts as {@link #TEXTURES}.
     */
    public static LookArea ofAsset(String path) {
        // Locale.ROOT keeps the lowercasing independent of the default locale.
        String p = path.toLowerCase(Locale.ROOT);
        // Order matters here. The mojang logo path must be tested before the general title prefix,
        // and the toast and container tests before the textures/gui/ prefix; otherwise those
        // assets would land in TITLE or MENUS.
        if (p.startsWith("textures/gui/title/mojang")) return STARTUP; // startup logo
        if (p.startsWith("textures/gui/title/")) return TITLE;
        // These are substring tests anywhere in the path, so an asset outside textures/gui/ whose
        // path names a toast also counts as TOASTS.
        if (p.contains("toast") || p.contains("music_notes")) return TOASTS;
        if (p.contains("/container/") || p.contains("recipe_book")
            || p.contains("recipe_button") || p.contains("slot_highlight")) return INVENTORY;
        if (p.startsWith("textures/gui/") || p.startsWith("texts/credits") || p.startsWith("texts/postcredits")) return MENUS;
        return TEXTURES;
    }
}
