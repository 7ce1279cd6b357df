package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.Presentation;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.audio.SoundManager;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.ALCcontext;

/**
 * The sound device choice and directional audio (HRTF) for 1.12.2's OpenAL, on LWJGL 2 and on
 * Cleanroom's LWJGL 3. What is reported is what OpenAL actually opened, not what was asked for.
 *
 * <p>On LWJGL 2, HRTF is switched on by replacing the current context with one created with the
 * HRTF attribute. On LWJGL 3 the device is reopened or reset through the OpenAL Soft extensions,
 * called by reflection.
 */
@SideOnly(Side.CLIENT)
public final class SoundDevices {

    /**
     * The ALC_SOFT_HRTF attribute key, used in both attribute lists: a value of 1 asks for HRTF
     * and ALC_FALSE asks for none.
     */
    static final int ALC_HRTF_SOFT = 0x1992;
    /** ALC_ALL_DEVICES_SPECIFIER when enumerate-all exists. */
    static final int ALC_ALL_DEVICES_SPECIFIER = 0x1013;
    /** ALC_DEVICE_SPECIFIER otherwise. */
    static final int ALC_DEVICE_SPECIFIER = 0x1005;
    /** OpenAL Soft's prefix on device names; {@link #label} drops it. */
    static final String PREFIX = "OpenAL Soft on ";

    /**
     * Set only by opened(). It is read through the supplier given to Presentation, so the
     * directional audio option follows the OpenAL that actually opened.
     */
    private static volatile boolean hrtfExtension;
    /** The device OpenAL opened; empty for the system default. */
    private static volatile String opened = "";
    private static volatile boolean hrtfOn;
    /**
     * Looked up once and then cached. It is only touched inside the task reload() queues on the
     * client thread.
     */
    private static Field sndManager;

    /** The devices last listed by {@link #devices}. */
    public static volatile List<String> lastListed = Collections.emptyList();

    /** Self-test switch: makes the LWJGL 2 HRTF query fail as if LWJGL lacked the call. */
    public static volatile boolean testMissingCalls;

    private SoundDevices() {}

    /** Lets Presentation offer directional audio only where OpenAL has HRTF, and restarts the sound system when it changes. */
    public static void init() {
        Presentation.setDirectionalAudioPossible(() -> hrtfExtension);
        Presentation.DIRECTIONAL_AUDIO.onChange(on -> reload());
    }

    /** Whether this is Cleanroom, whose LWJGL 2 classes live under org.lwjglx on top of LWJGL 3. */
    static boolean cleanroom() {
        return AL.class.getName().startsWith("org.lwjglx");
    }

    /** Whether Presentation shows the sound device option; otherwise the system default is used. */
    public static boolean deviceShown() {
        return Presentation.SOUND_DEVICE.isShown();
    }

    // ---------------- Opening ----------------

    /** Creates OpenAL with the chosen device and HRTF where those options are shown; falls back to 1.12.2's plain creation when LWJGL lacks the calls. */
    public static void createAL() throws LWJGLException {
        String device = deviceShown() ? Presentation.SOUND_DEVICE.get() : "";
        // HRTF is asked for only where the option is shown at Presentation.newest of its area and
        // is also switched on. Otherwise it is false.
        boolean hrtf = Presentation.DIRECTIONAL_AUDIO.isShownAt(Presentation.newest(Presentation.DIRECTIONAL_AUDIO.area())) && Presentation.DIRECTIONAL_AUDIO.get();
        if (cleanroom()) {
            // AL.create must come first, because adjust works on the device of the current
            // context.
            AL.create();
            Lwjgl3.adjust(device, hrtf);
            return;
        }
        try {
            Lwjgl2.create(device, hrtf);
        } catch (LinkageError e) {
            BackportCore.LOGGER.warn("Sound: this LWJGL lacks LWJGL 2's OpenAL calls ({}); OpenAL opens as in 1.12.2, without a device choice or HRTF", e.toString());
            // Lwjgl2.create may have failed after its own AL.create succeeded. Checking isCreated
            // avoids a second create.
            if (!AL.isCreated()) AL.create();
            opened("", false, false);
        }
    }

    /**
     * Every opening path ends here exactly once, so the reported state is what OpenAL actually
     * gave.
     */
    static void opened(String device, boolean hrtfAvailable, boolean hrtf) {
        opened = device;
        hrtfExtension = hrtfAvailable;
        hrtfOn = hrtf;
        BackportCore.LOGGER.info("Sound: OpenAL on {}{}{}",
                device.isEmpty() ? "the system default device" : device,
                hrtfAvailable ? "" : " (no HRTF in this OpenAL)",
                hrtf ? " with HRTF" : "");
    }

    /** The device that is open, which may differ from the one asked for: a device that does not open gives the default device. Empty is the default device. */
    public static String opened() {
        return opened;
    }

    /** Whether HRTF is currently active - may differ from what was asked. */
    public static boolean hrtfOn() {
        return hrtfOn;
    }

    // ---------------- Devices ----------------

