// Stand-in for net.minecraft.crash.CrashReportCategory (Minecraft): a named list of detail lines of a crash report.
package net.minecraft.crash;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReportCategory {
    private final CrashReport report;
    private final String name;
    private final Map<String, String> details = new LinkedHashMap<>();

    public CrashReportCategory(CrashReport report, String name) {
        this.report = report;
        this.name = name;
    }

    public void func_71507_a(String key, Object value) {
        // A null value is stored as "null" here, where Minecraft writes ~~NULL~~.
        details.put(key, String.valueOf(value));
    }

    void appendTo(StringBuilder sb) {
        sb.append("\n-- ").append(name).append(" --\n");
        for (Map.Entry<String, String> e : details.entrySet())
            sb.append("\t").append(e.getKey()).append(": ").append(e.getValue()).append('\n');
    }
}
