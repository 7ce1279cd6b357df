// Stand-in for net.minecraft.client.resources.IResource (net.minecraft): one file served by a resource pack.
package net.minecraft.client.resources;

import java.io.Closeable;
import java.io.InputStream;

public interface IResource extends Closeable {
    InputStream func_110527_b();

    String func_177240_d();
}
