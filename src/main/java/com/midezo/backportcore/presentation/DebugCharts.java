package com.midezo.backportcore.presentation;

import java.util.Locale;

/**
 * F3's charts: the ring buffer of samples, and the rules for column height, color and label.
 */
public final class DebugCharts {
	/** Chart height in pixels. */
	public static final int HEIGHT = 60;

	/** The chart background, translucent grey. */
	public static final int BACKGROUND = 0x90505050;

	/** Light grey. */
	public static final int GREY = 0xE0E0E0;

	private DebugCharts() {
	}

	/** The last 240 samples, in a ring buffer. */
	public static final class Samples {
		public static final int CAPACITY = 240;

		/**
		 * One row per slot, each with one entry per dimension. Rows are reused and never
		 * reallocated.
		 */
		private final long[][] values;
		private int start;
		private int size;

		/** A one-dimensional chart. */
		public Samples() {
			this(1);
		}

		public Samples(int dimensions) {
			this.values = new long[CAPACITY][dimensions];
		}

		/** Appends a sample, overwriting the oldest at full capacity. */
		public synchronized void log(long value) {
			log(new long[] { value });
		}

		public synchronized void log(long... sample) {
			// This is the slot after the newest. When the buffer is full it is start, the oldest,
			// which is overwritten while start moves on.
			int at = (start + size) % CAPACITY;
			long[] row = this.values[at];

			for (int d = 0; d < row.length; d++) {
				// Missing dimensions are stored as 0 and extra ones are dropped, so a short sample
				// cannot leave stale values.
				row[d] = d < sample.length ? sample[d] : 0L;
			}

			if (size < CAPACITY) {
				size++;
			} else {
				start = (start + 1) % CAPACITY;
			}
		}

		public synchronized int size() {
			return this.size;
		}

		/** The {@code i}-th oldest sample's first dimension. */
		public synchronized long get(int i) {
			return get(i, 0);
		}

		public synchronized long get(int i, int dimension) {
			if (i < 0 || i >= this.size) {
				throw new IndexOutOfBoundsException(i + " out of bounds for length " + this.size);
			}

			// i counts from the oldest. With start 5 and size 240, i 0 reads slot 5 and i 239
			// reads slot 4.
			return this.values[(this.start + i) % CAPACITY][dimension];
		}

		/** Empties the buffer. */
		public synchronized void reset() {
			// Old values stay in the rows but cannot be read, since get checks against size.
			this.start = 0;
			this.size = 0;
		}
	}

	/** The chart width: at most 242, at most {@code maxWidth}. */
	public static int width(int maxWidth) {
		return Math.min(242, maxWidth);
	}

	// --- frames --------------------------------------------------------------------------

	/** Nanoseconds as whole milliseconds. */
	public static String msText(double nanos) {
		// Locale.ROOT keeps the output the same in every locale. 16,666,667 ns gives "17 ms".
		return String.format(Locale.ROOT, "%d ms", Integer.valueOf((int) Math.round(nanos / 1_000_000.0)));
	}

	/** Column height: 33.3 ms (30 FPS) fills the chart. */
	public static int fpsHeight(double nanos) {
		// 16.7 ms gives 30 pixels. The height is not clamped, so 50 ms gives 90.
		return (int) Math.round(nanos / 1_000_000.0 * HEIGHT / (1_000.0 / 30.0));
	}

	/** Green at 0 ms, yellow at 28 ms, red from 56 ms. */
	public static int fpsColor(long nanos) {
		return color(nanos / 1_000_000.0, 0.0, 0xFF00FF00, 28.0, 0xFFFFFF00, 56.0, 0xFFFF0000);
	}

	// --- ticks ---------------------------------------------------------------------------

	/** Column height: one tick's time fills the chart. */
	public static int tpsHeight(double nanos, float tickTimeMs) {
		return (int) Math.round(nanos / 1_000_000.0 * HEIGHT / tickTimeMs);
	}

	/**
	 * Green up to the tick time, yellow at 1.125 times it, red from 1.25 times it.
	 */
	public static int tpsColor(long nanos, float tickTimeMs) {
		// Everything up to the tick time clamps to pure green. With 50 ms ticks, yellow sits at
		// 56.25 ms and red starts at 62.5 ms.
		return color(nanos / 1_000_000.0, tickTimeMs,
				0xFF00FF00, tickTimeMs * 1.125,
				0xFFFFFF00, tickTimeMs * 1.25,
				0xFFFF0000);
	}

