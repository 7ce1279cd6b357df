package com.midezo.backportcore.asm;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.fml.common.Loader;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Moves Bloodmoon's three {@code ClientBloodmoonHandler.INSTANCE.manipulate*} calls in
 * {@code EntityRenderer.updateLightmap} to just after the last store into the red, green
 * and blue locals that feed {@code lightmapColors[i] = 0xFF000000 | r << 16 | g << 8 | b},
 * so the tint applies to the final colors. Without Bloodmoon's calls the class is left
 * untouched.
 */
public final class BloodmoonLightmapTransformer implements IClassTransformer {

    /**
     * Short tag used together with WHAT in every log line this transformer writes.
     */
    static final String PATCH = "P65B";
    private static final String WHAT = "Bloodmoon's lightmap tint on Cleanroom's updateLightmap";

    private static final String TARGET = "net.minecraft.client.renderer.EntityRenderer";
    private static final String HANDLER = "lumien/bloodmoon/client/ClientBloodmoonHandler";
    /** Bloodmoon's handler methods, indexed by color (0 red, 1 green, 2 blue). */
    private static final String[] CALLS = {"manipulateRed", "manipulateGreen", "manipulateBlue"};

    /** Foundation's transformer registry (loaded by name: optional dependency). */
    private static final String FOUNDATION = "top.outlands.foundation.TransformerDelegate";
    /** Whether Foundation took the explicit transformer; if so the plain one stays out. */
    private static boolean explicit;

    /**
     * Registers the rewrite with Foundation as an explicit transformer for
     * {@code EntityRenderer}. The plain {@code LaunchClassLoader} registration in
     * {@link #register()} stays as the fallback for when Foundation is absent or
     * lacks the explicit-transformer API.
     */
    public static void registerEarly() {
        try {
            // Initialize is false, so only Foundation's presence is tested here; a
            // ClassNotFoundException means Foundation is absent.
            Class<?> delegate = Class.forName(FOUNDATION, false,
                    BloodmoonLightmapTransformer.class.getClassLoader());
            // Resolved through the delegate's own loader so the proxy implements the same
            // interface Class that registerExplicitTransformer takes.
            Class<?> iface = Class.forName("top.outlands.foundation.IExplicitTransformer", false,
                    delegate.getClassLoader());
            BloodmoonLightmapTransformer self = new BloodmoonLightmapTransformer();
            // The interface is known only by name, so a dynamic proxy implements it.
            Object proxy = Proxy.newProxyInstance(iface.getClassLoader(), new Class[]{iface},
                    (p, method, args) -> {
                        switch (method.getName()) {
                            case "transform":
                                // Foundation hands this proxy only EntityRenderer's bytes, so
                                // TARGET is passed as both names to get past transform's name
                                // check.
                                return self.transform(TARGET, TARGET, (byte[]) args[0]);
                            case "getPriority":
                                return 0;
                            case "toString":
                                return BloodmoonLightmapTransformer.class.getName();
                            case "hashCode":
                                // Identity hash and identity equality make the proxy behave like a
                                // plain object inside collections.
                                return System.identityHashCode(p);
                            case "equals":
                                return p == args[0];
                            default:
                                // Any other method returns null; one with a primitive return type
                                // would throw NullPointerException from the proxy.
                                return null;
                        }
                    });
            delegate.getMethod("registerExplicitTransformer", iface, String[].class)
                    .invoke(null, proxy, (Object) new String[]{TARGET});
            // Set only after registration succeeded, so any failure above leaves register() to add
            // the plain transformer.
            explicit = true;
        } catch (ClassNotFoundException ignored) {
            // Foundation absent or without the explicit-transformer API: register() takes over.
        } catch (LinkageError | RuntimeException | ReflectiveOperationException e) {
            Asm.LOG.warn("{} {}: could not register with Foundation ({}); trying the plain transformer list later",
                    PATCH, WHAT, e.toString());
        }
    }

    /**
     * Activates only when bloodmoon is present, and only when Foundation did
     * not take the class.
     */
    public static void register() {
        // registerEarly does not check for Bloodmoon; on this path the check happens before
        // registering.
        if (explicit || !Loader.isModLoaded("bloodmoon")) return;
        try {
            Launch.classLoader.registerTransformer(BloodmoonLightmapTransformer.class.getName());
        } catch (RuntimeException | LinkageError e) {
            Asm.skipped(PATCH, WHAT, "could not register the transformer (" + e + ")");
        }
    }

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;
        ClassNode cn = Asm.read(basicClass);
        MethodNode m = Asm.method(cn, "updateLightmap", "func_78472_g", "(F)V");
        if (m == null) return basicClass;

