package com.midezo.backportcore.util;

import com.midezo.backportcore.asm.Asm;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.crash.CrashReport;
import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.ICrashCallable;
import net.minecraftforge.fml.common.ModContainer;

import org.apache.logging.log4j.Level;

/**
 * Adds a section to crash reports that says which mod the crash most likely comes
 * from, and which classes named in it Backport Core patches.
 *
 * <p>A crash report must always get saved, so nothing here throws.
 */
public final class CrashCheck implements ICrashCallable {

    /** The cause of the crash report being built on this thread, read by {@link #call}. */
    private static final ThreadLocal<Throwable> CAUSE = new ThreadLocal<>();

    /** Whether the callable has been registered, so it is added only once. */
    private static boolean registered;

    /**
     * What {@link #call} built for each cause, kept until {@link #saved} logs it on a
     * server.
     */
    private static final Map<Throwable, List<String>> LINES =
        Collections.synchronizedMap(new WeakHashMap<>());

    /** Mixin config file names in a crash's messages. */
    private static final Pattern MIXIN_CONFIG = Pattern.compile("([\\w.\\-]*mixins?[\\w.\\-]*\\.json)");

    /**
     * Records the cause of a crash report being built on this thread. Swallows
     * everything it can throw.
     *
     * @param cause The cause the report was given.
     */
    public static void cause(final Throwable cause) {
        try {
            // The catch keeps a failure here from disturbing the crash report being built.
            CAUSE.set(cause);
        } catch (final Throwable ignored) {
        }
    }

    /**
     * Sends the lines built for a saved report to the log, on a server.
     *
     * @param report The report just saved.
     */
    public static void saved(final Object report) {
        try {
            final List<String> lines = LINES.remove(((CrashReport) report).func_71505_b());
            // Removed before the side check, so on a client the entry is dropped without logging.
            // A null means call() built no lines for this report's func_71505_b().
            if (lines == null || !FMLCommonHandler.instance().getSide().isServer()) {
                return;
            }

            for (final String line : lines) {
                BackportCheck.LOG.log(Level.ERROR, BackportCheck.PREFIX + line);
            }
        } catch (final Throwable t) {
            BackportCheck.failedOnce("crash:saved", "could not log Backport Core's crash report section; the report itself is unaffected.", t);
        }
    }

    /**
     * Adds the crash report section, once.
     */
    public static synchronized void register() {
        if (registered) {
            return;
        }

        // Set before the attempt, so a failed registration is not retried.
        registered = true;

        try {
            FMLCommonHandler.instance().registerCrashCallable(new CrashCheck());
        } catch (final Throwable t) {
            BackportCheck.LOG.warn("Could not add Backport Core's crash report section ({}).", t.toString());
        }
    }

    @Override
    public String getLabel() {
        return "Backport Core";
    }

    @Override
    public String call() {
        try {
            final Throwable cause = CAUSE.get();
            // Cleared at once so a later report on this thread cannot pick up a stale cause.
            CAUSE.remove();
            if (cause == null) {
                return "no cause seen (patch P93 not applied)";
            }

            final List<String> lines = explain(cause);
            // Kept for saved(); the weak key lets the entry go if the cause is never saved.
            LINES.put(cause, lines);

            final StringBuilder out = new StringBuilder();
            for (final String line : lines) {
                out.append("\n\t\t").append(BackportCheck.PREFIX).append(line);
            }
            return out.toString();
        } catch (final Throwable t) {
            return "could not check this crash (" + t + ")";
        }
    }

