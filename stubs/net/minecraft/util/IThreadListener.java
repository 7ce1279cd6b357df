// Stand-in for net.minecraft.util.IThreadListener (Minecraft): a thread that runs scheduled tasks (server or client main thread).
package net.minecraft.util;

import com.google.common.util.concurrent.ListenableFuture;

public interface IThreadListener {
    ListenableFuture<Object> func_152344_a(Runnable runnable);

    boolean func_152345_ab();
}
