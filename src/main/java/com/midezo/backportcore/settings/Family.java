package com.midezo.backportcore.settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The backport family: the mods that get their own identity on the settings screens, in
 * display order. Mods outside the family have no member entry.
 */
public final class Family {

    /** One member of the family. */
    public static final class Member {

        /**
         * Compared against loaded mod ids and used to form the lang keys and the update file name.
         */
        public final String modid;

        /** Version label of the member. */
        public final String version;

        /** Icon name of the member. */
        public final String icon;

        /** Accent color of the member. */
        public final int color;

        /** CurseForge project id. */
        public final int curseForgeProject;

        /** Latest released version. */
        public final String latest;

        /**
         * Package-private, so the family is exactly the MEMBERS list below.
         */
        Member(String modid, String version, String icon, int color, int curseForgeProject,
                String latest) {
            this.modid = modid;
            this.version = version;
            this.icon = icon;
            this.color = color;
            this.curseForgeProject = curseForgeProject;
            this.latest = latest;
        }

        /** Lang key of the member's name. */
        public String nameKey() {
            return "backportcore.settings.family." + modid;
        }

        /** Lang key of the about text. */
        public String aboutKey() {
            return "backportcore.settings.family." + modid + ".about";
        }

        /**
         * Project page built from curseForgeProject.
         */
        public String curseForgeUrl() {
            return "https://www.curseforge.com/projects/" + curseForgeProject;
        }

        /** URL of the member's update JSON. */
        public String updateJson() {
            // The file name is the modid plus ".json", appended to UPDATES.
            return UPDATES + modid + ".json";
        }
    }

    public static final String UPDATES =
            "https://raw.githubusercontent.com/example-user/BackportCore/main/updates/";

    /**
     * List order is display order and also decides page and biome group order. The core mod comes
     * first with an empty version label.
     */
    public static final List<Member> MEMBERS = Collections.unmodifiableList(Arrays.asList(
            new Member("backportcore", "", "backport-core", 0xB9A8FF, 1788299, "1.7.1"),
            new Member("updateaquaticbackport", "1.13", "update-aquatic-backport", 0x4FC9B8, 1788248, "1.5.0"),
            new Member("villagerbackport", "1.14", "village-and-pillage-backport", 0xE8B04A, 1671232, "2.9.0"),
            new Member("buzzybeesbackport", "1.15", "buzzy-bees-backport", 0xF2C94C, 1788311, "1.4.0"),
            new Member("netherupdatebackport", "1.16", "nether-update-backport", 0xE8703A, 1790727, "1.4.0"),
            new Member("cavesandcliffsbackport", "1.17", "caves-and-cliffs-backport", 0xA678F0, 1788326, "1.4.1"),
            new Member("wildupdatebackport", "1.19", "wild-update-backport", 0x7CC85A, 1788320, "1.4.0"),
            new Member("trailsandtalesbackport", "1.20", "trails-and-tales-backport", 0xF29AC0, 1788323, "1.2.0"),
            new Member("trickytrialsbackport", "1.21", "tricky-trials-backport", 0xE08A4A, 1790743, "1.3.0"),
            new Member("gamedropsbackport", "26.1", "game-drops-backport", 0xE6E08A, 1813758, "1.3.0")));

    /** @return the member behind the modid, or {@code null} for mods outside the family. */
    public static Member get(String modid) {
        // Linear scan. Returns null for a null or unknown modid, since equals(null) is false.
        for (Member m : MEMBERS) {
            if (m.modid.equals(modid)) {
                return m;
            }
        }
        return null;
    }


    private Family() {
    }

}
