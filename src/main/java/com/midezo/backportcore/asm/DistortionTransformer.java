/*
 * Applies two patches through Look116 hooks. P70 wraps a float stored after a prevTimeInPortal
 * read in EntityRenderer.setupCameraTransform, and P71 wraps the double passed to
 * Entity.setRenderDistanceWeight in RenderGlobal.setupTerrain. Each patch is skipped when the
 * older Nether Update Backport transformer is on the class path, when the method already calls
 * that jar's hooks, or when the method has an unexpected shape. patchForTest runs the same edits
 * and then puts back whatever Asm.STATE held for P70 and P71.
 */
package com.midezo.backportcore.asm;

import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class DistortionTransformer implements IClassTransformer {

    /**
     * Id of the setupCameraTransform patch, used in logs and as an Asm.STATE key.
     */
    static final String P70 = "P70";

    /**
     * Id of the setupTerrain patch, used the same way.
     */
    static final String P71 = "P71";

    private static final String HOOKS = "com/midezo/backportcore/presentation/versions/Look116";

    private static final String RENDERER = "net.minecraft.client.renderer.EntityRenderer";

    private static final String GLOBAL = "net.minecraft.client.renderer.RenderGlobal";

    /**
     * Class-path resource checked by legacyPresent; its presence alone disables both patches.
     */
    static final String LEGACY_TRANSFORMER =
        "com/midezo/netherupdatebackport/asm/LookTransformer.class";

    /**
     * Internal name whose calls, found by callsLegacy, show that a method is already patched.
     */
    private static final String LEGACY_HOOKS =
        "com/midezo/netherupdatebackport/lookfeel/LookHooks";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        // Null input yields null, the same as passing it through.
        if (basicClass == null) {
            return null;
        }
        // legacyPresent is evaluated only for the two target classes, on every load of either.
        if (RENDERER.equals(transformedName)) {
            return portalWobble(basicClass, legacyPresent());
        } else if (GLOBAL.equals(transformedName)) {
            return entityDistance(basicClass, legacyPresent());
        }
        return basicClass;
    }

    static boolean legacyPresent() {
        // A null loader is treated as the legacy jar being absent.
        ClassLoader loader = DistortionTransformer.class.getClassLoader();
        return loader != null && loader.getResource(LEGACY_TRANSFORMER) != null;
    }

    /**
     * True when the method already calls the older Nether Update Backport jar's hooks.
     */
    private static boolean callsLegacy(MethodNode m) {
        // Any call owned by LEGACY_HOOKS counts, whatever its name or descriptor.
        for (AbstractInsnNode i = m.instructions.getFirst(); i != null; i = i.getNext()) {
            if (i instanceof MethodInsnNode
                    && LEGACY_HOOKS.equals(((MethodInsnNode) i).owner)) {
                return true;
            }
        }
        return false;
    }

    /**
     * P70: passes the value stored right after the first prevTimeInPortal read in setupCameraTransform through
     * the portal wobble hook.
     */
    static byte[] portalWobble(byte[] bytes, boolean legacy) {
        String what = "distortion effects (EntityRenderer.setupCameraTransform)";
        ClassNode node = Asm.read(bytes);
        MethodNode m = Asm.method(node, "setupCameraTransform", "func_78479_a", "(FI)V");
        if (m == null) {
            Asm.skipped(P70, what, "method not found");
            return bytes;
        }
        if (legacy || callsLegacy(m)) {
            Asm.skipped(P70, what, "an older Nether Update Backport jar patches it");
            return bytes;
        }
        // Find the first FSTORE after the first prevTimeInPortal read, stopping at calls and at labels or frames;
        // exactly two reads are expected.
        AbstractInsnNode store = null;
        // Every GETFIELD of the field is counted, but only the first starts the forward search for
        // a store.
        int reads = 0;
        for (AbstractInsnNode i = m.instructions.getFirst(); i != null; i = i.getNext()) {
            if (i instanceof FieldInsnNode && i.getOpcode() == Opcodes.GETFIELD
                    && isPrevTimeInPortal((FieldInsnNode) i)) {
                reads++;
                if (reads == 1) {
                    // The search walks past ordinary instructions and line numbers: for GETFIELD
                    // prevTimeInPortal, FLOAD, FMUL, FSTORE 3 it stops at FSTORE 3, while a call
                    // or label in between ends it with store still null.
                    for (AbstractInsnNode j = i.getNext(); j != null; j = j.getNext()) {
                        if (j.getOpcode() == Opcodes.FSTORE) {
                            store = j;
                            break;
                        }
                        if (j instanceof MethodInsnNode
                                || (j.getOpcode() < 0 && !(j instanceof LineNumberNode))) {
                            break;
                        }
                    }
                }
            }
        }
        // instanceof is false for null, so this also rejects a search that ended without finding
        // an FSTORE.
        if (reads != 2 || !(store instanceof VarInsnNode)) {
            Asm.skipped(P70, what, "not of the expected shape (prevTimeInPortal read "
                    + reads + " times)");
            return bytes;
        }
        // Placed just before the FSTORE, the hook receives the float about to be stored, and its
        // (F)F result is stored instead.
        m.instructions.insertBefore(store, new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS,
                "portalWobble", "(F)F", false));
        Asm.applied(P70, what);
        return Asm.write(node);
    }

    private static boolean isPrevTimeInPortal(FieldInsnNode f) {
        // Both the name and the float descriptor must match.
        return Asm.named(f.name, "prevTimeInPortal", "field_71080_cy") && "F".equals(f.desc);
    }

    /**
     * P71: passes the argument of the single setRenderDistanceWeight call in setupTerrain through the entity
     * distance hook.
     */
    static byte[] entityDistance(byte[] bytes, boolean legacy) {
        String what = "entity distance (RenderGlobal.setupTerrain)";
        ClassNode node = Asm.read(bytes);
        MethodNode m = Asm.method(node, "setupTerrain", "func_174970_a",
                "(Lnet/minecraft/entity/Entity;DLnet/minecraft/client/renderer/culling/ICamera;IZ)V");
        if (m == null) {
            Asm.skipped(P71, what, "method not found");
            return bytes;
        }
        if (legacy || callsLegacy(m)) {
            Asm.skipped(P71, what, "an older Nether Update Backport jar patches it");
            return bytes;
        }
        // Exactly one static call is required, so there is a single argument to wrap.
        List<MethodInsnNode> calls = Asm.calls(m, Opcodes.INVOKESTATIC,
                "net/minecraft/entity/Entity", "setRenderDistanceWeight", "func_184227_b", "(D)V");
        if (calls.size() != 1) {
            Asm.skipped(P71, what, calls.size() + " setRenderDistanceWeight calls, not one");
            return bytes;
        }
        // The call's only argument is the double on top of the stack, so a (D)D hook placed right
        // before it takes that value and leaves its result as the argument.
        m.instructions.insertBefore(calls.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS,
                "entityDistance", "(D)D", false));
        Asm.applied(P71, what);
        return Asm.write(node);
    }

    /** Test seam: same edits, restoring the shared state afterwards. */
    public static byte[] patchForTest(String transformedName, byte[] bytes) {
        // Saved first so that whatever the run changes for these two keys is undone afterwards.
        String p70 = Asm.STATE.get(P70);
        String p71 = Asm.STATE.get(P71);
        // Any name other than EntityRenderer goes to entityDistance; legacy detection is forced to
        // false, though callsLegacy still applies.
        byte[] out = RENDERER.equals(transformedName)
                ? portalWobble(bytes, false) : entityDistance(bytes, false);
        restore(P70, p70);
        restore(P71, p71);
        return out;
    }

    private static void restore(String patch, String state) {
        // A missing prior entry is removed rather than stored as null.
        if (state == null) {
            Asm.STATE.remove(patch);
        } else {
            Asm.STATE.put(patch, state);
        }
    }
}
