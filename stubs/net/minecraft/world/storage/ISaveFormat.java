// Stand-in for net.minecraft.world.storage.ISaveFormat (Minecraft): the saves folder: its worlds and their level.dat.
package net.minecraft.world.storage;

import java.util.List;

import javax.annotation.Nullable;

public interface ISaveFormat {
    List<WorldSummary> func_75799_b();

    @Nullable
    WorldInfo func_75803_c(String folderName);
}
