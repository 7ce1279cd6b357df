package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.BufferUtils;
import org.lwjgl.input.Cursor;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;

/**
 * Sets the shape of the window's cursor.
 *
 * On LWJGL 3 this uses GLFW's standard cursors. On LWJGL 2 it uses native cursors drawn by Core, which on
 * Windows carry the system's own cursor handles where those can be loaded.
 */
@SideOnly(Side.CLIENT)
final class CursorBackend
{
	private CursorBackend() {}

	/** Once any of this throws, the cursor is left alone for the rest of the run. */
	private static boolean failed;

	private static Impl impl;

	/**
	 * Sets this cursor shape, and reports whether it is now handled.
	 *
	 * After a failure, which is logged once, only the arrow counts as set.
	 */
	static boolean select(CursorShapes.Shape shape)
	{
		// After a failure the backend is never touched again; reporting success only for the arrow
		// lets the caller record the arrow and keep any other shape unrecorded.
		if (failed)
		{
			return shape == CursorShapes.Shape.ARROW;
		}

		try
		{
			if (impl == null)
			{
				// Chosen on the first call, not at class load, so the probe runs once a window
				// exists; a throw here counts as a failure like any other.
				impl = choose();
				BackportCore.LOGGER.info("Cursor shapes: {}", impl.name());
			}

			// A shape the backend cannot show falls back to the arrow, yet true is still returned,
			// so the caller records the shape and does not retry it every frame.
			if (!impl.select(shape) && shape != CursorShapes.Shape.ARROW)
			{
				// this shape can not be had - show the arrow instead.
				impl.select(CursorShapes.Shape.ARROW);
			}

			return true;
		}
		catch (Throwable t)
		{
			failed = true;

			BackportCore.LOGGER.warn("Cursor shapes: the window's cursor cannot be changed ({}); it stays the arrow", t.toString());

			// Best effort to leave the arrow showing; a second throw is dropped because the
			// failure is already recorded and logged.
			try
			{
				if (impl != null)
				{
					impl.select(CursorShapes.Shape.ARROW);
				}
			}
			catch (Throwable ignored)
			{
			}

			return shape == CursorShapes.Shape.ARROW;
		}
	}

	static String describe() { return failed ? "none (failed)" : impl == null ? "not chosen yet" : impl.name(); }

