/*
 * Serves resource-pack files from whichever texture layers are active for the newest version
 * selected for textures. The layer list is cached together with the version it was built for, and
 * active() rebuilds it whenever that version changes. Every read, existence check and size count
 * goes through active(), so all of them follow the current selection.
 */
package com.midezo.backportcore.client;

import com.midezo.backportcore.presentation.GameVersion;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.resources.IResourcePack;
import net.minecraft.client.resources.data.IMetadataSection;
import net.minecraft.client.resources.data.MetadataSerializer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The resource-pack face of {@link TextureLayers}: serves each file from the layer that is active for
 * the newest version selected for textures.
 */
@SideOnly(Side.CLIENT)
final class LayeredPack implements IResourcePack {
    /**
     * Fixed at construction, unlike the layer list, which follows the selected version.
     */
    private final Set<String> domains = TextureLayers.domains();
    /**
     * Starts null, so the first call to active() always builds the list.
     */
    @Nullable private GameVersion activeFor;
    private List<TextureLayers.Layer> active;

    /**
     * A file shipped by several active layers is counted once for each of them.
     */
    int size() { return active().stream().mapToInt(l -> l.files().size()).sum(); }

    /** The active layers, re-evaluated whenever the selected version changes. */
    synchronized List<TextureLayers.Layer> active() {
        final GameVersion newest = Presentation.newest(LookArea.TEXTURES);
        // Synchronizing the method keeps active and activeFor paired, so the list returned always
        // belongs to the version it was built for.
        if (!newest.equals(activeFor)) {
            active = TextureLayers.active(newest);
            activeFor = newest;
        }
        return active;
    }

    private static String path(final ResourceLocation location) {
        return "assets/" + location.func_110624_b() + "/" + location.func_110623_a();
    }

    @Override public InputStream func_110590_a(final ResourceLocation location) throws IOException {
        final String file = path(location);
        final TextureLayers.Layer layer = TextureLayers.serving(file, active());
        // A layer that claims the file but has no such resource on the classpath gives null and
        // fails like an unserved file.
        final InputStream in = layer == null ? null : LayeredPack.class.getResourceAsStream(layer.resource(file));
        if (in == null) throw new FileNotFoundException(file);
        return in;
    }

    @Override public boolean func_110589_b(final ResourceLocation location) {
        return TextureLayers.serving(path(location), active()) != null;
    }

    @Override public Set<String> func_110587_b() { return domains; }
    @Nullable @Override public <T extends IMetadataSection> T func_135058_a(final MetadataSerializer serializer, final String section) { return null; }
    @Override public BufferedImage func_110586_a() throws IOException { throw new FileNotFoundException("pack.png"); }
    /**
     * One fixed name, whichever version's layers are active.
     */
    @Override public String func_130077_b() { return "backportcore:modern"; }
}
