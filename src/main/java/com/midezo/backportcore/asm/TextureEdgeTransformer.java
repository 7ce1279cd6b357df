package com.midezo.backportcore.asm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Applies {@code P119}.
 *
 * <p>In {@code FaceBakery.makeBakedQuad} the face UV handed to {@code makeQuadVertexData} is passed
 * through {@code TextureEdgeHooks.shrink} together with the sprite first.
 */
public final class TextureEdgeTransformer implements IClassTransformer {
    /** The patch id. */
    static final String PATCH = "P119";

    private static final String TARGET = "net.minecraft.client.renderer.block.model.FaceBakery";
    private static final String OWNER = "net/minecraft/client/renderer/block/model/FaceBakery";
    private static final String HOOKS = "com/midezo/backportcore/render/client/TextureEdgeHooks";
    private static final String UV = "Lnet/minecraft/client/renderer/block/model/BlockFaceUV;";
    private static final String SPRITE = "Lnet/minecraft/client/renderer/texture/TextureAtlasSprite;";
    private static final String DESC = "(Lorg/lwjgl/util/vector/Vector3f;Lorg/lwjgl/util/vector/Vector3f;"
            + "Lnet/minecraft/client/renderer/block/model/BlockPartFace;"
            + "Lnet/minecraft/client/renderer/texture/TextureAtlasSprite;"
            + "Lnet/minecraft/util/EnumFacing;Lnet/minecraftforge/common/model/ITransformation;"
            + "Lnet/minecraft/client/renderer/block/model/BlockPartRotation;ZZ)"
            + "Lnet/minecraft/client/renderer/block/model/BakedQuad;";

    private static final String VERTEX_DESC = "(" + UV + SPRITE + "Lnet/minecraft/util/EnumFacing;[F"
            + "Lnet/minecraftforge/common/model/ITransformation;"
            + "Lnet/minecraft/client/renderer/block/model/BlockPartRotation;Z)[I";

    /** Slot of the {@code TextureAtlasSprite} argument in {@code makeBakedQuad}. */
    private static final int SPRITE_LOCAL = 4;

    @Override
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        // Any other class, and a missing class body, pass through unchanged.
        if (bytes == null || !TARGET.equals(transformedName)) {
            return bytes;
        }
        String what = "texture edges pulled in (FaceBakery.makeBakedQuad)";
        ClassNode node = Asm.read(bytes);
        MethodNode make = Asm.method(node,
                "makeBakedQuad", "func_178414_a", DESC);
        if (make == null) {
            Asm.skipped(PATCH, what, "method not found");
            return bytes;
        }

        // Exactly one makeQuadVertexData call is expected; any other count is skipped rather than
        // edited blind.
        List<MethodInsnNode> calls = Asm.privateCalls(make,
                OWNER, "makeQuadVertexData", "func_188012_a", VERTEX_DESC);
        if (calls.size() != 1) {
            Asm.skipped(PATCH, what, calls.size() + " makeQuadVertexData calls");
            return bytes;
        }

        // The call's arguments begin with `this`, the face UV and the sprite loaded in a row; the
        // sprite load is where the hook goes in.
        List<AbstractInsnNode> starts = new ArrayList<>();
        // The scan stops at the call, so only loads that come before it are tried. Each candidate
        // triple starts at i and takes the next two real instructions.
        for (AbstractInsnNode i = make.instructions.getFirst(); i != null && i != calls.get(0); i = i.getNext()) {
            // Labels, line numbers and frames are stepped over, so a line break between the loads
            // does not hide the triple.
            AbstractInsnNode b = next(i);
            AbstractInsnNode c = b == null ? null : next(b);
            // The UV load may use any slot. This and the sprite are fixed at 0 and 4, with the two
            // Vector3f in 1 and 2 and the BlockPartFace in 3.
            if (isLoad(i, 0) && isLoad(b, -1) && isLoad(c, SPRITE_LOCAL)) {
                starts.add(c);
            }
        }
        // Zero or several matches leave the insert point unclear, so the class is returned as it
        // was.
        if (starts.size() != 1) {
            Asm.skipped(PATCH, what, starts.size() + " argument starts found");
            return bytes;
        }

        // Consumes the UV and sprite, leaves the shrunk UV, then loads the sprite again.
        InsnList shrink = new InsnList();
        shrink.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                HOOKS, "shrink", "(" + UV + SPRITE + ")" + UV, false));
        shrink.add(new VarInsnNode(Opcodes.ALOAD, SPRITE_LOCAL));
        // This goes right after the sprite load, so the stack reads this, shrunk UV, sprite. These
        // are the same types makeQuadVertexData took before.
        make.instructions.insert(starts.get(0), shrink);

        Asm.applied(PATCH, what);
        return Asm.write(node);
    }

    /**
     * Returns the next real instruction after i, or null at the end of the list.
     * Pseudo-instructions such as labels, line numbers and frames have opcode -1 and are skipped.
     */
    private static AbstractInsnNode next(AbstractInsnNode i) {
        AbstractInsnNode n = i.getNext();
        while (n != null && n.getOpcode() < 0) {
            n = n.getNext();
        }
        return n;
    }

    /**
     * True for an ALOAD of the given slot, or of any slot when slot is negative. Null is never a
     * load, and every ALOAD is a VarInsnNode, so the cast holds.
     */
    private static boolean isLoad(AbstractInsnNode i, int slot) {
        return i != null && i.getOpcode() == Opcodes.ALOAD
                && (slot < 0 || ((VarInsnNode) i).var == slot);
    }
}