	/**
	 * Picks the backend: LWJGL 3 exposes {@code Display.getWindow()}, LWJGL 2 does not.
	 */
	private static Impl choose() throws Exception
	{
		Method getWindow = null;
		
		try
		{
			getWindow = Display.class.getMethod("getWindow");
		}
		catch (NoSuchMethodException ignored)
		{
			// LWJGL 2.
		}

		if (getWindow != null)
		{
			// getWindow returns a primitive long, which reflection boxes as Long; the cast unboxes
			// it.
			return new Glfw((Long) getWindow.invoke(null));
		}

		// A missing os.name reads as "" and so counts as not Windows.
		return new Lwjgl2(System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows"));
	}

	/** LWJGL 3: GLFW's standard cursors, created once per shape and kept. */
	private static final class Glfw implements Impl
	{
		private final long window;

		private final Method create;
		private final Method set;

		private final Map<CursorShapes.Shape, Long> made = new EnumMap<CursorShapes.Shape, Long>(CursorShapes.Shape.class);

		Glfw(long window) throws ReflectiveOperationException
		{
			this.window = window;

			Class<?> glfw = Class.forName("org.lwjgl.glfw.GLFW", true, CursorBackend.class.getClassLoader());

			this.create = glfw.getMethod("glfwCreateStandardCursor", int.class);
			this.set = glfw.getMethod("glfwSetCursor", long.class, long.class);
		}

		@Override
		public boolean select(CursorShapes.Shape shape) throws Exception
		{
			// the arrow is the window's default cursor, set by passing 0.
			long cursor = 0L;

			if (shape != CursorShapes.Shape.ARROW)
			{
				// A 0 from creation is cached like any handle, so a shape GLFW cannot make is
				// tried only once.
				Long c = this.made.get(shape);
				if (c == null)
				{
					c = (Long) this.create.invoke(null, shape.glfw);
					this.made.put(shape, c);
				}

				// The default 0 stays only for the arrow; every other shape passes its cached
				// handle, which may itself be 0.
				cursor = c;
			}

			this.set.invoke(null, this.window, cursor);

			// a cursor GLFW could not create comes back as 0.
			return cursor != 0L || shape == CursorShapes.Shape.ARROW;
		}

		@Override
		public String name() { return "GLFW standard cursors (LWJGL 3)"; }
	}

	/**
	 * LWJGL 2: native cursors drawn by Core, created once per shape and kept.
	 *
	 * On Windows the drawn cursor gets the handle of the system's own cursor of that shape, where it can
	 * be loaded.
	 */
	private static final class Lwjgl2 implements Impl
	{
		private final boolean windows;

		private final Map<CursorShapes.Shape, Cursor> made = new EnumMap<CursorShapes.Shape, Cursor>(CursorShapes.Shape.class);

		private boolean system;
		private boolean systemFailed;

		Lwjgl2(boolean windows) { this.windows = windows; }

		@Override
		public boolean select(CursorShapes.Shape shape) throws Exception
		{
			if (shape == CursorShapes.Shape.ARROW)
			{
				// null restores the default cursor.
				Mouse.setNativeCursor(null);
				// The arrow always succeeds here, so select's fallback to the arrow cannot fail on
				// this path.
				return true;
			}

			// the drawn cursors need at least one-bit transparency.
			if ((Cursor.getCapabilities() & 1) == 0)
			{
				return false;
			}

			Cursor c = this.made.get(shape);
			// A null stored in the map marks a shape that could not be made, so make is not called
			// again for it; only a missing key triggers creation.
			if (c == null && !this.made.containsKey(shape))
			{
				c = this.make(shape);
				this.made.put(shape, c);
			}

			if (c == null)
			{
				return false;
			}

			Mouse.setNativeCursor(c);
			return true;
		}

		private Cursor make(CursorShapes.Shape shape) throws Exception
		{
			// Core's own drawn cursor, which is used whenever the system path gives nothing.
			Cursor drawn = CursorArt.cursor(shape);

			// The system handle is tried only when a drawn cursor exists, since it is written into
			// a drawn cursor; after one failure Windows' cursors are never tried again.
			if (drawn != null && this.windows && !this.systemFailed)
			{
				try
				{
					long hcursor = WindowsCursors.load(shape.windows);
					if (hcursor == 0L)
					{
						// absent on this system: the drawn one.
					}
					else
					{
						// a drawn cursor whose native handle is swapped for the system's cursor.
						Cursor own = CursorArt.cursor(shape);
						// Reflection errors here land in the catch below, which turns off the
						// system path and returns the drawn cursor.
						systemHandle(own, hcursor);
						this.system = true;
						return own;
					}
				}
				catch (Throwable t)
				{
					this.systemFailed = true;

					BackportCore.LOGGER.warn("Cursor shapes: Windows' own cursors are not reachable ({}); Core's drawn ones are used", t.toString());
				}
			}

			return drawn;
		}

		@Override
		public String name() { return this.system ? "Windows system cursors (LWJGL 2)" : "drawn cursors (LWJGL 2)"; }
	}

	/**
	 * Writes a HCURSOR into a built cursor, in place of the handle LWJGL made for its drawn image.
	 *
	 * {@code Cursor} has no public way to do this, hence the reflection.
	 */
	private static void systemHandle(Cursor cursor, long hcursor) throws ReflectiveOperationException
	{
		Field elements = Cursor.class.getDeclaredField("cursors");
		elements.setAccessible(true);

		Object[] array = (Object[]) elements.get(cursor);

		// the first element holds the native handle as a buffer of pointer size.
		Field handle = array[0].getClass().getDeclaredField("cursorHandle");
		handle.setAccessible(true);

		// Eight bytes fit either pointer size; on 32-bit only the first four are written. Native
		// order matters because the buffer is read as a native pointer.
		ByteBuffer buffer = ByteBuffer.allocateDirect(8).order(ByteOrder.nativeOrder());
		if (WindowsCursors.pointerSize() == 8)
		{
			buffer.putLong(0, hcursor);
		}
		else
		{
			buffer.putInt(0, (int) hcursor);
		}

		// The handle buffer is replaced, not written into, so the handle LWJGL made for the image
		// is not changed.
		handle.set(array[0], buffer);
	}

	/**
	 * Draws the shapes as LWJGL 2 cursors from 16x16 art: {@code '#'} is black, {@code 'o'} white and
	 * {@code ' '} transparent. The art is scaled to a size the system accepts.
	 */
	static final class CursorArt
	{
		private CursorArt() {}

		static Cursor cursor(CursorShapes.Shape shape) throws Exception
		{
			String[] pixels;
			int tipX;
			int tipY;

			switch (shape)
			{
				case POINTING_HAND:
					pixels = HAND;
					tipX = 4;
					tipY = 0;
					break;

				case IBEAM:
					pixels = IBEAM;
					tipX = 6;
					tipY = 8;
					break;

				case RESIZE_EW:
					pixels = RESIZE_EW;
					tipX = 7;
					tipY = 7;
					break;

				case RESIZE_NS:
					pixels = transpose(RESIZE_EW);
					tipX = 7;
					tipY = 7;
					break;

				case RESIZE_ALL:
					pixels = union(RESIZE_EW, transpose(RESIZE_EW));
					tipX = 7;
					tipY = 7;
					break;

				case NOT_ALLOWED:
					pixels = notAllowed();
					tipX = 7;
					tipY = 7;
					break;

				case CROSSHAIR:
					pixels = crosshair();
					tipX = 7;
					tipY = 7;
					break;

				default:
					// ARROW is not ours to draw.
					return null;
			}

			int min = Cursor.getMinCursorSize();
			int max = Cursor.getMaxCursorSize();

			// from 2 up until the minimum size is met.
			int scale = 2;
			// Worked example: min 40, max 64 gives scale 3 and size 48; min 32, max 64 gives scale
			// 2 and size 32.
			while (16 * scale < min)
			{
				scale++;
			}

			// the maximum may allow less. We scale down.
			while (scale > 1 && 16 * scale > max)
			{
				scale--;
			}

			// When the minimum exceeds the scaled art, the cursor is padded. Example: min 40, max
			// 40 gives scale 2 and size 40, with the art in the first 32 pixels.
			int size = Math.max(16 * scale, min);
			if (size > max)
			{
				// no size fits. No cursor instead.
				return null;
			}

			// BufferUtils gives a direct buffer, which the Cursor constructor reads.
			IntBuffer texels = BufferUtils.createIntBuffer(size * size);

			for (int y = 0; y < size; y++)
			{
				// the buffer runs from the bottom row up.
				int row = size - 1 - y;

				for (int x = 0; x < size; x++)
				{
					int px = x / scale;
					int py = row / scale;

					// Pixels beyond the scaled art, from padding up to the minimum size, are
					// transparent.
					char c = px < 16 && py < 16 ? pixels[py].charAt(px) : ' ';
					int argb;
					if (c == '#')
					{
						argb = 0xff000000;
					}
					else if (c == 'o')
					{
						argb = 0xffffffff;
					}
					else
					{
						argb = 0x00000000;
					}

					texels.put(argb);
				}
			}

			// The Cursor reads from position to limit, so the buffer must be rewound after
			// filling.
			texels.flip();

			// the hotspot sits in the middle of its scaled pixel; y counts from the bottom edge.
			int xhot = tipX * scale + scale / 2;
			int yhot = size - 1 - (tipY * scale + scale / 2);

			// One image and no delays: a still cursor.
			return new Cursor(size, size, xhot, yhot, 1, texels, null);
		}

		/** Swaps rows and columns, turning the horizontal art vertical. */
		static String[] transpose(String[] pixels)
		{
			// This assumes square 16x16 art. A hotspot at (7, 7) stays in place when the art is
			// transposed.
			String[] out = new String[16];

			for (int y = 0; y < 16; y++)
			{
				StringBuilder row = new StringBuilder(16);

				for (int x = 0; x < 16; x++)
				{
					row.append(pixels[x].charAt(y));
				}

				out[y] = row.toString();
			}

			return out;
		}

		/** Lays two pieces of art over each other: black wins over white, white over transparent. */
		static String[] union(String[] a, String[] b)
		{
			String[] out = new String[16];

			for (int y = 0; y < 16; y++)
			{
				StringBuilder row = new StringBuilder(16);

				for (int x = 0; x < 16; x++)
				{
					char ca = a[y].charAt(x);
					char cb = b[y].charAt(x);

					row.append(ca == '#' || cb == '#' ? '#' : ca == 'o' || cb == 'o' ? 'o' : ' ');
				}

				out[y] = row.toString();
			}

			return out;
		}

		/** A ring with a diagonal slash, edged in white. */
		static String[] notAllowed()
		{
			String[] out = new String[16];

			for (int y = 0; y < 16; y++)
			{
				StringBuilder row = new StringBuilder(16);

				for (int x = 0; x < 16; x++)
				{
					double dx = x - 7.5;
					double dy = y - 7.5;
					double r = Math.sqrt(dx * dx + dy * dy);

					boolean slash = Math.abs(dx - dy) <= 1.0 && r < 6.0;
					boolean ring = r >= 4.6 && r <= 6.6;
					boolean border = r <= 7.6 && (r > 6.6 || r > 3.6 && r < 4.6 && !slash || Math.abs(dx - dy) <= 2 && r < 4.6);

					row.append(ring || slash ? '#' : border ? 'o' : ' ');
				}

				out[y] = row.toString();
			}

			return out;
		}

		/** A plain cross, edged in white. */
		static String[] crosshair()
		{
			String[] out = new String[16];

			for (int y = 0; y < 16; y++)
			{
				StringBuilder row = new StringBuilder(16);

				for (int x = 0; x < 16; x++)
				{
					boolean arm = x == 7 && y < 15 || y == 7 && x < 15;
					boolean border = Math.abs(x - 7) == 1 && y < 15 || Math.abs(y - 7) == 1 && x < 15;

					row.append(arm ? '#' : border ? 'o' : ' ');
				}

				out[y] = row.toString();
			}

			return out;
		}

		/** A pointing hand; the hotspot is at the tip of the index finger. */
		private static final String[] HAND = {
			"    ##          ",
			"   #oo#         ",
			"   #oo#         ",
			"   #oo#         ",
			"   #oo###       ",
			"   #oo#oo###    ",
			"   #oo#oo#oo##  ",
			"## #oo#oo#oo#o# ",
			"#oo#oooooooooo# ",
			"#ooooooooooooo# ",
			" #oooooooooooo# ",
			" #oooooooooooo# ",
			"  #oooooooooo#  ",
			"   #oooooooo#   ",
			"   #oooooooo#   ",
			"   ##########   "
		};

		/** A text I-beam; the hotspot is on the beam. */
		private static final String[] IBEAM = {
			"   ooooooo      ",
			"   o#####o      ",
			"   ooo#ooo      ",
			"     o#o        ",
			"     o#o        ",
			"     o#o        ",
			"     o#o        ",
			"     o#o        ",
			"     o#o        ",
			"     o#o        ",
			"     o#o        ",
			"     o#o        ",
			"     o#o        ",
			"   ooo#ooo      ",
			"   o#####o      ",
			"   ooooooo      "
		};

		/** A horizontal double-headed arrow. */
		private static final String[] RESIZE_EW = {
			"                ",
			"                ",
			"                ",
			"                ",
			"   o        o   ",
			"  o#o      o#o  ",
			" o##oooooooo##o ",
			"o##############o",
			" o##oooooooo##o ",
			"  o#o      o#o  ",
			"   o        o   ",
			"                ",
			"                ",
			"                ",
			"                ",
			"                "
		};
	}

	/** One way of setting the window's cursor. */
	private interface Impl
	{
		boolean select(CursorShapes.Shape shape) throws Exception;

		String name();
	}
}
