// Stand-in for net.minecraftforge.fml.common.ICrashCallable (Forge): adds a labelled line to crash reports.
package net.minecraftforge.fml.common;

import java.util.concurrent.Callable;

public interface ICrashCallable extends Callable<String> {
    String getLabel();
}