    /**
     * Builds the lines for a cause: which mod the crash most likely comes from, which
     * classes it names that Backport Core patches, and the largest block owners when the
     * id limit was hit.
     *
     * @param top The crash's cause.
     *
     * @return The lines, after {@code PREFIX}; never empty.
     */
    public static List<String> explain(final Throwable top) {
        final List<Throwable> chain = chain(top);
        final List<String> lines = new ArrayList<>();
        final String messages = messages(chain);

        String culprit = null;
        boolean family = false;
        Set<String> mods = new LinkedHashSet<>();

        // Walks from the deepest cause outward; the first throwable with any mod frame names the
        // culprit, its topmost such frame, and the walk stops after that throwable.
        for (int i = chain.size() - 1; i >= 0; i--) {
            for (final StackTraceElement frame : chain.get(i).getStackTrace()) {
                final Frame f = frame(frame);
                if (f == null) {
                    continue;
                }

                if (culprit == null) {
                    culprit = f.owner + " (" + f.where + ")";
                    family = f.family;
                }

                // At most six distinct owners, all from that one throwable, in first-seen order.
                if (mods.size() < 6) {
                    mods.add(f.owner);
                }
            }

            if (culprit != null) {
                break;
            }
        }

        String mixinOwner = null;
        final Matcher m = MIXIN_CONFIG.matcher(messages);
        // The first config name that is not a refmap wins. In the "mixin" self-test,
        // mixins.quark.json is found and the search stops before mixins.quark.refmap.json.
        while (mixinOwner == null && m.find()) {
            if (!m.group(1).contains("refmap")) {
                mixinOwner = ModOwner.ofResource(m.group(1)) + " (mixin config " + m.group(1) + ")";
            }
        }

        // A mixin config outranks the stack culprit only when no culprit was found or a message
        // contains "Mixin", case as written.
        if (mixinOwner != null && (culprit == null || messages.contains("Mixin"))) {
            lines.add("crash comes from a mixin of " + mixinOwner + ". Report it to that mod "
                + "first, with this crash report; if a class named below is one Backport Core "
                + "patches, report it to the backports too.");
        } else if (culprit != null) {
            lines.add("crash comes from " + culprit + ". "
                + (family ? "That is a backport: report it to the backports with this crash report."
                    : "That is not a backport: report it to that mod first, or try the game without it."));

            // Listed only when more than the culprit's own mod appears.
            if (mods.size() > 1) {
                lines.add("mods in the crash's stack trace: " + String.join("; ", mods) + ".");
            }
        } else {
            lines.add("crash comes from Minecraft or Forge code: no mod's code is in its "
                + "stack trace. The lines just above it in the log usually say what went wrong.");
        }

        final Set<String> patched = new LinkedHashSet<>();
        for (final String c : Asm.patchedClasses()) {
            // A class counts whether a message writes it dotted or with slashes.
            if (messages.contains(c) || messages.contains(c.replace('.', '/'))) {
                patched.add(c);
            }
        }

        // The top frame of the deepest cause is added even when no message names its class.
        final StackTraceElement[] deepest = chain.get(chain.size() - 1).getStackTrace();
        if (deepest.length > 0 && !Asm.patchesOn(deepest[0].getClassName()).isEmpty()) {
            patched.add(deepest[0].getClassName());
        }

        for (final String c : patched) {
            lines.add("this crash names " + c + ", which Backport Core patches ("
                + String.join(", ", sorted(Asm.patchesOn(c)))
                + "). If another mod changes that class too, send this line to the backports "
                + "as well.");
        }

        // Recognised by message text alone; the "ids" self-test message contains it.
        if (messages.contains("maximum id range exceeded")) {
            lines.add("the block or item id limit was hit. Most blocks: " + IdUsage.topBlocks(5)
                + ". Install JEID (or REID) to lift the limit, or remove a mod with many blocks.");
        }

        return lines;
    }

    /**
     * A cause and the causes it wraps, at most 20, each once.
     */
    private static List<Throwable> chain(final Throwable top) {
        final List<Throwable> out = new ArrayList<>();
        final Set<Throwable> seen = Collections.newSetFromMap(new IdentityHashMap<>());

        // At most 20 throwables; the identity set stops a cause cycle from looping forever.
        for (Throwable t = top; t != null && out.size() < 20 && seen.add(t); t = t.getCause()) {
            out.add(t);
        }

        return out;
    }

