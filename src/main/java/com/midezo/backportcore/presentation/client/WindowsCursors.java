package com.midezo.backportcore.presentation.client;

import com.sun.jna.Function;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Built-in Windows cursor resources, via user32's LoadCursorW through JNA.
 */
@SideOnly(Side.CLIENT)
final class WindowsCursors {

    private static Function loadCursor;

    private WindowsCursors() {
    }

    /** A built-in cursor by its resource id; 0 when it does not load. */
    static long load(int id) {
        // Looked up on the first call and reused afterwards.
        if (loadCursor == null) {
            loadCursor = Function.getFunction("user32", "LoadCursorW");
        }
        // A NULL module handle asks for a system cursor; the numeric id goes in as a
        // pointer-valued constant, as Win32 resource ids are passed.
        Pointer p = (Pointer) loadCursor.invoke(Pointer.class, new Object[]{ Pointer.NULL, Pointer.createConstant(id) });
        // A null handle comes back as 0.
        return p == null ? 0L : Pointer.nativeValue(p);
    }

    /** The size of a native pointer, in bytes. */
    static int pointerSize() {
        return Native.POINTER_SIZE;
    }
}