	// --- ping ----------------------------------------------------------------------------

	/** Whole milliseconds. */
	public static String pingText(double ms) {
		return String.format(Locale.ROOT, "%d ms", Integer.valueOf((int) Math.round(ms)));
	}

	/** Every 100 ms more is 12 pixels more; 500 ms fills the chart. */
	public static int pingHeight(double ms) {
		return (int) Math.round(ms * HEIGHT / 500.0);
	}

	/** Green at 0 ms, yellow at 250, red from 500. */
	public static int pingColor(long ms) {
		return color(ms, 0.0, 0xFF00FF00, 250.0, 0xFFFFFF00, 500.0, 0xFFFF0000);
	}

	// --- bandwidth -----------------------------------------------------------------------

	/** At 20 ticks a second. */
	public static double bytesPerSecond(double bytesPerTick) {
		return bytesPerTick * 20d;
	}

	/**
	 * MiB/s and KiB/s with one decimal, whole B/s below one KiB/s.
	 */
	public static String bandwidthText(double bytesPerSecond) {
		// 1,572,864 B/s gives "1.5 MiB/s", 1536 gives "1.5 KiB/s", and 1023.9 gives "1023 B/s".
		if (bytesPerSecond >= 1048576.0) {
			return String.format(Locale.ROOT, "%.1f MiB/s", Double.valueOf(bytesPerSecond / 1048576.0));
		}

		return bytesPerSecond >= 1024.0
				? String.format(Locale.ROOT, "%.1f KiB/s", Double.valueOf(bytesPerSecond / 1024.0))
				: String.format(Locale.ROOT, "%d B/s", Integer.valueOf((int) Math.floor(bytesPerSecond)));
	}

	/** A logarithmic scale: 1 KiB/s sits at about half, 1 MiB/s fills the chart. */
	public static int bandwidthHeight(double bytesPerSecond) {
		// Adding 1 keeps 0 B/s at height 0. 1024 B/s gives log(1025)/log(1048576), about 0.5, so
		// 30 pixels.
		return (int) Math.round(Math.log(bytesPerSecond + 1.0) * HEIGHT / Math.log(1048576.0));
	}

	/**
	 * Cyan at 0, light blue at 8 KiB/s, red from 10 MiB/s.
	 */
	public static int bandwidthColor(long bytesPerTick) {
		// Thresholds are in bytes per second, after the conversion at 20 ticks a second.
		return color(bytesPerSecond(bytesPerTick), 0.0,
				0xFF00FFFF, 8192.0, 0xFFA0A0FF, 1048576.0 * 10.0, 0xFFFF0000);
	}

	// --- the rule itself -----------------------------------------------------------------

	/**
	 * A two-step gradient: {@code min} to {@code mid}, then {@code mid} to {@code max}. The value
	 * is clamped to {@code [min, max]}.
	 */
	static int color(double value, double min, int minColor, double mid, int midColor, double max, int maxColor) {
		// Clamping keeps both gradient factors between 0 and 1, so values at or past max give
		// exactly maxColor.
		value = Math.max(min, Math.min(max, value));

		return value < mid
				? lerp((float) ((value - min) / (mid - min)), minColor, midColor)
				: lerp((float) ((value - mid) / (max - mid)), midColor, maxColor);
	}

	/**
	 * {@code from + (int) Math.floor(delta * (to - from))} for each ARGB channel separately.
	 */
	static int lerp(float delta, int from, int to) {
		// >>> keeps alpha unsigned; the other channels are masked to eight bits.
		int a = lerpInt(delta, from >>> 24, to >>> 24);
		int r = lerpInt(delta, (from >> 16) & 0xFF, (to >> 16) & 0xFF);
		int g = lerpInt(delta, (from >> 8) & 0xFF, (to >> 8) & 0xFF);
		int b = lerpInt(delta, from & 0xFF, to & 0xFF);
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	private static int lerpInt(float delta, int from, int to) {
		// Floor rounds down: halfway from green to yellow gives red 127, so 14 ms in fpsColor is
		// 0xFF7FFF00.
		return from + (int) Math.floor(delta * (to - from));
	}
}