    /**
     * Each throwable's class and message, one per line.
     */
    private static String messages(final List<Throwable> chain) {
        final StringBuilder out = new StringBuilder();
        for (final Throwable t : chain) {
            // A null message is appended as the text "null".
            out.append(t.getClass().getName()).append(": ").append(t.getMessage()).append('\n');
        }

        return out.toString();
    }

    private static List<String> sorted(final Set<String> ids) {
        final List<String> out = new ArrayList<>(ids);
        Collections.sort(out);
        return out;
    }

    /** One frame of a stack trace, as a crash is about it. */
    private static final class Frame {
        final String owner;
        final String where;
        final boolean family;

        Frame(final String owner, final String where, final boolean family) {
            this.owner = owner;
            this.where = where;
            this.family = family;
        }
    }

    /** Which mod a stack frame belongs to, or {@code null} when it names none. */
    @Nullable
    private static Frame frame(final StackTraceElement frame) {
        final String c = frame.getClassName();
        final String where = c + "." + frame.getMethodName();

        // Platform frames name a mod only when a net.minecraft method with '$' in its name traces
        // to a mixin.
        if (ModOwner.isPlatform(c)) {
            // A method with '$' in a game class may have been merged in by a mixin;
            // credit it to the mixin's mod.
            final String mixin = c.startsWith("net.minecraft.") && frame.getMethodName().indexOf('$') >= 0
                ? mixinOf(c, frame.getMethodName())
                : null;

            if (mixin == null) {
                return null;
            }

            final ModContainer mod = ModOwner.containerOfClassName(mixin);
            return new Frame(ModOwner.ofClassName(mixin), where + ", mixin " + mixin, ModOwner.isFamily(mod));
        }

        // Inner and anonymous classes are credited to their outer class; a leading '$' is not
        // taken as a separator.
        final String outer = c.indexOf('$') > 0 ? c.substring(0, c.indexOf('$')) : c;
        final ModContainer mod = ModOwner.containerOfClassName(outer);

        // Frames of platform mods name no culprit.
        if (ModOwner.isPlatformMod(mod)) {
            return null;
        }

        final String owner = (mod == null) ? ModOwner.ofClassName(outer) : ModOwner.describe(mod);
        // Frames with these owner descriptions count as game or Forge code and name no culprit.
        if ("unknown jar".equals(owner) || owner.startsWith("minecraft") || owner.startsWith("forge-")) {
            return null;
        }

        // Family also covers any class under com.midezo., even when no container was found.
        return new Frame(owner, where, ModOwner.isFamily(mod) || c.startsWith("com.midezo."));
    }

    /**
     * The mixin that merged a method such as {@code canPlaceBlockAt$zzzc} into the
     * class, from the {@code MixinMerged} annotation Mixin writes on merged methods.
     * Mixin's class cache is asked first, so classes without applied mixins are skipped.
     */
    @Nullable
    private static String mixinOf(final String className, final String method) {
        // Only a definite false skips the lookup; null falls through to reading the class.
        final Boolean mixed = hasAppliedMixins(className);
        if (mixed != null && !mixed) {
            return null;
        }

        try {
            // Loaded without initialising, so no static code runs while a crash is being reported.
            final Class<?> c = Class.forName(className, false, Launch.classLoader);

            for (final Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(method)) {
                    continue;
                }

                for (final Annotation a : m.getDeclaredAnnotations()) {
                    // Matched by name and read reflectively, so no Mixin class is needed at
                    // compile time; the first annotated method with that name decides.
                    if (a.annotationType().getName().endsWith(".MixinMerged")) {
                        return (String) a.annotationType().getMethod("mixin").invoke(a);
                    }
                }
            }
        } catch (final ClassNotFoundException ignored) {
        } catch (final Throwable t) {
            BackportCheck.failedOnce("crash:mixinOf", "could not read the mixins merged into " + className
                + " for a crash report; frames in mixin code there are not credited to their mod.", t);
        }

