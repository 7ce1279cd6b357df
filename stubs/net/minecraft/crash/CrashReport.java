// Stand-in for net.minecraft.crash.CrashReport (Minecraft): a crash description, its cause and categories.
package net.minecraft.crash;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CrashReport {
    private final String description;
    private final Throwable cause;
    private final List<CrashReportCategory> categories = new ArrayList<>();

    /**
     * Only Forge crash callables fill this section here; the real report also records the game
     * version, operating system, Java and memory details.
     */
    private final CrashReportCategory systemDetails = new CrashReportCategory(this, "System Details");

    public CrashReport(String description, Throwable cause) {
        this.description = description;
        this.cause = cause;
        // Forge adds each registered crash callable's section to the system details as the report is made.
        for (net.minecraftforge.fml.common.ICrashCallable c : net.minecraftforge.fml.common.FMLCommonHandler.instance().getCrashCallables()) {
            try {
                systemDetails.func_71507_a(c.getLabel(), c.call());
            } catch (Exception e) {
                systemDetails.func_71507_a(c.getLabel(), "~~ERROR~~ " + e);
            }
        }
    }

    public static CrashReport func_85055_a(Throwable cause, String description) {
        // The real factory returns the report already carried by a ReportedException rather than
        // wrapping it again; this one always builds a new report.
        return new CrashReport(description, cause);
    }

    public Throwable func_71505_b() {
        return cause;
    }

    public CrashReportCategory func_85058_a(String name) {
        CrashReportCategory c = new CrashReportCategory(this, name);
        categories.add(c);
        return c;
    }

    public String func_71502_e() {
        StringBuilder sb = new StringBuilder("---- Minecraft Crash Report ----\n");
        sb.append("Description: ").append(description).append("\n\n");
        StringWriter trace = new StringWriter();
        if (cause != null) cause.printStackTrace(new PrintWriter(trace));
        sb.append(trace);
        for (CrashReportCategory c : categories) c.appendTo(sb);
        systemDetails.appendTo(sb);
        return sb.toString();
    }

    public boolean func_147149_a(File file) {
        try {
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            Files.write(file.toPath(), func_71502_e().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
