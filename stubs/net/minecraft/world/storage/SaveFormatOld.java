// Stand-in for net.minecraft.world.storage.SaveFormatOld (Minecraft): a saves folder whose sub-folders with a
// level.dat are the worlds.
package net.minecraft.world.storage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SaveFormatOld implements ISaveFormat {
    protected final File field_75808_a;

    public SaveFormatOld(File savesDirectory) {
        this.field_75808_a = savesDirectory;
        savesDirectory.mkdirs();
    }

    @Override
    public List<WorldSummary> func_75799_b() {
        List<WorldSummary> out = new ArrayList<>();
        File[] dirs = field_75808_a.listFiles(File::isDirectory);
        if (dirs != null) {
            for (File dir : dirs) {
                WorldInfo info = func_75803_c(dir.getName());
                if (info != null) {
                    out.add(new WorldSummary(info, dir.getName(), info.func_76065_j(), new File(dir, "level.dat").lastModified()));
                }
            }
        }
        Collections.sort(out);
        return out;
    }

    @Override
    public WorldInfo func_75803_c(String folderName) {
        File dir = new File(field_75808_a, folderName);
        // Unlike Minecraft, there is no fallback to level.dat_old, and an unreadable level.dat
        // throws instead of giving null.
        if (!new File(dir, "level.dat").isFile()) return null;
        return SaveHandler.of(dir).func_75757_d();
    }
}
