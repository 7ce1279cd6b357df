// Stand-in for net.minecraft.world.storage.MapStorage (Minecraft): loads, caches and saves WorldSavedData as gzip NBT.
package net.minecraft.world.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

public class MapStorage {
    private final ISaveHandler field_75751_a;
    protected Map<String, WorldSavedData> field_75749_b = new HashMap<>();
    private final List<WorldSavedData> field_75750_c = new ArrayList<>();

    public MapStorage(ISaveHandler saveHandler) {
        this.field_75751_a = saveHandler;
    }

    public WorldSavedData func_75742_a(Class<? extends WorldSavedData> type, String name) {
        WorldSavedData data = field_75749_b.get(name);
        if (data != null) return data;
        File file = field_75751_a == null ? null : field_75751_a.func_75758_b(name);
        if (file != null && file.exists()) {
            try {
                // Non-public constructors are accepted here; Minecraft looks up only a public one.
                java.lang.reflect.Constructor<? extends WorldSavedData> ctor = type.getDeclaredConstructor(String.class);
                ctor.setAccessible(true);
                data = ctor.newInstance(name);
            } catch (ReflectiveOperationException e) {
                // Failures throw here, where Minecraft prints the stack trace and carries on.
                throw new RuntimeException("Failed to instantiate " + type, e);
            }
            try (InputStream in = new FileInputStream(file)) {
                NBTTagCompound root = CompressedStreamTools.func_74796_a(in);
                data.func_76184_a(root.func_74775_l("data"));
            } catch (IOException e) {
                throw new RuntimeException("Failed to read " + file, e);
            }
        }
        if (data != null) {
            field_75749_b.put(name, data);
            field_75750_c.add(data);
        }
        return data;
    }

    public void func_75745_a(String name, WorldSavedData data) {
        WorldSavedData old = field_75749_b.remove(name);
        if (old != null) field_75750_c.remove(old);
        field_75749_b.put(name, data);
        field_75750_c.add(data);
    }

    public void func_75744_a() {
        for (WorldSavedData data : field_75750_c) {
            if (data.func_76188_b()) {
                save(data);
                data.func_76186_a(false);
            }
        }
    }

    private void save(WorldSavedData data) {
        File file = field_75751_a == null ? null : field_75751_a.func_75758_b(data.field_76190_i);
        if (file == null) return;
        NBTTagCompound root = new NBTTagCompound();
        root.func_74782_a("data", data.func_189551_b(new NBTTagCompound()));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            CompressedStreamTools.func_74799_a(root, out);
        } catch (IOException e) {
            // Minecraft prints the stack trace instead of throwing when a save fails.
            throw new RuntimeException("Failed to save " + file, e);
        }
    }
}
