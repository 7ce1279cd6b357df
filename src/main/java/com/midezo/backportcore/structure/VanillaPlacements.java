/*
 * Holds fixed ScatteredPlacement constants for vanilla structure kinds, grouped under a nested
 * class for one game version, so generators and locators can share one set of numbers. Each
 * constant hands its three integers straight to the ScatteredPlacement constructor.
 */
package com.midezo.backportcore.structure;

/**
 * Scattered placement values of vanilla structure kinds.
 */
public final class VanillaPlacements {

    /**
     * Both classes have private constructors and only static final fields, so they serve as
     * namespaces and are never instantiated.
     */
    private VanillaPlacements() {
    }

    /** Vanilla 1.16.5 placement data. */
    public static final class V1_16_5 {

        private V1_16_5() {
        }

        public static final ScatteredPlacement VILLAGE =
                new ScatteredPlacement(32, 8, 10387312);
        /**
         * The four constants from here to SWAMP_HUT share their first two values, and their third
         * values run in consecutive order.
         */
        public static final ScatteredPlacement DESERT_PYRAMID =
                new ScatteredPlacement(32, 8, 14357617);
        public static final ScatteredPlacement IGLOO =
                new ScatteredPlacement(32, 8, 14357618);
        public static final ScatteredPlacement JUNGLE_TEMPLE =
                new ScatteredPlacement(32, 8, 14357619);
        public static final ScatteredPlacement SWAMP_HUT =
                new ScatteredPlacement(32, 8, 14357620);
        public static final ScatteredPlacement PILLAGER_OUTPOST =
                new ScatteredPlacement(32, 8, 165745296);
        /**
         * OCEAN_MONUMENT and END_CITY share the third value but differ in the first two.
         */
        public static final ScatteredPlacement OCEAN_MONUMENT =
                new ScatteredPlacement(32, 5, 10387313);
        public static final ScatteredPlacement END_CITY =
                new ScatteredPlacement(20, 11, 10387313);
        public static final ScatteredPlacement WOODLAND_MANSION =
                new ScatteredPlacement(80, 20, 10387319);
        public static final ScatteredPlacement RUINED_PORTAL =
                new ScatteredPlacement(40, 15, 34222645);
        /**
         * Shares its third value with RUINED_PORTAL while the first two values are smaller.
         */
        public static final ScatteredPlacement RUINED_PORTAL_NETHER =
                new ScatteredPlacement(25, 10, 34222645);
        public static final ScatteredPlacement SHIPWRECK =
                new ScatteredPlacement(24, 4, 165745295);
        public static final ScatteredPlacement OCEAN_RUIN =
                new ScatteredPlacement(20, 8, 14357621);
        public static final ScatteredPlacement BASTION_REMNANT =
                new ScatteredPlacement(27, 4, 30084232);
        /**
         * Holds exactly the same three values as BASTION_REMNANT.
         */
        public static final ScatteredPlacement NETHER_BRIDGE =
                new ScatteredPlacement(27, 4, 30084232);
        public static final ScatteredPlacement NETHER_FOSSIL =
                new ScatteredPlacement(2, 1, 14357921);
    }
}