    /** Every device OpenAL lists, each once; empty if listing fails. */
    public static List<String> devices() {
        List<String> out;
        try {
            out = cleanroom() ? Lwjgl3.devices() : Lwjgl2.devices();
        } catch (Throwable t) {
            BackportCore.LOGGER.warn("Sound: could not list the OpenAL devices ({})", t.toString());
            out = new ArrayList<>();
        }
        // Drop duplicate names, keeping the order.
        out = new ArrayList<>(new LinkedHashSet<>(out));
        // A fresh list is published on every call, even when listing failed.
        lastListed = out;
        return out;
    }

    /** The name as shown: without OpenAL Soft's prefix; the default device gets its translated name. */
    public static String label(String device) {
        if (device.isEmpty()) return I18n.func_135052_a("options.audioDevice.default");
        return device.startsWith(PREFIX) ? device.substring(PREFIX.length()) : device;
    }

    /** One step along the default device and the listed devices; an unknown current device goes to the default. Restarts the sound system. */
    public static void cycle(boolean backwards) {
        List<String> all = new ArrayList<>();
        all.add("");
        all.addAll(devices());
        // With all = ["", A, B], current A is at 1: forward gives 2 (B), backward gives 0
        // (default), and forward from B wraps to 0. An unlisted device gives -1, which goes to 0
        // instead of stepping.
        int at = all.indexOf(Presentation.SOUND_DEVICE.get());
        int next = at < 0 ? 0 : Math.floorMod(at + (backwards ? -1 : 1), all.size());
        Presentation.SOUND_DEVICE.set(all.get(next));
        reload();
    }

    // ---------------- Reopening ----------------

    /** Restarts the sound system with the current audio settings through SoundManager's own reload, on the client thread. */
    public static void reload() {
        Minecraft mc = Minecraft.func_71410_x();
        // func_152344_a runs the task on the client thread, where the sound system is restarted.
        mc.func_152344_a(() -> {
            try {
                if (sndManager == null) {
                    // SoundHandler's field, by its dev and SRG names.
                    sndManager = ReflectionHelper.findField(SoundHandler.class, "sndManager", "field_147694_f");
                }
                ((SoundManager) sndManager.get(mc.func_147118_V())).func_148596_a();
            } catch (Exception e) {
                BackportCore.LOGGER.error("Sound: could not restart the sound system", e);
            }
        });
    }

    // ---------------- LWJGL 2 ----------------

    /** LWJGL 2's OpenAL, called directly. */
    static final class Lwjgl2 {

        static void create(String device, boolean hrtf) throws LWJGLException {
            String used = device;
            if (device.isEmpty()) {
                AL.create();
            } else {
                try {
                    // These are 44100 Hz, a refresh of 60 and no sync. remake repeats the same
                    // values, so the replacement context matches this one.
                    AL.create(device, 44100, 60, false);
                } catch (LWJGLException | RuntimeException e) {
                    BackportCore.LOGGER.warn("Sound: device \"{}\" did not open ({}); using the system default", device, e.toString());
                    // When the fallback is used, the report names the default, not the device that
                    // was asked for.
                    used = "";
                    AL.create();
                }
            }
            // Whether this OpenAL offers HRTF; testMissingCalls simulates an LWJGL without the call.
            boolean ext;
            try {
                // NoSuchMethodError is a LinkageError, so the self-test takes the same path as a
                // real missing call.
                if (SoundDevices.testMissingCalls) throw new NoSuchMethodError("org.lwjgl.openal.ALC10.alcIsExtensionPresent (self-test)");
                ext = ALC10.alcIsExtensionPresent(AL.getDevice(), "ALC_SOFT_HRTF");
            } catch (LinkageError e) {
                BackportCore.LOGGER.warn("Sound: this LWJGL cannot ask OpenAL for HRTF ({})", e.toString());
                ext = false;
            }
            boolean on = false;
            // The context is rebuilt only when HRTF is both asked for and offered. Otherwise HRTF
            // is reported off.
            if (hrtf && ext) {
                on = remake(true);
            }
            SoundDevices.opened(used, ext, on);
        }

        /** Replaces the current context with one created with the HRTF attribute. */
        private static boolean remake(boolean hrtf) {
            try {
                ALCcontext old = AL.getContext();
                // The buffer holds nine ints: four key/value pairs plus the terminating 0.
                IntBuffer attrs = BufferUtils.createIntBuffer(9);
                attrs.put(ALC10.ALC_FREQUENCY).put(44100)
                     .put(ALC10.ALC_REFRESH).put(60)
                     .put(ALC10.ALC_SYNC).put(ALC10.ALC_FALSE)
                     .put(ALC_HRTF_SOFT).put(hrtf ? 1 : ALC10.ALC_FALSE)
                     .put(0);
                // The flip sets position 0 and limit 9, so alcCreateContext reads exactly the
                // written list.
                attrs.flip();
                ALCcontext made = ALC10.alcCreateContext(AL.getDevice(), attrs);
                // On failure the old context stays current and HRTF is reported off.
                if (made == null) return false;
                // The new context is made current before the old one is destroyed, so the current
                // context is never a destroyed one.
                ALC10.alcMakeContextCurrent(made);
                ALC10.alcDestroyContext(old);
                // LWJGL's own record of the context moves with it, or a later AL.destroy() would drop the wrong context.
                Field context = AL.class.getDeclaredField("context");
                context.setAccessible(true);
                context.set(null, made);
                return true;
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                BackportCore.LOGGER.warn("Sound: could not turn HRTF on ({})", e.toString());
                return false;
            }
        }

