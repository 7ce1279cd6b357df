// Stand-in for net.minecraft.world.storage.ISaveHandler (Minecraft): a world folder's files.
package net.minecraft.world.storage;

import java.io.File;

import net.minecraft.world.gen.structure.template.TemplateManager;

public interface ISaveHandler {
    WorldInfo func_75757_d();

    void func_75761_a(WorldInfo info);

    File func_75765_b();

    File func_75758_b(String dataName);

    TemplateManager func_186340_h();
}
