package com.midezo.backportcore.settings;

import com.midezo.backportcore.CoreConfig;
import com.midezo.backportcore.presentation.Contribution;
import com.midezo.backportcore.presentation.Feature;
import com.midezo.backportcore.presentation.GameVersion;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.LookVersions;
import com.midezo.backportcore.presentation.PanoramaChoice;
import com.midezo.backportcore.presentation.Presentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The Looks & Feels homepage: every setting that changes how the game looks or feels,
 * gathered in one place and sorted into sections.
 */
public final class LookFeelPage {

    /** Fixed id of the page. */
    public static final String ID = "backportcore:lookandfeel";
    /**
     * Serves both as the section key and as the config category that marks a core entry as a
     * feature switch in feature().
     */
    private static final String FEATURES = "features";

    /** Section keys, in display order; each key also forms the group's path and lang key. */
    public static final String[] SECTIONS = {
            "loading", "title", "menus", "video", "chat",
            "debug", "toasts", "inventory", "music", "world", FEATURES, "backports"};

    /** {@code modid/category/field -> section} for the entries that belong on this page. */
    static final Map<String, String> KNOWN = new HashMap<>();
    /** {@code category/field -> LookArea} for the core entries that stand for an area. */
    private static final Map<String, LookArea> CORE_AREAS = new HashMap<>();
    /** Built once; {@code null} until the first {@link #page()} call. */
    @Nullable
    private static SettingsModel.Page page;
    /** Built once; {@code null} until the first {@link #familyPage()} call. */
    @Nullable
    private static SettingsModel.Page family;

    static {
        // Each call fills both maps. KNOWN keys carry the mod id
        // ("backportcore/lookandfeel/chat"), while CORE_AREAS keys do not ("lookandfeel/chat"),
        // because area() checks the mod id separately.
        core("loadingScreens", "loading", LookArea.LOADING);
        core("startupScreen", "loading", LookArea.STARTUP);
        core("titleScreen", "title", LookArea.TITLE);
        core("splashes", "title", LookArea.SPLASHES);
        core("menus", "menus", LookArea.MENUS);
        core("optionsScreens", "menus", LookArea.OPTIONS);
        core("videoSettings", "video", LookArea.VIDEO);
        core("chat", "chat", LookArea.CHAT);
        core("debug", "debug", LookArea.DEBUG);
        core("toasts", "toasts", LookArea.TOASTS);
        core("inventory", "inventory", LookArea.INVENTORY);
        core("music", "music", LookArea.MUSIC);
        core("sky", "world", LookArea.SKY);
        core("wording", "world", LookArea.WORDING);

        // These two live outside the lookandfeel category, so they are registered directly and not
        // through core().
        KNOWN.put("backportcore/textures/modernTextures", "world");
        CORE_AREAS.put("textures/modernTextures", LookArea.TEXTURES);
        KNOWN.put("backportcore/presentation/panorama", "title");
        CORE_AREAS.put("presentation/panorama", LookArea.TITLE);
        //Top of the page, outside any section
        KNOWN.put("backportcore/lookandfeel/newerLook", "");
        // An empty section puts the entry in the head group at the top of the page. newerLook is
        // also keyed here, but build() takes it out as the master toggle.
        KNOWN.put("backportcore/lookandfeel/newestLook", "");
        KNOWN.put("backportcore/lookandfeel/airAfterSurfacing", FEATURES);
        KNOWN.put("backportcore/lookandfeel/hudModsStepAside", FEATURES);

        //Trails and Tales
        KNOWN.put("trailsandtalesbackport/lookandfeel/enabled", "backports");
        KNOWN.put("trailsandtalesbackport/lookandfeel/gameMusic", "music");
        KNOWN.put("trailsandtalesbackport/lookandfeel/biomeMusic", "music");
        KNOWN.put("trailsandtalesbackport/presentation1205/chunkToasts", "toasts");
        KNOWN.put("trailsandtalesbackport/presentation1205/lowDiskSpace", "toasts");
        KNOWN.put("trailsandtalesbackport/presentation1205/recoverWorld", "menus");
        KNOWN.put("trailsandtalesbackport/presentation1205/viossa", "world");
        KNOWN.put("trailsandtalesbackport/misc/effectParticles", "world");

        //Caves and Cliffs, Nether Update, Update Aquatic
        KNOWN.put("cavesandcliffsbackport/music/menuMusic", "music");
        KNOWN.put("cavesandcliffsbackport/music/gameMusic", "music");
        KNOWN.put("cavesandcliffsbackport/music/biomeMusic", "music");
        KNOWN.put("netherupdatebackport/music/biomeMusic", "music");
        KNOWN.put("netherupdatebackport/changes/lavaFog", "world");
        KNOWN.put("updateaquaticbackport/water/underwaterFog", "world");

        //Buzzy Bees
        KNOWN.put("buzzybeesbackport/tweaks/splashTexts", "title");
    }