        List<Call> calls = calls(m);
        // Finding no handler calls is the normal case without Bloodmoon and is not logged.
        if (calls.isEmpty()) return basicClass; // no bloodmoon: nothing to patch

        // Slots of r, g and b as loaded by the pack.
        int[] window = new int[3];
        AbstractInsnNode pack = pack(m, window);
        // Exactly three matched calls are required; a duplicated or missing color is skipped
        // rather than guessed at.
        if (pack == null || calls.size() != 3) {
            Asm.skipped(PATCH, WHAT, "unexpected shape (no lightmapColors[i] = 0xFF000000 | r << 16 | g << 8 | b"
                    + ", or not 3 calls)");
            return basicClass;
        }

        /*
         * Walk back from the pack to the last store into r, g or b (the calls' own
         * stores aside) until all three slots were seen; a frame reached before any
         * such store ends the search.
         */
        AbstractInsnNode last = null;
        final Set<Integer> stored = new HashSet<Integer>();
        // The walk ends once all three slots are seen; last keeps the nearest store, after which
        // all three colors hold their final values.
        for (AbstractInsnNode n = pack.getPrevious(); n != null && stored.size() < 3; n = n.getPrevious()) {
            // The calls' own stores are ignored, so a call already placed after the color math
            // does not count as the last color store.
            if (n.getOpcode() == Opcodes.ISTORE && !isCall(n, calls)) {
                int slot = ((VarInsnNode) n).var;
                if (slot == window[0] || slot == window[1] || slot == window[2]) {
                    if (last == null) last = n;
                    stored.add(slot);
                }
            } else if (n.getOpcode() < 0 && n instanceof FrameNode && last == null) {
                break;
            }
        }
        if (last == null || stored.size() < 3) {
            Asm.skipped(PATCH, WHAT, "unexpected shape (the colors' stores were not found ahead"
                    + " of lightmapColors[i])");
            return basicClass;
        }

        // Already patched when every call uses its color's pack slot and lies between last and the
        // pack; a second pass then returns the bytes unchanged.
        boolean already = true;
        for (Call c : calls) {
            already &= c.slot() == window[c.color] && after(c.insns[0], last, pack);
        }
        if (already) return basicClass;

