// Stand-in for Fluidlogged API's coremod plugin (Fluidlogged API): its patches to the game that the mod's code rests on.
// Each chunk holds its fluid-state capability (IHardcodedCapability), and still liquid told of a change where it is kept
// in another block leaves that block in place.
package git.jbredwards.fluidlogged_api.mod.asm;

import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

import git.jbredwards.fluidlogged_api.api.util.FluidloggedUtils;
import net.minecraft.block.state.IBlockState;
import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

public final class FluidloggedPlugin implements IFMLLoadingPlugin {
    public String[] getASMTransformerClass() {
        return new String[] {Transformer.class.getName()};
    }

    public String getModContainerClass() {
        return null;
    }

    public String getSetupClass() {
        return null;
    }

    public void injectData(Map<String, Object> data) {
    }

    public String getAccessTransformerClass() {
        return null;
    }

    /** Still liquid's write of itself at pos: where another block keeps the fluid, that block stays. */
    public static boolean setLiquid(World world, BlockPos pos, IBlockState liquid, int flags) {
        IBlockState here = world.func_180495_p(pos);
        if (!FluidloggedUtils.isFluid(here) && !FluidloggedUtils.getFluidState(world, pos, here).isEmpty()) return false;
        return world.func_180501_a(pos, liquid, flags);
    }

    public static final class Transformer implements IClassTransformer {
        private static final String CAP = "git/jbredwards/fluidlogged_api/api/capability/IFluidStateCapability";
        private static final String HOLDER = "git/jbredwards/fluidlogged_api/mod/common/capability/FluidStateCapabilityVanilla";

        @Override
        public byte[] transform(String name, String transformedName, byte[] bytes) {
            // Only Chunk and BlockStaticLiquid are patched here, and each byte array passes
            // through unchanged for any other class; the Fluidlogged API coremod itself patches
            // many more game classes, so behaviour resting on its other patches does not occur
            // with this stub.
            if (bytes == null || !(transformedName.equals("net.minecraft.world.chunk.Chunk")
                    || transformedName.equals("net.minecraft.block.BlockStaticLiquid"))) return bytes;
            ClassNode node = new ClassNode();
            new ClassReader(bytes).accept(node, 0);
            if (transformedName.equals("net.minecraft.block.BlockStaticLiquid")) {
                for (MethodNode m : node.methods) {
                    for (AbstractInsnNode insn : m.instructions.toArray()) {
                        if (insn instanceof MethodInsnNode call && call.owner.equals("net/minecraft/world/World") && call.name.equals("func_180501_a")) {
                            m.instructions.set(call, new MethodInsnNode(Opcodes.INVOKESTATIC, FluidloggedPlugin.class.getName().replace('.', '/'),
                                    "setLiquid", "(Lnet/minecraft/world/World;" + call.desc.substring(1), false));
                        }
                    }
                }
            } else {
                // The chunk keeps its capability in a field, made with the chunk (after Object's constructor).
                node.interfaces.add("git/jbredwards/fluidlogged_api/mod/asm/iface/IHardcodedCapability");
                node.fields.add(new FieldNode(Opcodes.ACC_PRIVATE, "fluidStateCapability", "L" + CAP + ";", null, null));
                MethodNode get = new MethodNode(Opcodes.ACC_PUBLIC, "getFluidStateCapability", "()L" + CAP + ";", null, null);
                get.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
                get.instructions.add(new FieldInsnNode(Opcodes.GETFIELD, node.name, "fluidStateCapability", "L" + CAP + ";"));
                get.instructions.add(new InsnNode(Opcodes.ARETURN));
                MethodNode set = new MethodNode(Opcodes.ACC_PUBLIC, "setFluidStateCapability", "(L" + CAP + ";)V", null, null);
                set.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
                set.instructions.add(new VarInsnNode(Opcodes.ALOAD, 1));
                set.instructions.add(new FieldInsnNode(Opcodes.PUTFIELD, node.name, "fluidStateCapability", "L" + CAP + ";"));
                set.instructions.add(new InsnNode(Opcodes.RETURN));
                node.methods.add(get);
                node.methods.add(set);
                for (MethodNode m : node.methods) {
                    if (!m.name.equals("<init>") || !m.desc.equals("(Lnet/minecraft/world/World;II)V")) continue;
                    for (AbstractInsnNode insn : m.instructions.toArray()) {
                        if (insn.getOpcode() == Opcodes.INVOKESPECIAL && ((MethodInsnNode) insn).owner.equals("java/lang/Object")) {
                            InsnList init = new InsnList();
                            init.add(new VarInsnNode(Opcodes.ALOAD, 0));
                            init.add(new TypeInsnNode(Opcodes.NEW, HOLDER));
                            init.add(new InsnNode(Opcodes.DUP));
                            init.add(new VarInsnNode(Opcodes.ILOAD, 2));
                            init.add(new VarInsnNode(Opcodes.ILOAD, 3));
                            init.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, HOLDER, "<init>", "(II)V", false));
                            init.add(new FieldInsnNode(Opcodes.PUTFIELD, node.name, "fluidStateCapability", "L" + CAP + ";"));
                            m.instructions.insert(insn, init);
                            break;
                        }
                    }
                }
            }
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            node.accept(writer);
            return writer.toByteArray();
        }
    }
}
