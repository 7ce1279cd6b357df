// Stand-in for net.minecraft.world.gen.structure.template.TemplateManager (Minecraft): templates by name, read from
// <folder>/<namespace>/<path>.nbt or the classpath's assets/<namespace>/structures/<path>.nbt, written to the folder.
package net.minecraft.world.gen.structure.template;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;

public class TemplateManager {
    private final Map<String, Template> field_186240_a = new HashMap<>();
    private final String field_186241_b;

    public TemplateManager(String baseFolder) {
        this.field_186241_b = baseFolder;
    }

    public Template func_186237_a(MinecraftServer server, ResourceLocation id) {
        Template t = func_189942_b(server, id);
        if (t == null) {
            t = new Template();
            field_186240_a.put(id.func_110623_a(), t);
        }
        return t;
    }

    /**
     * The server argument is ignored; in Minecraft a null server means only the classpath is
     * searched.
     */
    public Template func_189942_b(MinecraftServer server, ResourceLocation id) {
        String path = id.func_110623_a();
        Template t = field_186240_a.get(path);
        if (t != null) return t;
        // Minecraft keeps world templates directly in the base folder as <path>.nbt, without this
        // namespace sub-folder.
        File file = new File(new File(field_186241_b, id.func_110624_b()), path + ".nbt");
        try {
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    t = read(in);
                }
            } else {
                try (InputStream in = TemplateManager.class.getResourceAsStream(
                        "/assets/" + id.func_110624_b() + "/structures/" + path + ".nbt")) {
                    if (in != null) t = read(in);
                }
            }
        } catch (IOException e) {
            return null;
        }
        if (t != null) field_186240_a.put(path, t);
        return t;
    }

    private static Template read(InputStream in) throws IOException {
        Template t = new Template();
        // The tag is used as read, with no data fixing, unlike Minecraft.
        t.func_186256_b(CompressedStreamTools.func_74796_a(in));
        return t;
    }

    public boolean func_186238_c(MinecraftServer server, ResourceLocation id) {
        Template t = field_186240_a.get(id.func_110623_a());
        if (t == null) return false;
        File file = new File(new File(field_186241_b, id.func_110624_b()), id.func_110623_a() + ".nbt");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            CompressedStreamTools.func_74799_a(t.func_189552_a(new net.minecraft.nbt.NBTTagCompound()), out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
