// Stand-in for net.minecraft.util.ReportedException (Minecraft): an unchecked exception carrying a crash report.
package net.minecraft.util;

import net.minecraft.crash.CrashReport;

public class ReportedException extends RuntimeException {
    private final CrashReport report;

    /**
     * Keeps the report only, so getMessage and getCause give null here, unlike Minecraft, which
     * takes both from the crash report.
     */
    public ReportedException(CrashReport report) {
        this.report = report;
    }
}
