package com.midezo.backportcore.presentation;

import com.midezo.backportcore.CoreConfig;
import com.midezo.backportcore.presentation.option.PresentationOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The game versions at which an area's look changes, gathered from Core's own versions, the
 * installed contributions, the presentation options and the ordered steps, all capped at the
 * resolved newest look.
 */
public final class LookVersions {

    private LookVersions() {
    }

    public static List<GameVersion> of(LookArea area) {
        // Every version gathered below is capped at this one.
        final GameVersion top = Presentation.resolveLook(Presentation.lookTop(), true, CoreConfig.lookAndFeel.newestLook);
        // A TreeSet drops duplicates and keeps the versions ascending, which range relies on for
        // its first and last.
        TreeSet<GameVersion> out = new TreeSet<>();
        for (GameVersion v : area.coreVersions()) {
            // BASE is excluded only from Core's own versions.
            if (top.isAtLeast(v) && !v.equals(GameVersion.BASE)) out.add(v);
        }
        for (Contribution c : Presentation.installed()) {
            if (top.isAtLeast(c.version()) && contributes(c, area)) out.add(c.version());
        }
        for (PresentationOption o : Presentation.options()) {
            GameVersion since = o.since();
            // Options without a since version add nothing.
            if (since != null && o.area() == area && top.isAtLeast(since)) out.add(since);
        }
        out.addAll(OrderedSteps.versions(area, top));
        return new ArrayList<>(out);
    }

    private static boolean contributes(Contribution c, LookArea area) {
        // Assets carry their own area in the path.
        for (Map.Entry<String, ?> e : c.assets.entrySet()) {
            // An asset-only contribution still counts for whichever area its paths map to, with
            // unmatched paths counting as TEXTURES.
            if (LookArea.ofAsset(e.getKey()) == area) return true;
        }
        switch (area) {
            case LOADING: return c.loadingRevision != null;
            case TITLE: return c.panorama != null || c.panoramaOverlay != null || c.accessibilityIcon != null;
            case SPLASHES: return !c.splashAdds.isEmpty() || !c.splashRemoves.isEmpty()
                || !c.splashAddFiles.isEmpty() || !c.splashRemoveFiles.isEmpty();
            case MENUS: return c.multiplayerWarning != null;
            case CHAT: return c.commandSuggestions != null || c.suggestionLook != null;
            case DEBUG: return !c.debugAdds.isEmpty() || !c.debugRemoves.isEmpty();
            case INVENTORY: return c.creativeOrder != null;
            case MUSIC: return !c.musicAdds.isEmpty() || !c.musicRemoves.isEmpty();
            case WORDING: return !c.texts.isEmpty();
            // STARTUP, OPTIONS, VIDEO, TOASTS, SKY and TEXTURES are reached only through assets.
            default: return false;
        }
    }

    public static boolean hasPanorama(Contribution c) {
        return c.panorama != null;
    }

    /** The first and last version joined by an en dash, one version alone, or empty. */
    public static String range(List<GameVersion> versions) {
        if (versions.isEmpty()) return "";
        GameVersion first = versions.get(0);
        GameVersion last = versions.get(versions.size() - 1);
        // Example: 1.13, 1.14 and 1.16 give "1.13–1.16".
        return first.equals(last) ? first.toString() : first + "–" + last;
    }
}
