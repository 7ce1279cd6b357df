/*
 * Injects static calls into client GUI bytecode so a cursor hook sees each button draw, each
 * text-field draw and each slot-list draw. transform sends GuiTextField and GuiSlot to their own
 * patchers. Any other class that passes a package filter and a raw byte search for either
 * drawButton name goes to buttons. Each patcher parses the class with Asm, finds its target
 * method, builds an InsnList that loads the hook's arguments and inserts it at the very start,
 * then logs through Asm.applied or Asm.skipped and writes the class back. startsAtJumpTarget
 * guards every injection, and buttonClasses is the only mutable state.
 */
package com.midezo.backportcore.asm;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LookupSwitchInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TableSwitchInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Hooks client cursor shapes into button draws, GuiTextField.drawTextBox and GuiSlot.drawScreen.
 */
public final class CursorShapesTransformer implements IClassTransformer {
    /** Number of classes whose drawButton got the hook. */
    public static volatile int buttonClasses;

    /**
     * Base id for the logs; the text-field and list patches append "-text" and "-list" to it.
     */
    static final String PATCH = "P92";
    /**
     * Internal name of the class that owns the static button, textField and list hooks.
     */
    private static final String HOOKS = "com/midezo/backportcore/presentation/client/CursorShapes";
    /**
     * Required drawButton descriptor: a Minecraft, two ints and a float, returning void, so local
     * slot 0 is this, 1 the Minecraft, 2 and 3 the ints, 4 the float.
     */
    private static final String BUTTON_DESC = "(Lnet/minecraft/client/Minecraft;IIF)V";
    /**
     * Both names are searched as raw ASCII bytes because a class file keeps the names it declares
     * and calls in its constant pool, so a class containing neither can be skipped without
     * parsing.
     */
    private static final byte[] DRAW_BUTTON = "drawButton".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] DRAW_BUTTON_SRG = "func_191745_a".getBytes(StandardCharsets.US_ASCII);

    /**
     * Order matters here: the two named GUI classes are handled before the package filter and byte
     * search, so they never reach buttons even if their bytes mention drawButton.
     */
    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (basicClass == null || transformedName == null) {
            return basicClass;
        }
        if ("net.minecraft.client.gui.GuiTextField".equals(transformedName)) {
            return textField(basicClass);
        }
        if ("net.minecraft.client.gui.GuiSlot".equals(transformedName)) {
            return list(basicClass);
        }
        // Library packages are excluded by prefix first; a class containing neither name string
        // cannot declare drawButton under either name, so it is returned as is.
        if (transformedName.startsWith("java.") || transformedName.startsWith("sun.")
                || transformedName.startsWith("org.objectweb.") || transformedName.startsWith("org.lwjgl.")
                || transformedName.startsWith("com.google.") || transformedName.startsWith("org.apache.")
                || !(contains(basicClass, DRAW_BUTTON_SRG) || contains(basicClass, DRAW_BUTTON))) {
            return basicClass;
        }
        return buttons(transformedName, basicClass);
    }

    /** Calls the button hook at the start of every concrete, non-static, non-bridge drawButton. */
    private static byte[] buttons(String transformedName, byte[] basicClass) {
        // Only GuiButton itself writes applied or skipped logs; subclasses and unrelated classes
        // that reach this path stay silent.
        boolean vanilla = "net.minecraft.client.gui.GuiButton".equals(transformedName);
        String what = "button cursors (GuiButton.drawButton)";
        ClassNode node;
        // A parse failure returns the input unchanged, since this path sees arbitrary classes
        // rather than one known class.
        try {
            node = Asm.read(basicClass);
        } catch (RuntimeException e) {
            return basicClass;
        }
        int hooked = 0;
        for (MethodNode m : node.methods) {
            // Rejects native (0x0100), abstract (0x0400), bridge (0x0040) and static (0x0008)
            // methods, empty bodies, and bodies whose leading label is a jump target; every
            // remaining match is hooked and counted.
            if (!Asm.named(m.name, "drawButton", "func_191745_a")
                    || !BUTTON_DESC.equals(m.desc)
                    || (m.access & (0x0100 | 0x0400 | 0x0040 | 0x0008)) != 0
                    || m.instructions.size() == 0
                    || startsAtJumpTarget(m)) {
                continue;
            }
            // Stack built for button(Object, int, int): this, then the two int parameters from
            // slots 2 and 3; slot 1 holds the Minecraft argument and is not passed.
            InsnList call = new InsnList();
            call.add(new VarInsnNode(Opcodes.ALOAD, 0));
            call.add(new VarInsnNode(Opcodes.ILOAD, 2));
            call.add(new VarInsnNode(Opcodes.ILOAD, 3));
            call.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "button",
                    "(Ljava/lang/Object;II)V", false));
            // insert with no anchor places the call ahead of every existing node, including
            // leading labels and line numbers.
            m.instructions.insert(call);
            hooked++;
        }
        // The bytes held a drawButton name but no method qualified, for example a class that only
        // calls drawButton; the original bytes are returned.
        if (hooked == 0) {
            if (vanilla) {
                Asm.skipped(PATCH, what, "drawButton not found");
            }
            return basicClass;
        }
        // Incremented once per patched class, however many of its methods were hooked.
        buttonClasses++;
        if (vanilla) {
            Asm.applied(PATCH, what);
        }
        return Asm.write(node);
    }

    /** Passes the field and its enabled flag to the hook at the start of drawTextBox. */
    private static byte[] textField(byte[] basicClass) {
        String id = PATCH + "-text";
        String what = "text field cursor (GuiTextField.drawTextBox)";
        // No try/catch here, unlike buttons, because this path only ever receives GuiTextField.
        ClassNode node = Asm.read(basicClass);
        MethodNode m = Asm.method(node, "drawTextBox", "func_146194_f", "()V");
        String enabled = null;
        // The field is resolved from the class under either name with descriptor Z, so the
        // GETFIELD uses the name the loaded class declares; if both match, the later one wins.
        for (FieldNode f : node.fields) {
            if (Asm.named(f.name, "isEnabled", "field_146226_p") && "Z".equals(f.desc)) {
                enabled = f.name;
            }
        }
        // The reason names the first missing piece in this order, and the class is left unchanged.
        if (m == null || enabled == null || startsAtJumpTarget(m)) {
            Asm.skipped(id, what, m == null ? "drawTextBox not found"
                    : enabled == null ? "isEnabled not found" : "starts at a jump target");
            return basicClass;
        }
        // The first ALOAD 0 is the GuiTextField argument; the second is the receiver that GETFIELD
        // replaces with the boolean, giving the stack (this, enabled) that textField consumes.
        InsnList call = new InsnList();
        call.add(new VarInsnNode(Opcodes.ALOAD, 0));
        call.add(new VarInsnNode(Opcodes.ALOAD, 0));
        call.add(new FieldInsnNode(Opcodes.GETFIELD, node.name, enabled, "Z"));
        call.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "textField",
                "(Lnet/minecraft/client/gui/GuiTextField;Z)V", false));
        m.instructions.insert(call);
        Asm.applied(id, what);
        return Asm.write(node);
    }

    /**
     * Passes visibility, mouse position, scroll bar x, initial click y and scroll multiplier to the hook at the
     * start of drawScreen.
     */
    private static byte[] list(byte[] basicClass) {
        String id = PATCH + "-list";
        String what = "list scroll bar cursor (GuiSlot.drawScreen)";
        ClassNode node = Asm.read(basicClass);
        MethodNode m = Asm.method(node, "drawScreen", "func_148128_a", "(IIF)V");
        MethodNode bar = Asm.method(node, "getScrollBarX", "func_148137_d", "()I");
        String click = null;
        String multiplier = null;
        String visible = null;
        // Each field must match both a name and its exact type; a name match with another
        // descriptor is ignored, and among duplicates the later one wins.
        for (FieldNode f : node.fields) {
            if (Asm.named(f.name, "initialClickY", "field_148157_o") && "I".equals(f.desc)) {
                click = f.name;
            } else if (Asm.named(f.name, "scrollMultiplier", "field_148170_p") && "F".equals(f.desc)) {
                multiplier = f.name;
            } else if (Asm.named(f.name, "visible", "field_178041_q") && "Z".equals(f.desc)) {
                visible = f.name;
            }
        }
        // One message covers every missing piece, so the log does not say which lookup failed.
        if (m == null || bar == null || click == null || multiplier == null || visible == null
                || startsAtJumpTarget(m)) {
            Asm.skipped(id, what, "drawScreen, getScrollBarX or the drag fields not found");
            return basicClass;
        }
        // Values are pushed in the hook's descriptor order (GuiSlot, Z, I, I, I, I, F): this,
        // visible, drawScreen's int parameters from slots 1 and 2, getScrollBarX(), initialClickY,
        // scrollMultiplier; each field read and the call needs its own ALOAD 0 receiver.
        InsnList call = new InsnList();
        call.add(new VarInsnNode(Opcodes.ALOAD, 0));
        call.add(new VarInsnNode(Opcodes.ALOAD, 0));
        call.add(new FieldInsnNode(Opcodes.GETFIELD, node.name, visible, "Z"));
        call.add(new VarInsnNode(Opcodes.ILOAD, 1));
        call.add(new VarInsnNode(Opcodes.ILOAD, 2));
        call.add(new VarInsnNode(Opcodes.ALOAD, 0));
        // INVOKEVIRTUAL dispatches to a subclass override of getScrollBarX, so the hook gets the
        // bar position the concrete list reports.
        call.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, node.name, bar.name, "()I", false));
        call.add(new VarInsnNode(Opcodes.ALOAD, 0));
        call.add(new FieldInsnNode(Opcodes.GETFIELD, node.name, click, "I"));
        call.add(new VarInsnNode(Opcodes.ALOAD, 0));
        call.add(new FieldInsnNode(Opcodes.GETFIELD, node.name, multiplier, "F"));
        call.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "list",
                "(Lnet/minecraft/client/gui/GuiSlot;ZIIIIF)V", false));
        m.instructions.insert(call);
        Asm.applied(id, what);
        return Asm.write(node);
    }

    /** True when any leading {@link LabelNode} is the target of a jump or switch in the method. */
    static boolean startsAtJumpTarget(MethodNode m) {
        // Gathers labels before the first real instruction; the loop stops at the first node with
        // a non-negative opcode, since labels, line numbers and frames report -1.
        Set<LabelNode> leading = new HashSet<>();
        for (AbstractInsnNode i = m.instructions.getFirst();
                i != null && i.getOpcode() < 0;
                i = i.getNext()) {
            if (i instanceof LabelNode) {
                leading.add((LabelNode) i);
            }
        }
        if (leading.isEmpty()) {
            return false;
        }
        // Injected code sits ahead of these labels, so a jump or switch case or default that
        // targets one would re-enter without running the hook; for example, a method opening with
        // a loop header at L0 and closing with GOTO L0 returns true.
        for (AbstractInsnNode i = m.instructions.getFirst(); i != null; i = i.getNext()) {
            if (i instanceof JumpInsnNode && leading.contains(((JumpInsnNode) i).label)) {
                return true;
            }
            if (i instanceof TableSwitchInsnNode) {
                TableSwitchInsnNode t = (TableSwitchInsnNode) i;
                if (leading.contains(t.dflt) || !Collections.disjoint(leading, t.labels)) {
                    return true;
                }
            }
            if (i instanceof LookupSwitchInsnNode) {
                LookupSwitchInsnNode t = (LookupSwitchInsnNode) i;
                if (leading.contains(t.dflt) || !Collections.disjoint(leading, t.labels)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sliding-window search: an empty needle matches at index 0 and returns true, and a needle
     * longer than the haystack returns false.
     */
    static boolean contains(byte[] haystack, byte[] needle) {
        for (int i = 0; i + needle.length <= haystack.length; i++) {
            boolean match = true;
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    match = false;
                    break;
                }
            }
            if (match) {
                return true;
            }
        }
        return false;
    }
}
