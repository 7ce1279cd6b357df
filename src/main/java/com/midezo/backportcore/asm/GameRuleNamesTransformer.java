/*
 * Patches the GameRules class as it loads so that each of seven accessors first passes its first
 * String argument to GameRuleNames.isAlias. On true, the accessor returns the GameRuleNames method
 * of the same name, called with this and the original arguments. One loop runs over the METHODS
 * table, and each row gives both the lookup names and the descriptor used to build the hook call.
 * Rows that match no method are collected into a message, and the class bytes are then returned
 * untouched.
 */
package com.midezo.backportcore.asm;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Game rule names (patch P96). This prepends an alias check to each {@code GameRules} accessor:
 *
 * <pre>{@code
 * if (GameRuleNames.isAlias(key))
 *     return GameRuleNames.getString(this, key);
 * // vanilla path
 * }</pre>
 *
 * <p>The class is only changed when every accessor is found.
 */
public final class GameRuleNamesTransformer implements IClassTransformer {

    private static final String TARGET = "net.minecraft.world.GameRules";
    private static final String HOOKS = "com/midezo/backportcore/gamerules/GameRuleNames";
    private static final String RULES = "Lnet/minecraft/world/GameRules;";
    private static final String TYPE  = "Lnet/minecraft/world/GameRules$ValueType;";
    private static final String S     = "Ljava/lang/String;";

    private static final String[][] METHODS = {
        // { MCP name, SRG name, descriptor }
        { "getString",       "func_82767_a",  "(" + S + ")" + S },
        { "getBoolean",      "func_82766_b",  "(" + S + ")Z" },
        { "getInt",          "func_180263_c", "(" + S + ")I" },
        { "hasRule",         "func_82765_e",  "(" + S + ")Z" },
        { "areSameType",     "func_180264_a", "(" + S + TYPE + ")Z" },
        { "setOrCreateGameRule", "func_82764_b", "(" + S + S + ")V" },
        { "addGameRule",     "func_180262_a", "(" + S + S + TYPE + ")V" },
    };

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;
        ClassNode cn = Asm.read(basicClass);

        int done = 0;
        StringBuilder missing = new StringBuilder();
        for (String[] spec : METHODS) {
            MethodNode mn = Asm.method(cn, spec[0], spec[1], spec[2]);
            if (mn == null) {
                // Builds a comma-separated list such as "getInt, hasRule" for the skip message;
                // the loop carries on so every missing accessor is named.
                missing.append(missing.length() == 0 ? "" : ", ").append(spec[0]);
                continue;
            }

            // The hook takes (GameRules, <original args>) and returns the original return type,
            // so the alias path is exactly `return hook(this, args...)`.
            org.objectweb.asm.Type[] args = org.objectweb.asm.Type.getArgumentTypes(spec[2]);
            org.objectweb.asm.Type ret = org.objectweb.asm.Type.getReturnType(spec[2]);

            LabelNode vanilla = new LabelNode();
            InsnList head = new InsnList();
            head.add(new VarInsnNode(Opcodes.ALOAD, 1));
            head.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "isAlias", "(" + S + ")Z", false));
            head.add(new JumpInsnNode(Opcodes.IFEQ, vanilla));
            head.add(new VarInsnNode(Opcodes.ALOAD, 0));
            // Argument i sits in slot i + 1 because slot 0 is this and every argument in METHODS
            // is a one-slot reference; getOpcode turns ILOAD into ALOAD for them.
            for (int i = 0; i < args.length; i++)
                head.add(new VarInsnNode(args[i].getOpcode(Opcodes.ILOAD), i + 1));
            // The descriptor has a single '(' so this prepends the GameRules parameter, e.g.
            // (Ljava/lang/String;)Z becomes (Lnet/minecraft/world/GameRules;Ljava/lang/String;)Z.
            String hookDesc = spec[2].replace("(", "(" + RULES);
            head.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, spec[0], hookDesc, false));
            // Gives ARETURN for getString, IRETURN for the boolean and int accessors and RETURN
            // for the two void methods, matching each method's own return type.
            head.add(new InsnNode(ret.getOpcode(Opcodes.IRETURN)));
            head.add(vanilla);
            // IFEQ has already popped the isAlias result, so at the vanilla label the locals and
            // the empty stack match method entry, which F_SAME declares.
            head.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
            mn.instructions.insert(head);
            done++;
        }

        // Rows found earlier were already edited in cn, but returning basicClass drops that tree,
        // so a partial match leaves the class as it was.
        if (done < METHODS.length) {
            Asm.skipped("P96", "game rule names (GameRules)", "method not found: " + missing);
            return basicClass;
        }
        Asm.applied("P96", "game rule names (GameRules)");
        return Asm.write(cn);
    }
}
