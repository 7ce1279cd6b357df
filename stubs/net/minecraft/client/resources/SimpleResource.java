// Stand-in for net.minecraft.client.resources.SimpleResource (net.minecraft): a resource read from a pack's stream.
package net.minecraft.client.resources;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.util.ResourceLocation;

public class SimpleResource implements IResource {
    private final String field_177242_a;
    private final ResourceLocation field_110531_d;
    private final InputStream field_110532_e;

    /**
     * Takes no .mcmeta stream or metadata serializer, unlike Minecraft's SimpleResource, whose
     * constructor also takes both.
     */
    public SimpleResource(String packName, ResourceLocation location, InputStream stream) {
        this.field_177242_a = packName;
        this.field_110531_d = location;
        this.field_110532_e = stream;
    }

    @Override
    public InputStream func_110527_b() {
        return this.field_110532_e;
    }

    @Override
    public String func_177240_d() {
        return this.field_177242_a;
    }

    @Override
    public void close() throws IOException {
        this.field_110532_e.close();
    }
}