        static List<String> devices() {
            List<String> out = new ArrayList<>();
            // Before AL.create, an empty list is returned and no ALC call is made.
            if (!AL.isCreated()) return out;
            // The enumeration extensions and the device lists are queried with no device.
            int token = ALC10.alcIsExtensionPresent(null, "ALC_ENUMERATE_ALL_EXT") ? ALC_ALL_DEVICES_SPECIFIER : ALC_DEVICE_SPECIFIER;
            String list = ALC10.alcGetString(null, token);
            // The names come NUL-separated, and empty pieces are skipped, so "A\0B\0" gives [A,
            // B].
            if (list != null) for (String s : list.split("\0")) if (!s.isEmpty()) out.add(s);
            return out;
        }
    }

    // ---------------- LWJGL 3 ----------------

    /** LWJGL 3's OpenAL, by reflection, since this file compiles against LWJGL 2. */
    static final class Lwjgl3 {

        private static Class<?> c(String name) throws ClassNotFoundException {
            return Class.forName(name, true, SoundDevices.class.getClassLoader());
        }

        /**
         * This needs a current context, which is why adjust runs only after AL.create.
         */
        private static long device() throws ReflectiveOperationException {
            Class<?> alc = c("org.lwjgl.openal.ALC10");
            long context = (Long) alc.getMethod("alcGetCurrentContext").invoke(null);
            return (Long) alc.getMethod("alcGetContextsDevice", long.class).invoke(null, context);
        }

        /** {@code ALC10.alcIsExtensionPresent} by name. */
        private static boolean has(long device, String extension) throws ReflectiveOperationException {
            return (Boolean) c("org.lwjgl.openal.ALC10").getMethod("alcIsExtensionPresent", long.class, CharSequence.class).invoke(null, device, extension);
        }

        /**
         * Sets the device and HRTF on the already created OpenAL: reopens on the chosen device where
         * {@code ALC_SOFT_reopen_device} exists, and otherwise, or if that fails, resets the device
         * with HRTF when it is asked for.
         */
        static void adjust(String device, boolean hrtf) {
            String used = "";
            boolean ext = false, on = false;
            try {
                long handle = device();
                ext = has(handle, "ALC_SOFT_HRTF");
                // The buffer holds three ints: the HRTF key, its value, and the terminating 0. It
                // is direct and in native order because LWJGL 3 reads it from native memory.
                IntBuffer attrs = ByteBuffer.allocateDirect(12).order(ByteOrder.nativeOrder()).asIntBuffer();
                attrs.put(ALC_HRTF_SOFT).put(hrtf ? 1 : ALC10.ALC_FALSE).put(ALC10.ALC_FALSE);
                attrs.flip();
                if (!device.isEmpty() && has(handle, "ALC_SOFT_reopen_device")) {
                    // Attributes are passed only where HRTF exists; null reopens with the
                    // defaults.
                    boolean ok = (Boolean) c("org.lwjgl.openal.SOFTReopenDevice").getMethod("alcReopenDeviceSOFT", long.class, CharSequence.class, IntBuffer.class).invoke(null, handle, device, ext ? attrs : null);
                    used = ok ? device : "";
                    on = ok && ext && hrtf;
                    if (!ok) {
                        BackportCore.LOGGER.warn("Sound: device \"{}\" did not open; using the system default", device);
                    }
                }
                // The reset runs when no reopen was tried or the reopen failed. A successful
                // reopen already carried the HRTF attribute.
                if (used.isEmpty() && ext && hrtf) {
                    on = (Boolean) c("org.lwjgl.openal.SOFTHRTF").getMethod("alcResetDeviceSOFT", long.class, IntBuffer.class).invoke(null, handle, attrs);
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // Whatever was set before the failure is still reported by opened() below.
                BackportCore.LOGGER.warn("Sound: could not set the device or HRTF on LWJGL 3 ({})", e.toString());
            }
            SoundDevices.opened(used, ext, on);
        }

        static List<String> devices() throws ReflectiveOperationException {
            Class<?> alc = c("org.lwjgl.openal.ALC10");
            boolean all = (Boolean) alc.getMethod("alcIsExtensionPresent", long.class, CharSequence.class).invoke(null, 0L, "ALC_ENUMERATE_ALL_EXT");
            List<String> list = (List<String>) c("org.lwjgl.openal.ALUtil").getMethod("getStringList", long.class, int.class).invoke(null, 0L, all ? ALC_ALL_DEVICES_SPECIFIER : ALC_DEVICE_SPECIFIER);
            // A null result becomes an empty list. Otherwise the list is copied into a mutable
            // ArrayList, which devices() replaces anyway.
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }
}
