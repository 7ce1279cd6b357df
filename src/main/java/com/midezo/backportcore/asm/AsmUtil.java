package com.midezo.backportcore.asm;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Transformer plumbing shared across the asm package: class I/O, method and
 * instruction lookup by (possibly obfuscated) name, and the guard idioms
 * patches are built from. State and logging live in Asm.
 */
public final class AsmUtil {

    /** Classpath resource of this class. */
    public static final String RESOURCE = "com/midezo/backportcore/asm/AsmUtil.class";

    private AsmUtil() {}

    // ─────────────────────────── reading helpers ───────────────────────────

    /** Obfuscation-safe name comparison: accepts the MCP name or the SRG name. */
    public static boolean named(String actual, String mcp, String srg) {
        // mcp and srg must be non-null. A null actual name matches nothing.
        return mcp.equals(actual) || srg.equals(actual);
    }

    public static ClassNode read(byte[] bytes) {
        ClassNode node = new ClassNode();
        // Flags 0 keep existing stack map frames and debug info. Any inserted branch target
        // therefore needs its own FrameNode.
        new ClassReader(bytes).accept(node, 0);
        return node;
    }

    public static byte[] write(ClassNode node) {
        // COMPUTE_MAXS does not compute frames, which is why the guard idioms add FrameNodes
        // themselves.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS); // max stack/locals only
        node.accept(writer);
        return writer.toByteArray();
    }