        /*
         * Move each call, in color order, to just after the last store, applied to
         * the pack's slot for its color.
         */
        InsnList block = new InsnList();
        // The outer loop on color keeps the red, green, blue order whatever order the calls had in
        // the method.
        for (int color = 0; color < 3; color++) {
            for (Call c : calls) {
                if (c.color != color) continue;
                // The factor local and the handler method's name and descriptor are kept from the
                // original call.
                int factor = ((VarInsnNode) c.insns[1]).var;
                MethodInsnNode tint = (MethodInsnNode) c.insns[3];

                // The old nodes are removed and new ones are built, since a node can belong to
                // only one InsnList.
                for (AbstractInsnNode n : c.insns) m.instructions.remove(n);
                block.add(new FieldInsnNode(Opcodes.GETSTATIC, HANDLER, "INSTANCE", "L" + HANDLER + ";"));
                block.add(new VarInsnNode(Opcodes.ILOAD, factor));
                // Each call reads and writes the pack's slot for its color, not its original block
                // local, so the tint reaches the value that is packed.
                block.add(new VarInsnNode(Opcodes.ILOAD, window[color]));
                block.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, HANDLER,
                        tint.name, tint.desc, false));
                block.add(new VarInsnNode(Opcodes.ISTORE, window[color]));
            }
        }
        m.instructions.insert(last, block);
        Asm.applied(PATCH, WHAT);
        return Asm.write(cn);
    }

    /** The statement shape bloodmoon compiles to: get ClientBloodmoonHandler.INSTANCE,
     *  iload factor, iload block, invokevirtual manipulate{X}, istore block. */
    private static List<Call> calls(MethodNode m) {
        List<Call> out = new ArrayList<Call>();
        for (AbstractInsnNode n = m.instructions.getFirst(); n != null; n = n.getNext()) {
            if (n.getOpcode() != Opcodes.GETSTATIC) continue;
            FieldInsnNode field = (FieldInsnNode) n;
            if (!HANDLER.equals(field.owner)) continue;
            AbstractInsnNode factor = AsmUtil.next(n);
            AbstractInsnNode block = factor == null ? null : AsmUtil.next(factor);
            AbstractInsnNode tint = block == null ? null : AsmUtil.next(block);
            AbstractInsnNode store = tint == null ? null : AsmUtil.next(tint);
            if (factor == null || factor.getOpcode() != Opcodes.ILOAD
                    || block == null || block.getOpcode() != Opcodes.ILOAD
                    || tint == null || tint.getOpcode() != Opcodes.INVOKEVIRTUAL
                    || !HANDLER.equals(((MethodInsnNode) tint).owner)
                    || store == null || store.getOpcode() != Opcodes.ISTORE
                    || ((VarInsnNode) store).var != ((VarInsnNode) block).var) {
                continue;
            }
            for (int color = 0; color < 3; color++) {
                if (CALLS[color].equals(((MethodInsnNode) tint).name)) {
                    out.add(new Call(new AbstractInsnNode[]{n, factor, block, tint, store}, color));
                }
            }
        }
        return out;
    }

    /** Finds {@code lightmapColors[i] = 0xFF000000 | r << 16 | g << 8 | b}, writes the
     *  slots of r, g and b into {@code r} and returns the start of the expression: the
     *  constant before r's load when it is an LDC, else that load. */
    private static AbstractInsnNode pack(MethodNode m, int[] r) {
        for (AbstractInsnNode n = m.instructions.getFirst(); n != null; n = n.getNext()) {
            if (n.getOpcode() != Opcodes.IASTORE) continue;
            // Eleven instructions must exist before the IASTORE; only w[0] to w[9] are compared,
            // and w[10] is the one ahead of r's load.
            AbstractInsnNode[] w = new AbstractInsnNode[11];
            AbstractInsnNode cursor = n;
            boolean ok = true;
            for (int i = 0; i < w.length && ok; i++) {
                w[i] = cursor = AsmUtil.previous(cursor);
                ok = cursor != null;
            }
            if (!ok) continue;
            // The pattern, read backwards from the IASTORE: IOR, ILOAD b, IOR, ISHL, 8, ILOAD g,
            // IOR, ISHL, 16, ILOAD r. The first IASTORE that matches wins.
            if (w[0].getOpcode() != Opcodes.IOR
                    || w[1].getOpcode() != Opcodes.ILOAD
                    || w[2].getOpcode() != Opcodes.IOR
                    || w[3].getOpcode() != Opcodes.ISHL
                    || !Integer.valueOf(8).equals(AsmUtil.intConstant(w[4]))
                    || w[5].getOpcode() != Opcodes.ILOAD
                    || w[6].getOpcode() != Opcodes.IOR
                    || w[7].getOpcode() != Opcodes.ISHL
                    || !Integer.valueOf(16).equals(AsmUtil.intConstant(w[8]))
                    || w[9].getOpcode() != Opcodes.ILOAD) continue;
            r[0] = ((VarInsnNode) w[9]).var;
            r[1] = ((VarInsnNode) w[5]).var;
            r[2] = ((VarInsnNode) w[1]).var;

            AbstractInsnNode three = AsmUtil.previous(w[9]);
            // Starting at the 0xFF000000 LDC keeps the constant out of the range searched for
            // stores and checked by after().
            return three != null && three.getOpcode() == Opcodes.LDC ? three : w[9];
        }
        return null;
    }

    private static boolean isCall(final AbstractInsnNode n, final List<Call> calls) {
        // Matched by identity of the call's ISTORE node.
        for (Call c : calls) if (c.insns[4] == n) return true;
        return false;
    }

    private static boolean after(final AbstractInsnNode n, final AbstractInsnNode from, final AbstractInsnNode to) {
        // True only when n lies strictly between from and to; reaching the end of the list gives
        // false.
        for (AbstractInsnNode x = from.getNext(); x != null && x != to; x = x.getNext()) {
            if (x == n) return true;
        }
        return false;
    }

    /** One {@code GETSTATIC ClientBloodmoonHandler.INSTANCE} chain. */
    private static final class Call {
        /** GETSTATIC, ILOAD factor, ILOAD block, INVOKEVIRTUAL manipulate*, ISTORE. */
        final AbstractInsnNode[] insns;
        /** 0 = red, 1 = green, 2 = blue. */
        final int color;

        Call(AbstractInsnNode[] insns, int color) {
            this.insns = insns;
            this.color = color;
        }

        /** The local the call reads and writes back. */
        int slot() {
            // The block load's local, which calls() requires the store to write as well.
            return ((VarInsnNode) insns[2]).var;
        }
    }
}