    /**
     * Keeps the two key formats in step for the core's lookandfeel category.
     */
    private static void core(String field, String section, LookArea area) {
        KNOWN.put("backportcore/lookandfeel/" + field, section);
        CORE_AREAS.put("lookandfeel/" + field, area);
    }

    private LookFeelPage() {}

    /** The lowercased last dot-separated segment of a category path. */
    private static String last(String path) {
        // Only the category path is lowercased, and field names stay case-sensitive. For example,
        // "General.LookAndFeel" gives "lookandfeel".
        int dot = path.lastIndexOf('.');
        return (dot < 0 ? path : path.substring(dot + 1)).toLowerCase(java.util.Locale.ENGLISH);
    }

    /** @return the section ({@code ""} for the top of the page), or {@code null} if not a look */
    @Nullable
    static String knownSection(String modid, String path, String name) {
        // For example, ("backportcore", "client.lookandfeel", "chat") looks up
        // "backportcore/lookandfeel/chat" and gives "chat".
        return KNOWN.get(modid + "/" + last(path) + "/" + name);
    }

    /** The look area of a core entry, or {@code null}. */
    @Nullable
    public static LookArea area(SettingsModel.Entry e) {
        // Only core entries have areas, so another mod's field with the same category and name
        // gets none.
        if (!"backportcore".equals(e.group.page.modid)) {
            return null;
        }
        return CORE_AREAS.get(last(e.group.path) + "/" + e.name);
    }

    /** The feature, or {@code null} if this entry is no feature switch. */
    @Nullable
    public static Feature feature(SettingsModel.Entry e) {
        // Each entry scans all Feature values, so the cost grows with the number of features.
        if (!"backportcore".equals(e.group.page.modid) || !FEATURES.equals(last(e.group.path))) {
            return null;
        }
        for (Feature f : Feature.values()) {
            if (f.field().equals(e.name)) {
                return f;
            }
        }
        return null;
    }

    /** Whether the entry is the master switch, the core's {@code newerLook}. */
    public static boolean isMaster(SettingsModel.Entry e) {
        // The field name must match exactly, since last() lowercases only the category.
        return "backportcore".equals(e.group.page.modid)
                && "lookandfeel".equals(last(e.group.path)) && "newerLook".equals(e.name);
    }

    /**
     * The game version(s) an entry in a section stands for: its area's range, its feature's release
     * or its mod's version; {@code null} if there is none.
     */
    @Nullable
    public static String versions(SettingsModel.Entry e) {
        if (e.lookSection == null || e.lookSection.isEmpty()) { //not a look, or an entry at the top of the page
            return null;
        }
        LookArea area = area(e);
        if (area != null) {
            String r = LookVersions.range(LookVersions.of(area));
            // An area with an empty range counts as having no version.
            return r.isEmpty() ? null : r;
        }
        Feature feature = feature(e);
        if (feature != null) {
            return feature.since().toString();
        }
        // The fallback is the mod's version, and an unknown mod or an empty version gives null.
        Family.Member m = Family.get(e.group.page.modid);
        return m != null && !m.version.isEmpty() ? m.version : null;
    }