    /** Find the first method by (mcp|srg) name + descriptor. */
    public static MethodNode method(ClassNode node, String mcp, String srg, String desc) {
        // Declaration order decides, and a bridge method can be the one returned.
        for (MethodNode m : node.methods) {
            if (named(m.name, mcp, srg) && desc.equals(m.desc)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Like {@link #method} but ignores bridge methods and returns null when
     * more than one method matches.
     */
    public static MethodNode uniqueMethod(ClassNode node, String mcp, String srg, String desc) {
        MethodNode found = null;
        for (MethodNode m : node.methods) {
            if (named(m.name, mcp, srg) && desc.equals(m.desc)
                    && (m.access & Opcodes.ACC_BRIDGE) == 0) {
                if (found != null) {
                    // Zero matches and two or more matches both yield null.
                    return null; // ambiguous
                }
                found = m;
            }
        }
        return found;
    }

    /** Is this a call of the given method, on any owner? */
    public static boolean isCall(AbstractInsnNode insn, String mcp, String srg, String desc) {
        if (!(insn instanceof MethodInsnNode)) {
            return false;
        }
        MethodInsnNode call = (MethodInsnNode) insn;
        return named(call.name, mcp, srg) && desc.equals(call.desc);
    }

    /** Is this a call of the given method on exactly the given owner? */
    public static boolean isCall(AbstractInsnNode insn, String owner, String mcp, String srg, String desc) {
        // The cast only runs once the four-argument isCall has confirmed a MethodInsnNode.
        return isCall(insn, mcp, srg, desc) && owner.equals(((MethodInsnNode) insn).owner);
    }

    /** Is this the given field get/set? */
    public static boolean isField(AbstractInsnNode insn, int opcode, String mcp, String srg, String desc) {
        if (!(insn instanceof FieldInsnNode) || insn.getOpcode() != opcode) {
            return false;
        }
        FieldInsnNode field = (FieldInsnNode) insn;
        return named(field.name, mcp, srg) && desc.equals(field.desc);
    }

    /** All call sites (every location counted, not just the first). */
    public static List<MethodInsnNode> calls(MethodNode method, String mcp, String srg, String desc) {
        List<MethodInsnNode> out = new ArrayList<>();
        // toArray copies, so callers may edit the instruction list while walking the result.
        for (AbstractInsnNode insn : method.instructions.toArray()) {
            if (isCall(insn, mcp, srg, desc)) {
                out.add((MethodInsnNode) insn);
            }
        }
        return out;
    }

    /** Call sites by call opcode and exact owner; a null owner matches any owner. */
    public static List<MethodInsnNode> calls(
            MethodNode method, int opcode, String owner, String mcp, String srg, String desc) {
        List<MethodInsnNode> out = new ArrayList<>();
        for (AbstractInsnNode insn : method.instructions.toArray()) {
            if (!(insn instanceof MethodInsnNode) || insn.getOpcode() != opcode) {
                continue;
            }
            MethodInsnNode call = (MethodInsnNode) insn;
            if ((owner == null || owner.equals(call.owner))
                    && named(call.name, mcp, srg) && desc.equals(call.desc)) {
                out.add(call);
            }
        }
        return out;
    }

    /** Call sites compiled as invokespecial, followed by those compiled as invokevirtual. */
    public static List<MethodInsnNode> privateCalls(
            MethodNode method, String owner, String mcp, String srg, String desc) {
        // The result is grouped by opcode, not in instruction order.
        List<MethodInsnNode> out = calls(method, Opcodes.INVOKESPECIAL, owner, mcp, srg, desc);
        out.addAll(calls(method, Opcodes.INVOKEVIRTUAL, owner, mcp, srg, desc));
        return out;
    }

    /** All LDC instructions pushing the given constant. */
    public static List<LdcInsnNode> constants(MethodNode method, Object constant) {
        List<LdcInsnNode> out = new ArrayList<>();
        for (AbstractInsnNode insn : method.instructions.toArray()) {
            // Matching is by equals, so the boxed type counts: Float 2.0f matches neither Double
            // 2.0 nor Integer 2. Values javac emits as iconst, bipush, sipush, fconst or dconst
            // (2.0f is fconst_2) are not LDC and are never found.
            if (insn instanceof LdcInsnNode && constant.equals(((LdcInsnNode) insn).cst)) {
                out.add((LdcInsnNode) insn);
            }
        }
        return out;
    }

    // ─────────────────────── instruction navigation ────────────────────────

    /** Previous instruction, skipping labels/line numbers/frames. */
    public static AbstractInsnNode previous(AbstractInsnNode insn) {
        AbstractInsnNode p = insn.getPrevious();
        // Labels, line numbers and frames report opcode -1.
        while (p != null && p.getOpcode() < 0) {
            p = p.getPrevious();
        }
        return p;
    }

    /** Next instruction, skipping labels/line numbers/frames. */
    public static AbstractInsnNode next(AbstractInsnNode insn) {
        AbstractInsnNode n = insn.getNext();
        while (n != null && n.getOpcode() < 0) {
            n = n.getNext();
        }
        return n;
    }

    /** Literal int pushed by iconst_N / bipush / sipush, else null. */
    public static Integer intConstant(AbstractInsnNode insn) {
        if (insn == null) {
            return null;
        }
        int op = insn.getOpcode();
        if (op >= Opcodes.ICONST_M1 && op <= Opcodes.ICONST_5) {
            // ICONST_M1 sits directly below ICONST_0, so this yields -1 through 5.
            return op - Opcodes.ICONST_0;
        }
        // Only the bipush and sipush ranges (-32768..32767) are recognised. An int loaded by ldc
        // returns null.
        if (insn instanceof IntInsnNode && (op == Opcodes.BIPUSH || op == Opcodes.SIPUSH)) {
            return ((IntInsnNode) insn).operand;
        }
        return null;
    }

    // ──────────────────────────── guard idioms ─────────────────────────────

    /**
     * Insert at the very top: the loads, a static call to the given boolean
     * hook, and if it returns true the {@code ret} instructions; otherwise the
     * original method body runs.
     */
    public static void headReturnIf(MethodNode m, InsnList loads, String owner, String name, String desc, InsnList ret) {
        InsnList head = new InsnList();
        head.add(loads);
        head.add(new MethodInsnNode(Opcodes.INVOKESTATIC, owner, name, desc, false));
        LabelNode go = new LabelNode();
        // A false (0) result jumps past ret. ret must itself return or throw, otherwise execution
        // falls into the original body.
        head.add(new JumpInsnNode(Opcodes.IFEQ, go));
        head.add(ret);
        head.add(go);
        // F_SAME is valid here only because the block runs first: the locals are still the entry
        // ones and the stack is empty.
        head.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
        // Adding an InsnList moves its nodes, so loads and ret are emptied and cannot be reused.
        m.instructions.insert(head);
    }

    /**
     * Insert {@code if (test) { body }} at the very top of a method, with the
     * original body after it. Refuses (returns false, nothing inserted) when a
     * frame already sits among the method's leading pseudo-instructions. A
     * frame is added after the block for class files of version 50 or later.
     */
    public static boolean ifAtHead(
            ClassNode owner, MethodNode m, InsnList test, InsnList body) {
        // Only pseudo-instructions before the first real instruction are scanned. An existing
        // frame there would land next to the new one at the same bytecode offset.
        for (AbstractInsnNode i = m.instructions.getFirst(); i != null && i.getOpcode() < 0; i = i.getNext()) {
            if (i instanceof FrameNode) {
                return false;
            }
        }
        LabelNode vanilla = new LabelNode();
        InsnList head = new InsnList();
        head.add(test);
        head.add(new JumpInsnNode(Opcodes.IFEQ, vanilla));
        // body falls through into the original code unless it returns or throws.
        head.add(body);
        head.add(vanilla);
        // The major version is in the low 16 bits; V1_6 is 50, the first version whose verifier
        // reads stack map frames.
        if ((owner.version & 0xFFFF) >= Opcodes.V1_6) {
            head.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
        }
        m.instructions.insert(head);
        return true;
    }

    /**
     * {@link #ifAtHead} guarded by the hook class's static {@code active()Z};
     * the form with a custom flag method is
     * {@link #guardAtHead(ClassNode, MethodNode, String, String, InsnList)}.
     */
    public static boolean guardAtHead(
            ClassNode owner, MethodNode m, String hooks, InsnList body) {
        return guardAtHead(owner, m, hooks, "active", body);
    }

    /** {@link #guardAtHead(ClassNode, MethodNode, String, InsnList)} on an arbitrary static {@code ()Z} hook method. */
    public static boolean guardAtHead(
            ClassNode owner, MethodNode m, String hooks, String boolMethod, InsnList body) {
        InsnList test = new InsnList();
        // The hooks class must declare a static method with this name and descriptor ()Z, or the
        // call fails when linked.
        test.add(new MethodInsnNode(Opcodes.INVOKESTATIC, hooks, boolMethod, "()Z", false));
        return ifAtHead(owner, m, test, body);
    }
}
