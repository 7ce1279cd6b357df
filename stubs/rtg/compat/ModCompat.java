// Stand-in for rtg.compat.ModCompat (RTG): the mods RTG knows biomes of; the mod adds its own constants by reflection.
package rtg.compat;

public class ModCompat {
    private ModCompat() {
    }

    public enum Mods {
        ;

        private final String folder;

        Mods(String folder) {
            this.folder = folder;
        }
    }
}
