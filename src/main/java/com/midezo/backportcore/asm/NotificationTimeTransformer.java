/*
 * Routes three client timing values through static hooks in NotificationTime, with one target
 * class for each. transform picks toasts, subtitles or highlight by the transformed name. Each of
 * those reads its own class tree and requires exactly one matching site. It then inserts a call
 * whose argument and return types equal the value's type and writes the class; otherwise it logs a
 * skip under a suffixed patch id and returns the input bytes. Classes other than the three pass
 * through as given.
 */
package com.midezo.backportcore.asm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * P50 - Notification timing. Three sites are routed through the NotificationTime hooks:
 *
 * <ul>
 *   <li>GuiToast.ToastInstance.render: the time passed to IToast.draw.</li>
 *   <li>GuiSubtitleOverlay.renderSubtitles: the 3000 ms subtitle lifetime and its 3000.0F fade.</li>
 *   <li>GuiIngame.updateTick: the 40-tick held-item name highlight.</li>
 * </ul>
 */
public final class NotificationTimeTransformer implements IClassTransformer {

    static final String PATCH = "P50";

    private static final String HOOK = "com/midezo/backportcore/presentation/client/NotificationTime";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        // A null class body is returned before any name test, so none of the three routines
        // receives null bytes.
        if (basicClass == null) {
            return null;
        }
        if ("net.minecraft.client.gui.toasts.GuiToast$ToastInstance".equals(transformedName)) {
            return toasts(basicClass);
        }
        if ("net.minecraft.client.gui.GuiSubtitleOverlay".equals(transformedName)) {
            return subtitles(basicClass);
        }
        if ("net.minecraft.client.gui.GuiIngame".equals(transformedName)) {
            return highlight(basicClass);
        }
        return basicClass;
    }

    /**
     * Patches the time argument of the single IToast.draw call inside render.
     */
    private static byte[] toasts(byte[] basicClass) {
        String what = "notification time: toasts (GuiToast.ToastInstance.render)";
        ClassNode node = Asm.read(basicClass);

        MethodNode m = Asm.method(node, "render", "func_193684_a", "(II)Z");
        if (m == null) {
            Asm.skipped(PATCH + "-toasts", what, "method not found");
            return basicClass;
        }

        // The call is matched as an interface call by owner, either name and the full descriptor.
        // Any count other than one, such as zero, is logged (for example "0 draw calls") and
        // nothing changes.
        List<MethodInsnNode> draws = Asm.calls(m, Opcodes.INVOKEINTERFACE, "net/minecraft/client/gui/toasts/IToast",
                "draw", "func_193653_a",
                "(Lnet/minecraft/client/gui/toasts/GuiToast;J)"
                        + "Lnet/minecraft/client/gui/toasts/IToast$Visibility;");
        if (draws.size() != 1) {
            Asm.skipped(PATCH + "-toasts", what, draws.size() + " draw calls");
            return basicClass;
        }

        // The long argument on top of the stack goes through the hook before draw consumes it.
        m.instructions.insertBefore(draws.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC,
                HOOK, "toastTime", "(J)J", false));
        Asm.applied(PATCH + "-toasts", what);
        return Asm.write(node);
    }

    /**
     * Wraps both the subtitle lifetime and the fade constant; each must be found exactly once, or
     * neither is patched.
     */
    private static byte[] subtitles(byte[] basicClass) {
        String what = "notification time: subtitles (GuiSubtitleOverlay.renderSubtitles)";
        ClassNode node = Asm.read(basicClass);

        MethodNode m = Asm.method(node, "renderSubtitles", "func_184068_a",
                "(Lnet/minecraft/client/gui/ScaledResolution;)V");
        if (m == null) {
            Asm.skipped(PATCH + "-subtitles", what, "method not found");
            return basicClass;
        }

        // The long and the float 3000 are separate LDC values, so they are collected apart. One
        // 3000L and two 3000.0F, for example, give the skip reason "1 3000L and 2 3000.0F".
        List<LdcInsnNode> ttl = Asm.constants(m, 3000L);
        List<LdcInsnNode> animateIn = Asm.constants(m, 3000.0F);
        if (ttl.size() != 1 || animateIn.size() != 1) {
            Asm.skipped(PATCH + "-subtitles", what,
                    ttl.size() + " 3000L and " + animateIn.size() + " 3000.0F");
            return basicClass;
        }

        // Each hook goes right after its LDC, so the constant is consumed and replaced by a value
        // of the same type (J to J, F to F) before the original code reads it.
        m.instructions.insert(ttl.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC,
                HOOK, "subtitleTime", "(J)J", false));
        m.instructions.insert(animateIn.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC,
                HOOK, "subtitleFade", "(F)F", false));
        Asm.applied(PATCH + "-subtitles", what);
        return Asm.write(node);
    }

    /**
     * Wraps the 40-tick value written to the held-item highlight counter.
     */
    private static byte[] highlight(byte[] basicClass) {
        String what = "notification time: held item name (GuiIngame.updateTick)";
        ClassNode node = Asm.read(basicClass);

        MethodNode m = Asm.method(node, "updateTick", "func_73831_a", "()V");
        if (m == null) {
            Asm.skipped(PATCH + "-highlight", what, "method not found");
            return basicClass;
        }

        // Only a 40 stored straight into remainingHighlightTicks counts.
        List<IntInsnNode> stores = new ArrayList<>();
        for (AbstractInsnNode insn : m.instructions.toArray()) {
            if (insn.getOpcode() != Opcodes.BIPUSH || ((IntInsnNode) insn).operand != 40) {
                continue;
            }
            // The very next instruction must be the PUTFIELD, so a 40 with anything between it and
            // the store is not counted. The field is accepted under either of its two names.
            AbstractInsnNode next = insn.getNext();
            if (next instanceof FieldInsnNode && next.getOpcode() == Opcodes.PUTFIELD
                    && Asm.named(((FieldInsnNode) next).name, "remainingHighlightTicks", "field_92017_k")) {
                stores.add((IntInsnNode) insn);
            }
        }
        if (stores.size() != 1) {
            Asm.skipped(PATCH + "-highlight", what, stores.size() + " stores of 40");
            return basicClass;
        }

        // Inserting between BIPUSH 40 and PUTFIELD makes the field receive the hook's int result
        // instead of the raw 40.
        m.instructions.insert(stores.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC,
                HOOK, "highlightTicks", "(I)I", false));
        Asm.applied(PATCH + "-highlight", what);
        return Asm.write(node);
    }
}
