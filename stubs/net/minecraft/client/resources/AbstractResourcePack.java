// Stand-in for net.minecraft.client.resources.AbstractResourcePack (net.minecraft): a pack stored at a file, serving assets/<domain>/<path> by name.
package net.minecraft.client.resources;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import net.minecraft.client.resources.data.IMetadataSection;
import net.minecraft.client.resources.data.MetadataSerializer;
import net.minecraft.util.ResourceLocation;

public abstract class AbstractResourcePack implements IResourcePack {
    protected final File field_110597_b;

    public AbstractResourcePack(File file) {
        this.field_110597_b = file;
    }

    private static String func_110592_c(ResourceLocation location) {
        return String.format("%s/%s/%s", "assets", location.func_110624_b(), location.func_110623_a());
    }

    @Override
    public InputStream func_110590_a(ResourceLocation location) throws IOException {
        return this.func_110591_a(func_110592_c(location));
    }

    @Override
    public boolean func_110589_b(ResourceLocation location) {
        return this.func_110593_b(func_110592_c(location));
    }

    protected abstract InputStream func_110591_a(String name) throws IOException;

    protected abstract boolean func_110593_b(String name);

    @Nullable
    @Override
    public <T extends IMetadataSection> T func_135058_a(MetadataSerializer serializer, String sectionName) throws IOException {
        // Metadata is always null here, whereas Minecraft reads the section from the pack's
        // pack.mcmeta.
        return null;
    }

    @Override
    public BufferedImage func_110586_a() throws IOException {
        try (InputStream in = this.func_110591_a("pack.png")) {
            return ImageIO.read(in);
        }
    }

    @Override
    public String func_130077_b() {
        return this.field_110597_b.getName();
    }
}