    /** Every version of the entry's area, comma-separated; empty if the entry has no area. */
    public static String versionList(SettingsModel.Entry e) {
        LookArea area = area(e);
        if (area == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        // For example, an area with two versions gives "1.13, 1.14".
        for (GameVersion v : LookVersions.of(area)) {
            if (b.length() > 0) {
                b.append(", ");
            }
            b.append(v);
        }
        return b.toString();
    }

    /**
     * Fills the valid values of the newest-look and panorama pickers from the installed
     * {@link Presentation} contributions.
     */
    static void prepare() {
        net.minecraftforge.common.config.Configuration cfg = SettingsModel.configurationOf("backportcore", CoreConfig.class);
        // Without the core configuration, the pickers keep their current valid values.
        if (cfg == null) {
            return;
        }
        // The sets sort versions in GameVersion order and drop duplicates when several
        // contributions share a version.
        java.util.TreeSet<GameVersion> installed = new java.util.TreeSet<>();
        java.util.TreeSet<GameVersion> panoramas = new java.util.TreeSet<>();
        for (Contribution c : Presentation.installed()) {
            installed.add(c.version());
            if (LookVersions.hasPanorama(c)) {
                panoramas.add(c.version());
            }
        }
        //the newest look can be any installed version
        choices(cfg, "lookandfeel", "newestLook", new String[] {"LATEST"}, installed);
        //CUSTOM is only offered when a custom panorama or faces in the folder exist
        boolean custom = Presentation.customPanorama() != null || PanoramaChoice.folderHasFaces();
        choices(cfg, "presentation", "panorama", custom
                ? new String[] {"LATEST", "CUSTOM", "ROTATE", "1.12.2"}
                : new String[] {"LATEST", "ROTATE", "1.12.2"}, panoramas);
    }

    /** Sets the property's valid values: the fixed choices first, then the versions. */
    private static void choices(net.minecraftforge.common.config.Configuration cfg, String category, String name, String[] first, java.util.TreeSet<GameVersion> versions) {
        net.minecraftforge.common.config.Property p = null;
        // Categories are matched by their last segment, so if several match, the last one that
        // holds the property wins.
        for (String cat : cfg.getCategoryNames()) {
            if (last(cat).equals(category)) {
                net.minecraftforge.common.config.ConfigCategory c = cfg.getCategory(cat);
                if (c.containsKey(name)) {
                    p = c.get(name);
                }
            }
        }
        if (p == null) {
            // A missing property is left alone.
            return;
        }
        java.util.List<String> values = new java.util.ArrayList<>();
        for (String f : first) {
            values.add(f);
        }
        for (GameVersion v : versions) {
            values.add(v.toString());
        }
        //the current value always stays selectable
        String current = p.getString();
        // A current value that is missing from the list is appended after the versions.
        boolean found = false;
        for (String v : values) {
            found |= v.equals(current);
        }
        if (!found) {
            values.add(current);
        }
        p.setValidValues(values.toArray(new String[0]));
    }

    /**
     * The core's own page: the core groups without their look entries, then the groups of
     * this page, then the biome weights.
     */
    public static synchronized SettingsModel.Page familyPage() {
        // Built once under the class lock, so pages registered later are not picked up.
        if (family == null) {
            SettingsModel.Page core = BackportSettings.page("backportcore");
            SettingsModel.Page p = new SettingsModel.Page("backportcore");
            if (core != null) {
                for (SettingsModel.Group g : core.groups) {
                    //a copy of the group without the look entries
                    SettingsModel.Group c = new SettingsModel.Group(g.page, g.path, g.langKey, g.comment, g.parentLangKey, g.icon);
                    // Look entries are left out here because the look groups added below already
                    // hold them, and keeping them would show them twice.
                    if (g.toggle != null && g.toggle.lookSection == null) {
                        c.toggle = g.toggle;
                    }
                    for (SettingsModel.Entry e : g.entries) {
                        if (e.lookSection == null) {
                            c.entries.add(e);
                        }
                    }
                    // A group left with neither a toggle nor entries is dropped.
                    if (c.toggle == null && c.entries.isEmpty()) {
                        continue;
                    }
                    p.groups.add(c);
                }
            }
            //then the look groups
            p.groups.addAll(page().groups);
            //then the biome weights
            SettingsModel.Page biomes = BackportSettings.page("backportcore:biomeweights");
            if (biomes != null) {
                p.groups.addAll(biomes.groups);
            }
            // The flat entry list is rebuilt from the groups, so it follows group order.
            for (SettingsModel.Group g : p.groups) {
                p.entries.addAll(g.all());
            }
            family = p;
        }
        return family;
    }

    /** Built once, on first use. */
    public static synchronized SettingsModel.Page page() {
        // Built once, so look entries registered after the first call are missing until restart.
        if (page == null) {
            page = build();
        }
        return page;
    }

    private static SettingsModel.Page build() {
        SettingsModel.Page p = new SettingsModel.Page(ID);
        // A LinkedHashMap keeps the sections in SECTIONS order, and that order becomes the group
        // order.
        Map<String, List<SettingsModel.Entry>> sections = new LinkedHashMap<>();
        for (String s : SECTIONS) {
            sections.put(s, new ArrayList<>());
        }
        SettingsModel.Entry master = null;
        List<SettingsModel.Entry> top = new ArrayList<>();
        //the look entries of every page
        for (SettingsModel.Page other : BackportSettings.pages()) {
            for (SettingsModel.Entry e : other.entries) {
                if (e.lookSection == null) {
                    continue;
                }
                // The master becomes the head toggle instead of an entry. If several match, the
                // last one wins, and if none does, the head has no toggle.
                if (isMaster(e)) {
                    master = e;
                    continue;
                }
                if (e.lookSection.isEmpty()) {
                    top.add(e);
                } else {
                    List<SettingsModel.Entry> list = sections.get(e.lookSection);
                    // A section key not in SECTIONS falls into "backports".
                    if (list == null) {
                        list = sections.get("backports"); //unknown section
                    }
                    list.add(e);
                }
            }
        }
        // The head group is always added, even without a master or top entries.
        SettingsModel.Group head = new SettingsModel.Group(p, "lookandfeel", "backportcore.settings.look.master", "", null, "minecraft:item_frame");
        head.toggle = master;
        head.entries.addAll(top);
        p.groups.add(head);
        for (Map.Entry<String, List<SettingsModel.Entry>> s : sections.entrySet()) {
            // Sections with no entries get no group.
            if (s.getValue().isEmpty()) {
                continue;
            }
            // The "lookandfeel." prefix makes last() of the path give the section key.
            SettingsModel.Group g = new SettingsModel.Group(p, "lookandfeel." + s.getKey(), "backportcore.settings.look." + s.getKey(), "", null, icon(s.getKey()));
            g.entries.addAll(s.getValue());
            p.groups.add(g);
        }
        for (SettingsModel.Group g : p.groups) {
            p.entries.addAll(g.all());
        }
        return p;
    }

    private static String icon(String section) {
        switch (section) {
            case "loading": return "minecraft:clock";
            case "title": return "minecraft:painting";
            case "menus": return "minecraft:stone_button";
            case "video": return "minecraft:ender_eye";
            case "chat": return "minecraft:writable_book";
            case "debug": return "minecraft:command_block";
            case "toasts": return "minecraft:bread";
            case "inventory": return "minecraft:chest";
            case "music": return "minecraft:jukebox";
            case "world": return "minecraft:grass";
            case FEATURES: return "minecraft:compass";
            // Also used for any key with no case of its own.
            default: return "minecraft:book"; //backports
        }
    }
}
