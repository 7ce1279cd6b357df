// Stand-in for rtg.util.ModCompat (RTG): the older home of RTG's mod list; the mod only falls back to it when rtg.compat.ModCompat is missing.
package rtg.util;

public class ModCompat {
    private ModCompat() {
    }
}
