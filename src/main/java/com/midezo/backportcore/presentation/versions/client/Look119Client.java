package com.midezo.backportcore.presentation.versions.client;

import com.midezo.backportcore.presentation.client.DebugText;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.Locale;

import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client-only modern behaviour: the 1.19 debug allocation rate.
 *
 * <ul>
 *   <li><b>1.19</b> (Customized world running debug text) Right: the allocation rate line
 *       right after vanilla's memory row.</li>
 * </ul>
 */
@SideOnly(Side.CLIENT)
public final class Look119Client {

  private Look119Client() {}

  static void init() {
    // right: the allocation rate line after the memory row.
    DebugText.add("1.19", "allocation rate", Look119Client::debugText);
  }

  /** Adds the "Allocation rate: xxxMB /s" row after the memory row, once. */
  static void debugText(DebugText.Lines lines) {
    int mem = DebugText.Lines.find(lines.right, "Mem: ");
    // Returns when there is no memory row, or when the rate row was already added, so a second
    // pass in the same frame adds no duplicate.
    if (mem < 0 || DebugText.Lines.find(lines.right, "Allocation rate: ") >= 0) {
      return;
    }
    Runtime rt = Runtime.getRuntime();
    // Used heap is total minus free, so the rate is the growth of that figure.
    long used = rt.totalMemory() - rt.freeMemory();
    lines.right.add(mem + 1, line(RATE.bytesPerSecond(used, System.currentTimeMillis())));
    debugEdits++;
  }

  /** Debug text passes that added the allocation rate row. */
  public static volatile int debugEdits;

  /**
   * Line format.
   *
   * <ul>
   *   <li>Bytes to MB: integer division, zero-padded to three digits.</li>
   *   <li>Formatted with {@link Locale#ROOT}: locale-fixed.</li>
   * </ul>
   */
  public static String line(long bytesPerSecond) {
    // Example: 52,428,800 bytes per second prints "050MB /s", and anything under 1 MiB prints
    // "000MB /s".
    return String.format(Locale.ROOT, "Allocation rate: %03dMB /s",
        bytesPerSecond / 1024L / 1024L);
  }

  /**
   * Per-second allocation rate from heap deltas.
   *
   * <p>At most one fresh value per 500 ms; in between the last value is
   * held.</p>
   *
   * <p>GC interference: a collection invalidates the delta (heap usage can go
   * backwards under the sample), so such intervals are skipped rather than
   * reported as a wrong negative rate.</p>
   */
  public static final class AllocationRate {

    private static final List<GarbageCollectorMXBean> GC =
        ManagementFactory.getGarbageCollectorMXBeans();

    private long lastTime;
    private long lastHeap = -1;
    private long lastGcCount = -1;
    private long lastRate;

    /** Bytes allocated per second since the last sample, or the last value held. */
    long bytesPerSecond(long heap, long now) {
      return bytesPerSecond(heap, now, gcCount());
    }

    public long bytesPerSecond(long heap, long now, long gcCount) {
      // A sample less than 500 ms after the last one returns the held value without moving the
      // baseline.
      if (now - lastTime < 500) {
        return lastRate;
      }
      // The first sample only records the baseline and returns 0. A changed GC count resets the
      // baseline but keeps the previous rate. Example: 31,457,280 bytes gained over 600 ms gives
      // 52,428,800 bytes per second.
      if (lastTime != 0 && gcCount == lastGcCount) {
        double perSecond = 1000.0 / (now - lastTime);
        lastRate = Math.round((heap - lastHeap) * perSecond);
      }
      lastTime = now;
      lastHeap = heap;
      lastGcCount = gcCount;
      return lastRate;
    }

    private static long gcCount() {
      long n = 0;
      // The count is summed over every collector, so a collection by any one of them marks the
      // interval.
      for (GarbageCollectorMXBean bean : GC) {
        n += bean.getCollectionCount();
      }
      return n;
    }
  }

  private static final AllocationRate RATE = new AllocationRate();
}