        return null;
    }

    /**
     * Whether Mixin's class cache has anything recorded for the class: {@code true} /
     * {@code false}, or {@code null} when the cache cannot be read, because answering then
     * falls back to reading the class's methods.
     */
    @Nullable
    private static Boolean hasAppliedMixins(final String className) {
        final Class<?> classInfo;
        try {
            classInfo = Class.forName("org.spongepowered.asm.mixin.transformer.ClassInfo", false, Launch.classLoader);
        } catch (final Throwable ignored) {
            // No Mixin: nothing can have been merged into the class.
            return false;
        }

        try {
            // The cache is keyed by slash-separated names.
            final Object info = classInfo.getMethod("fromCache", String.class)
                    .invoke(null, className.replace('.', '/'));

            // No cache entry counts as no applied mixins.
            if (info == null) {
                return false;
            }

            final Collection<?> applied = (Collection<?>) classInfo.getMethod("getAppliedMixins").invoke(info);
            return applied != null && !applied.isEmpty();
        } catch (final Throwable t) {
            BackportCheck.failedOnce("crash:mixinCache", "could not read Mixin's class cache for a crash report; "
                + "falling back to reading the class's methods.", t);
            return null;
        }
    }

    /**
     * Builds and logs one crash report per kind named in the
     * {@code backportcore.check.testcrash} property, so this section can be seen in a
     * real report without a real crash.
     */
    public static void selfTest() {
        final String which = System.getProperty("backportcore.check.testcrash");
        if (which == null) {
            return;
        }

        // Comma-separated kinds, each trimmed; an unknown kind is skipped. Example: "ids, mixin"
        // builds two reports.
        for (final String kind : which.split(",")) {
            Throwable t;
            switch (kind.trim()) {
                case "ids":
                    t = fake(new IllegalArgumentException(
                            "Invalid id 4096 - maximum id range exceeded."),
                            "net.minecraftforge.registries.ForgeRegistry",
                            "net.minecraftforge.registries.GameData");
                    break;
                case "backport":
                    t = fake(new NullPointerException(),
                            "com.midezo.backportcore.util.IdUsage",
                            "vazkii.quark.base.Quark");
                    break;
                case "mixin":
                    // The mixin failure is wrapped, so explain() has to find it in a cause, not in
                    // the top throwable.
                    t = new RuntimeException("wrapped",
                            fake(new IllegalStateException("Critical injection failure: Callback "
                                    + "method quark_canPushTileEntity in mixins.quark.json:"
                                    + "pistonsmovetes.BlockPistonBaseMixin failed injection check. "
                                    + "Using refmap mixins.quark.refmap.json, target "
                                    + "net.minecraft.block.BlockPistonBase"),
                                    "org.spongepowered.asm.mixin.transformer.MixinProcessor"));
                    break;
                case "vanilla":
                    // Only game and JDK classes, to exercise the line for crashes with no mod
                    // code.
                    t = fake(new IllegalArgumentException("test crash in vanilla"),
                            "net.minecraft.world.World", "java.lang.Thread");
                    break;
                case "mod":
                    t = fake(new RuntimeException("test crash in a mod"),
                            "vazkii.quark.base.Quark", "net.minecraft.world.World");
                    break;
                default:
                    continue;
            }

            try {
                final CrashReport report = new CrashReport("Backport check test: " + kind, t);
                BackportCheck.LOG.info("Test crash report ({}):\n{}", kind, report.func_71502_e());

                // Only the logged text outlives the test; the temporary file is deleted at once.
                final File file = File.createTempFile("backportcheck", ".txt");
                report.func_147149_a(file);
                file.delete();
            } catch (final Throwable e) {
                BackportCheck.LOG.warn("Test crash report {} failed: {}", kind, e.toString());
            }
        }
    }

    /** A throwable whose stack trace is built rather than thrown, for the self-test only. */
    private static Throwable fake(final Throwable t, final String... classes) {
        final StackTraceElement[] frames = new StackTraceElement[classes.length];
        for (int i = 0; i < classes.length; i++) {
            // Built frames have no file and line -1.
            frames[i] = new StackTraceElement(classes[i], "test", null, -1);
        }

        t.setStackTrace(frames);
        return t;
    }
}
