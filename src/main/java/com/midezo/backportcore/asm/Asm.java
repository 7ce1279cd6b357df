package com.midezo.backportcore.asm;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Logging, patch-state bookkeeping, class reading, and the lookup helpers
 * every patch transformer shares.
 */
public final class Asm {

    /**
     * All patch transformers log under this one logger name.
     */
    static final Logger LOG = LogManager.getLogger("Backport Core");

    static final String HOOKS = "com/midezo/backportcore/pose/MovementHooks";
    static final String CLIENT_HOOKS = "com/midezo/backportcore/pose/client/ClientHooks";
    static final String PRESENTATION_HOOKS =
            "com/midezo/backportcore/presentation/client/PresentationHooks";
    static final String WORLDGEN_HOOKS =
            "com/midezo/backportcore/worldgen/WorldgenHooks";

    private Asm() {}

    // ──────────────────────────── state and logging ─────────────────────────────

    /** Per-patch state: "applied", or the reason the patch was skipped. */
    static final Map<String, String> STATE = new ConcurrentHashMap<>();

    /**
     * Null for a patch that has neither applied nor skipped yet.
     */
    public static String state(String patch) {
        return STATE.get(patch);
    }

    // Class being transformed on this thread, set by read(), so applied/skipped
    // can key on it. A ThreadLocal keeps parallel loaders from interleaving.
    private static final ThreadLocal<String> READING = new ThreadLocal<>();
    /**
     * Dotted class name to patch ids recorded on it, both applied and skipped.
     */
    private static final Map<String, Set<String>> BY_CLASS = new ConcurrentHashMap<>();
    /**
     * Patch id to {class, what, why}. A later skip of the same id overwrites it, and a later apply
     * does not remove it.
     */
    private static final Map<String, String[]> SKIPPED = new ConcurrentHashMap<>();

    public static Set<String> patchesOn(String className) {
        Set<String> ids = BY_CLASS.get(className);
        // The view is live, so ids recorded later show up through it.
        return ids == null ? Collections.emptySet() : Collections.unmodifiableSet(ids);
    }

    public static Set<String> patchedClasses() {
        return Collections.unmodifiableSet(BY_CLASS.keySet());
    }

    public static Map<String, String[]> skippedPatches() {
        return Collections.unmodifiableMap(SKIPPED);
    }

    /** Register P-id on the class being read, returns that class's name. */
    private static String record(String patch) {
        // This is the last class read() named on this thread. Without one, nothing is recorded and
        // the class is reported as "unknown".
        String c = READING.get();
        if (c == null) {
            return "unknown";
        }
        Set<String> ids = BY_CLASS.get(c);
        if (ids == null) {
            ids = Collections.newSetFromMap(new ConcurrentHashMap<>());
            // Two threads may both build a set; the loser adopts the winner's so no id is lost.
            Set<String> was = BY_CLASS.putIfAbsent(c, ids);
            if (was != null) {
                ids = was;
            }
        }
        ids.add(patch);
        return c;
    }

    static void applied(String patch, String what) {
        // Last outcome wins: a second call for the same id overwrites STATE.
        STATE.put(patch, "applied");
        record(patch);
        LOG.info("{} {}: patched.", patch, what);
    }

    static void skipped(String patch, String what, String why) {
        STATE.put(patch, why);
        SKIPPED.put(patch, new String[] {record(patch), what, why});
        LOG.warn("{} {}: {}; patch skipped, vanilla behavior kept.", patch, what, why);
    }

    // ─────────────────────────── reading helpers ───────────────────────────

    /** Obfuscation-safe name comparison: accepts the MCP name or the SRG name. */
    static boolean named(String actual, String mcp, String srg) {
        return AsmUtil.named(actual, mcp, srg);
    }

    static ClassNode read(byte[] bytes) {
        ClassNode node = AsmUtil.read(bytes);
        // A nameless class leaves the previous READING value in place.
        if (node.name != null) {
            READING.set(node.name.replace('/', '.'));
        }
        return node;
    }

    static byte[] write(ClassNode node) {
        return AsmUtil.write(node);
    }

    /** Find the single non-bridge method by (mcp|srg) name + descriptor, else null. */
    static MethodNode method(ClassNode node, String mcp, String srg, String desc) {
        return AsmUtil.uniqueMethod(node, mcp, srg, desc);
    }

    /**
     * Replace every exact owner/method/descriptor call site with a static
     * PresentationHooks call. Returns the number of replaced sites (0 = match
     * gone).
     */
    static int swapCalls(
            MethodNode method, int opcode, String owner, String mcp, String srg, String desc,
            String hookName, String hookDesc) {
        // The list is a copy, so editing instructions inside the loop is fine. An empty list
        // leaves the method untouched.
        List<MethodInsnNode> found = calls(method, opcode, owner, mcp, srg, desc);
        for (MethodInsnNode call : found) {
            // The receiver and arguments stay on the stack. For virtual or interface calls,
            // hookDesc must therefore take the receiver first.
            method.instructions.set(call, new MethodInsnNode(
                    Opcodes.INVOKESTATIC, PRESENTATION_HOOKS, hookName, hookDesc, false));
        }
        return found.size();
    }

    /**
     * Pass the listed float locals to a (vanilla result, loads..) hook right
     * after each exact call. Returns the count (0 signals a mapping/structure
     * mismatch).
     */
    static int wrapCalls(
            MethodNode method, int opcode, String owner, String mcp, String srg, String desc,
            String hookName, String hookDesc, int... floatLocals) {
        List<MethodInsnNode> found = calls(method, opcode, owner, mcp, srg, desc);
        for (MethodInsnNode call : found) {
            InsnList after = new InsnList();
            for (int local : floatLocals) {
                // The floats are pushed in the order listed after the vanilla result. For example,
                // locals 3 and 5 require a hook shaped (result, F, F) that returns the result
                // type.
                after.add(new VarInsnNode(Opcodes.FLOAD, local));
            }
            after.add(new MethodInsnNode(Opcodes.INVOKESTATIC, PRESENTATION_HOOKS, hookName, hookDesc, false));
            method.instructions.insert(call, after);
        }
        return found.size();
    }

    /** All LDC instructions pushing the given constant. */
    static List<LdcInsnNode> constants(MethodNode method, Object constant) {
        return AsmUtil.constants(method, constant);
    }

    /** Pass each matching LDC constant through a PresentationHooks call. */
    static int wrapConstants(MethodNode method, Object constant, String hookName, String hookDesc) {
        List<LdcInsnNode> found = constants(method, constant);
        for (LdcInsnNode ldc : found) {
            // The hook consumes the pushed constant and its return value replaces it, so hookDesc
            // must take and return the constant's type.
            method.instructions.insert(ldc, new MethodInsnNode(
                    Opcodes.INVOKESTATIC,
                    PRESENTATION_HOOKS,
                    hookName,
                    hookDesc,
                    false));
        }
        return found.size();
    }

    /** Call sites compiled as either invokespecial or invokevirtual. */
    static List<MethodInsnNode> privateCalls(
            MethodNode method, String owner, String mcp, String srg, String desc) {
        return AsmUtil.privateCalls(method, owner, mcp, srg, desc);
    }

    /** All exact call sites (every location counted, not just the first). */
    static List<MethodInsnNode> calls(
            MethodNode method, int opcode, String owner, String mcp, String srg, String desc) {
        return AsmUtil.calls(method, opcode, owner, mcp, srg, desc);
    }

}
