// Stand-in for net.minecraft.world.storage.SaveHandler (Minecraft): a world folder with level.dat and data/.
package net.minecraft.world.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.gen.structure.template.TemplateManager;
import net.minecraftforge.common.util.Constants;

public class SaveHandler implements ISaveHandler {
    private final File field_75770_b;
    private final TemplateManager templates;
    private static final java.util.Map<File, SaveHandler> BY_FOLDER = new java.util.HashMap<>();
    private MapStorage mapStorage;

    public SaveHandler(File worldDirectory) {
        this.field_75770_b = worldDirectory;
        // Only data/ is made; Minecraft's handler also makes playerdata/ and writes session.lock.
        new File(worldDirectory, "data").mkdirs();
        this.templates = new TemplateManager(new File(new File(worldDirectory, "structures"), "").getPath());
    }

    /** The one handler of a world folder (so the worlds of a server share it and its saved data). */
    public static synchronized SaveHandler of(File worldDirectory) {
        return BY_FOLDER.computeIfAbsent(worldDirectory.getAbsoluteFile(), SaveHandler::new);
    }

    /** The world folder's shared saved data (data/). */
    public synchronized MapStorage mapStorage() {
        if (mapStorage == null) mapStorage = new MapStorage(this);
        return mapStorage;
    }

    @Override
    public WorldInfo func_75757_d() {
        File file = new File(field_75770_b, "level.dat");
        if (!file.exists()) return null;
        // No level.dat_old fallback: an unreadable file throws, where Minecraft logs the error and
        // tries the backup.
        try (InputStream in = new FileInputStream(file)) {
            NBTTagCompound root = CompressedStreamTools.func_74796_a(in);
            WorldInfo info = new WorldInfo(root.func_74775_l("Data"));
            if (root.func_150297_b("FML", Constants.NBT.TAG_COMPOUND)) info.fmlSnapshot = root.func_74775_l("FML");
            return info;
        } catch (IOException e) {
            throw new RuntimeException("Failed to read " + file, e);
        }
    }

    @Override
    public void func_75761_a(WorldInfo info) {
        NBTTagCompound root = new NBTTagCompound();
        root.func_74782_a("Data", info.func_76066_a());
        root.func_74782_a("FML", net.minecraftforge.registries.GameData.takeSnapshot());
        field_75770_b.mkdirs();
        // level.dat is overwritten in place; Minecraft writes level.dat_new, then renames the old
        // file to level.dat_old.
        try (OutputStream out = new FileOutputStream(new File(field_75770_b, "level.dat"))) {
            CompressedStreamTools.func_74799_a(root, out);
        } catch (IOException e) {
            throw new RuntimeException("Failed to save level.dat", e);
        }
    }

    @Override
    public File func_75765_b() {
        return field_75770_b;
    }

    @Override
    public File func_75758_b(String dataName) {
        return new File(new File(field_75770_b, "data"), dataName + ".dat");
    }

    @Override
    public TemplateManager func_186340_h() {
        return templates;
    }
}
