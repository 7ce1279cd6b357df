// Stand-in for net.minecraft.profiler.Profiler (Minecraft): section profiler; sections are not timed.
package net.minecraft.profiler;

import java.util.ArrayList;
import java.util.List;

public class Profiler {
    public boolean field_76327_a;

    public void func_76320_a(String name) {
    }

    public void func_76319_b() {
    }

    /**
     * Always a new empty list here, even with field_76327_a set; the game's profiler returns the
     * timed subsections then.
     */
    public List<Result> func_76321_b(String path) {
        return new ArrayList<>();
    }

    public static final class Result implements Comparable<Result> {
        public double field_76332_a;
        public double field_76330_b;
        public String field_76331_c;

        public Result(String name, double usePercentage, double totalUsePercentage) {
            this.field_76331_c = name;
            this.field_76332_a = usePercentage;
            this.field_76330_b = totalUsePercentage;
        }

        public int func_76329_a() {
            return (field_76331_c.hashCode() & 0xAAAAAA) + 0x444444;
        }

        @Override
        public int compareTo(Result o) {
            return Double.compare(o.field_76332_a, field_76332_a);
        }
    }
}
