package com.midezo.backportcore.asm;

import java.nio.charset.StandardCharsets;

import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraft.launchwrapper.Launch;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Built-in waterlogging patches, left out entirely when Fluidlogged API is installed.
 */
public final class BuiltinWaterTransformer implements IClassTransformer {
    /**
     * Internal name of the common hook class; every swapped or prepended call except the three
     * render hooks targets it.
     */
    private static final String HOOKS = "com/midezo/backportcore/waterlog/builtin/WaterHooks";
    /**
     * Owner of the three render-side hooks: liquidSide for face culling, renderBlock for the
     * dispatcher and renderType for chunk rebuilding.
     */
    private static final String CLIENT = "com/midezo/backportcore/waterlog/builtin/client/WaterRender";

    /** Present on the classpath when Fluidlogged API is installed; the built-in patches then step aside. */
    private static final String FLUIDLOGGED = "git/jbredwards/fluidlogged_api/api/block/IFluidloggable.class";

    /**
     * Field descriptors spliced into method descriptors below; for example "(" + STATE + ACCESS +
     * POS + ")I" reads (IBlockState, IBlockAccess, BlockPos) returning int.
     */
    private static final String STATE = "Lnet/minecraft/block/state/IBlockState;";
    private static final String POS = "Lnet/minecraft/util/math/BlockPos;";
    private static final String ACCESS = "Lnet/minecraft/world/IBlockAccess;";
    private static final String WORLD = "Lnet/minecraft/world/World;";
    private static final String GET_STATE = "(Lnet/minecraft/util/math/BlockPos;)Lnet/minecraft/block/state/IBlockState;";
    /**
     * Descriptor of setBlockState(BlockPos, IBlockState, int flags) returning boolean, used both
     * to locate the method in World and to match calls to it in swapSet.
     */
    private static final String SET_STATE = "(Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/block/state/IBlockState;I)Z";

    /**
     * Descriptor of canRenderInLayer(IBlockState, BlockRenderLayer) returning boolean; layerHead
     * patches only methods with exactly this name and descriptor.
     */
    private static final String LAYER_DESC = "(Lnet/minecraft/block/state/IBlockState;Lnet/minecraft/util/BlockRenderLayer;)Z";
    /**
     * Raw bytes of the method name, searched for in unparsed class files. Names sit in the
     * constant pool as modified UTF-8, which equals plain UTF-8 for these ASCII letters, so the
     * byte search finds any class that declares or calls the method.
     */
    private static final byte[] LAYER_NAME = "canRenderInLayer".getBytes(StandardCharsets.UTF_8);

    /**
     * Cached switch: null until off() first runs, then true when the marker resource was found and
     * false otherwise; read and written only inside the synchronized off().
     */
    private static Boolean off;

    /**
     * Synchronized so classes transformed on different threads share one decision and the status
     * line is logged only once; later calls skip the whole block and return the cached value.
     */
    private static synchronized boolean off() {
        if (off == null) {
            // With no launch class loader there is nothing to search, so the answer is false and
            // the patches are applied.
            off = Launch.classLoader != null
                && Launch.classLoader.findResource(FLUIDLOGGED) != null;
            Asm.LOG.info("P106-P114 built-in waterlogging: {}.",
                off ? "Fluidlogged API installed, not applied" : "applied");

            // When off, each id from P106 to P114 is put in the shared status map with the reason,
            // one entry per id.
            if (off) {
                for (final String p : new String[] {
                    "P106",
                    "P107",
                    "P108",
                    "P109",
                    "P110",
                    "P111",
                    "P112",
                    "P113",
                    "P114"
                }) {
                    Asm.STATE.put(p, "Fluidlogged API installed");
                }
            }
        }

        // Auto-unboxes the cached Boolean, which is non-null by this point.
        return off;
    }

    /**
     * A null input is passed back as null. The named classes go to patch; every other class is
     * scanned for the canRenderInLayer bytes.
     */
    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass) {
        if (basicClass == null) return null;

        // Every name here shares one return, so a class added to this list also needs its own case
        // in patch to be changed.
        switch (transformedName) {
            case "net.minecraft.block.BlockLiquid":
            case "net.minecraft.block.BlockDynamicLiquid":
            case "net.minecraft.block.BlockStaticLiquid":
            case "net.minecraft.client.renderer.BlockFluidRenderer":
            case "net.minecraft.block.BlockFarmland":
            case "net.minecraft.block.BlockReed":
            case "net.minecraft.block.BlockConcretePowder":
            case "net.minecraft.block.BlockLilyPad":
            case "net.minecraft.item.ItemLilyPad":
            case "net.minecraft.item.ItemGlassBottle":
            case "net.minecraft.block.BlockSponge":
            case "net.minecraft.world.World":
            case "net.minecraft.block.Block":
            case "net.minecraft.client.renderer.BlockRendererDispatcher":
            case "net.minecraft.client.renderer.chunk.RenderChunk":
            case "net.minecraft.block.BlockPistonBase":
            case "net.minecraft.pathfinding.SwimNodeProcessor":
            case "net.minecraft.pathfinding.WalkNodeProcessor":
            case "net.minecraft.world.chunk.Chunk":
            // The lighting engines of Phosphor and Alfheim.
            case "me.jellysquid.mods.phosphor.mod.world.lighting.LightingEngine":
            case "dev.redstudio.alfheim.lighting.LightingEngine":
                // off() is consulted only for these names or after a byte match, so the marker
                // lookup happens on first need rather than for every class.
                return off() ? basicClass : patch(transformedName, basicClass);

            // Classes in this transformer's own package are excluded. The conditions run left to
            // right, so the byte scan comes before off(); a class that merely calls
            // canRenderInLayer passes the scan but comes back from layers with its original bytes
            // when it declares no matching method.
            default:
                // P109: any other class mentioning canRenderInLayer gets the extra-layer hook.
                if (!transformedName.startsWith("com.midezo.backportcore.asm.")
                    && contains(basicClass, LAYER_NAME) && !off()) {
                    return layers(transformedName, basicClass);
                }

                return basicClass;
        }
    }

    /**
     * Every place that tested a block for water, rerouted through the kept fluid's view of it.
     *
     * @param className e.g. {@code "net.minecraft.block.BlockLiquid"}
     * @param bytes original class bytes
     * @return patched bytes, or the original untouched if nothing was found to patch
     */
    private static byte[] patch(final String className, final byte[] bytes) {
        // n totals the getBlockState reads rewritten by the view helpers and is reported as P106
        // only by cases that break out of the switch.
        final ClassNode node = Asm.read(bytes);
        int n = 0;

        // Cases that return early log their own patch id and skip the P106 summary; cases that
        // break fall through to it and are always re-serialised, whatever n is.
        switch (className) {
            case "net.minecraft.block.BlockLiquid":
                // Instance methods pass the block along, except checkForMixing.
                for (final MethodNode m : node.methods) {
                    // checkForMixing is matched by its mcp or srg name and gets the plain
                    // (IBlockAccess, BlockPos) hook, like static methods, which have no block in
                    // slot 0.
                    final boolean mixing = named(m.name, "checkForMixing", "func_176365_e");
                    n += views(m, (m.access & Opcodes.ACC_STATIC) == 0 && !mixing);
                }

                // P111: face culling of kept water.
                final MethodNode side = Asm.method(node,
                    "shouldSideBeRendered", "func_176225_a",
                    "(" + STATE + ACCESS + POS + "Lnet/minecraft/util/EnumFacing;)Z");

                if (side != null) {
                    // Slots 1 to 4 are the state, world, position and facing. A non-negative
                    // liquidSide answer is returned at once as the method's boolean result; a
                    // negative one falls through to the original code.
                    headInt(side, CLIENT, "liquidSide",
                        "(" + STATE + ACCESS + POS + "Lnet/minecraft/util/EnumFacing;)I",
                        1, 2, 3, 4);
                    Asm.applied("P111", "kept water's faces (BlockLiquid.shouldSideBeRendered)");
                } else {
                    Asm.skipped("P111", "kept water's faces", "shouldSideBeRendered not found");
                }

                break;

            case "net.minecraft.block.BlockDynamicLiquid":
            case "net.minecraft.block.BlockStaticLiquid":
                // Both liquid classes share this case; the P116 and P118 blocks run only for the
                // flowing class, and the view rewrite after them runs for both.
                if (className.endsWith("BlockDynamicLiquid")) {
                    // P116: isBlocked asks the hook first.
                    final MethodNode blocked = Asm.method(node,
                        "isBlocked", "func_176372_g",
                        "(" + WORLD + POS + STATE + ")Z");

                    if (blocked != null) {
                        // Slot 0 is this block and slot 3 the state argument of isBlocked(World,
                        // BlockPos, IBlockState); a non-negative blocksFlow answer becomes the
                        // result and a negative one lets the original test run.
                        headInt(blocked, HOOKS, "blocksFlow",
                            "(" + "Lnet/minecraft/block/Block;" + STATE + ")I", 0, 3);
                        Asm.applied("P116", "flowing water stops at blocks that can hold water (BlockDynamicLiquid.isBlocked)");
                    } else {
                        Asm.skipped("P116", "flowing water stops at blocks that can hold water", "isBlocked not found");
                    }
                }

                if (className.endsWith("BlockDynamicLiquid")) {
                    // P118: updateTick is bracketed by enterLiquid / leaveLiquid.
                    final MethodNode tick = Asm.method(node, "updateTick", "func_180650_b",
                        "(" + WORLD + POS + STATE + "Ljava/util/Random;)V");

                    if (tick != null) {
                        // leaveLiquid runs before every return and, through a catch-all
                        // handler that rethrows, on every exception too.
                        final LabelNode start = new LabelNode();
                        final LabelNode end = new LabelNode();
                        final LabelNode handler = new LabelNode();

                        final InsnList head = new InsnList();
                        // Slot 2 is the BlockPos of updateTick(World, BlockPos, IBlockState,
                        // Random). enterLiquid runs before the start label, so an exception thrown
                        // by enterLiquid itself does not reach the handler and trigger
                        // leaveLiquid.
                        head.add(new VarInsnNode(Opcodes.ALOAD, 2));
                        head.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "enterLiquid",
                            "(" + POS + ")V", false));
                        head.add(start);
                        tick.instructions.insert(head);

                        // toArray takes a snapshot, so inserting before each RETURN while walking
                        // it never revisits a new call. Only plain RETURN is matched because
                        // updateTick returns void.
                        for (final AbstractInsnNode insn : tick.instructions.toArray()) {
                            if (insn.getOpcode() == Opcodes.RETURN) {
                                tick.instructions.insertBefore(insn, new MethodInsnNode(
                                    Opcodes.INVOKESTATIC, HOOKS, "leaveLiquid", "()V", false));
                            }
                        }

                        // end is placed before handler so the handler code lies outside the range
                        // it guards; inside it, its own rethrow would be caught again.
                        final InsnList tail = new InsnList();
                        tail.add(end);
                        tail.add(handler);
                        // The handler frame declares no locals and only the Throwable on the
                        // stack. The handler code must therefore read no locals: it calls a
                        // no-argument hook and rethrows.
                        // F_FULL, not F_NEW: the method's own frames are read compressed, and
                        // ASM places an expanded frame after compressed ones at a wrong offset.
                        tail.add(new FrameNode(Opcodes.F_FULL, 0, new Object[0], 1,
                            new Object[] { "java/lang/Throwable" }));
                        tail.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "leaveLiquid", "()V", false));
                        tail.add(new InsnNode(Opcodes.ATHROW));
                        tick.instructions.add(tail);

                        // A null type catches every Throwable, like a finally clause. The entry is
                        // appended after the method's existing ones, so handlers already in the
                        // body are tried first for exceptions inside their own ranges.
                        tick.tryCatchBlocks.add(new TryCatchBlockNode(
                            start, end, handler, null));

                        Asm.applied("P118", "flowing water does not see kept water through a closed face (BlockDynamicLiquid.updateTick)");
                    } else {
                        Asm.skipped("P118", "flowing water does not see kept water through a closed face", "updateTick not found");
                    }
                }

                // Runs after the updateTick edits; the calls added above are static calls on the
                // hook class, so this rewrite does not match them. Only instance methods pass the
                // block.
                for (final MethodNode m : node.methods) {
                    n += views(m, (m.access & Opcodes.ACC_STATIC) == 0);
                }

                break;

            case "net.minecraft.client.renderer.BlockFluidRenderer":
                for (final MethodNode m : node.methods) {
                    // Each method's reads get its own first state or material argument as the
                    // fluid, or the plain view when it has neither.
                    n += fluidViews(m);
                }

                break;

            case "net.minecraft.block.BlockFarmland":
                // Only methods with this mcp or srg name are rewritten, and their reads go through
                // the plain (IBlockAccess, BlockPos) view with no block argument, as in the cases
                // below.
                n += viewsIn(node, "hasWater", "func_176530_e");
                break;

            case "net.minecraft.block.BlockReed":
                n += viewsIn(node, "canPlaceBlockAt", "func_176196_c");
                break;

            case "net.minecraft.block.BlockConcretePowder":
                n += viewsIn(node, "tryTouchWater", "func_192425_e");
                break;

            case "net.minecraft.block.BlockLilyPad":
                n += viewsIn(node, "canBlockStay", "func_180671_f");
                break;

            case "net.minecraft.item.ItemLilyPad":
            // Both item classes share the same onItemRightClick rewrite.
            case "net.minecraft.item.ItemGlassBottle":
                n += viewsIn(node, "onItemRightClick", "func_77659_a");
                break;

            case "net.minecraft.block.BlockSponge":
                // Both the reads and the writes in absorb go through the sponge hooks.
                int s = 0;

                for (final MethodNode m : node.methods) {
                    if (named(m.name, "absorb", "func_176312_d")) {
                        n += views(m, "spongeView");
                        s += swapSet(m, "spongeSet");
                    }
                }

                if (s > 0) Asm.applied("P113", "sponges drain kept water (BlockSponge.absorb)");
                else Asm.skipped("P113", "sponges drain kept water", "no setBlockState in absorb");
                break;

            case "net.minecraft.block.BlockPistonBase":
                // The writes in doMove go through pistonSet.
                int p = 0;

                for (final MethodNode m : node.methods) {
                    if (named(m.name, "doMove", "func_176319_a")) p += swapSet(m, "pistonSet");
                }

                if (p > 0) {
                    Asm.applied("P114", "pushed blocks carry their water (BlockPistonBase.doMove)");
                    return Asm.write(node);
                }

                Asm.skipped("P114", "pushed blocks carry their water", "no setBlockState in doMove");
                return bytes;

            case "net.minecraft.pathfinding.SwimNodeProcessor":
            case "net.minecraft.pathfinding.WalkNodeProcessor":
                // Every method of the processor is scanned, not one by name; pv counts the reads
                // swapped for pathView.
                int pv = 0;

                for (final MethodNode m : node.methods) {
                    pv += views(m, "pathView");
                }

                if (pv > 0) {
                    Asm.applied("P115", "mobs path through water kept in open blocks (" + className + ", " + pv + " reads)");
                    return Asm.write(node);
                }

                Asm.skipped("P115", "mobs path through kept water", "no getBlockState in " + className);
                return bytes;

            case "me.jellysquid.mods.phosphor.mod.world.lighting.LightingEngine":
            case "dev.redstudio.alfheim.lighting.LightingEngine":
                // These lighting engine classes get no view rewrite; only their
                // getLightOpacity(IBlockAccess, BlockPos) calls are swapped, across all methods.
                final int sw = swapOpacity(node);

                if (sw > 0) {
                    Asm.applied("P117c", "kept water dims light (" + className + ", " + sw + " reads)");
                    return Asm.write(node);
                }

                Asm.skipped("P117c", "kept water dims light", "no getLightOpacity(world, pos) in " + className);
                return bytes;

            case "net.minecraft.world.chunk.Chunk":
                // Every result of getBlockLightOpacity(x, y, z) is passed through chunkOpacity
                // together with the chunk and the coordinates.
                final MethodNode op = Asm.method(node, "getBlockLightOpacity", "func_150808_b", "(III)I");

                if (op == null) {
                    Asm.skipped("P117b", "kept water dims sky light down a column", "Chunk.getBlockLightOpacity(III) not found");
                    return bytes;
                }

                // At each IRETURN the original result is already on the stack, so it becomes
                // chunkOpacity's first argument, followed by this chunk and x, y, z from slots 1
                // to 3; the hook's value is then what IRETURN returns.
                for (final AbstractInsnNode insn : op.instructions.toArray()) {
                    if (insn.getOpcode() == Opcodes.IRETURN) {
                        final InsnList call = new InsnList();
                        call.add(new VarInsnNode(Opcodes.ALOAD, 0));
                        call.add(new VarInsnNode(Opcodes.ILOAD, 1));
                        call.add(new VarInsnNode(Opcodes.ILOAD, 2));
                        call.add(new VarInsnNode(Opcodes.ILOAD, 3));
                        call.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "chunkOpacity",
                                "(ILnet/minecraft/world/chunk/Chunk;III)I", false));
                        op.instructions.insertBefore(insn, call);
                    }
                }

                // The opacity swap runs over all of Chunk's methods; P117b is reported applied
                // even when sk is zero, since the return wrapping above was done.
                final int sk = swapOpacity(node);
                Asm.applied("P117b", "kept water dims sky light down a column (Chunk.getBlockLightOpacity, " + sk + " reads)");
                return Asm.write(node);

            case "net.minecraft.world.World":
                final MethodNode set = Asm.method(node,
                    "setBlockState", "func_180501_a", SET_STATE);

                if (set == null) {
                    Asm.skipped("P107", "water kept with blocks (World.setBlockState)", "not found");
                    return bytes;
                }

                // (world, pos, state, flags) -> state
                final InsnList head = new InsnList();
                head.add(new VarInsnNode(Opcodes.ALOAD, 0));
                head.add(new VarInsnNode(Opcodes.ALOAD, 1));
                head.add(new VarInsnNode(Opcodes.ALOAD, 2));
                head.add(new VarInsnNode(Opcodes.ILOAD, 3));
                head.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "beforeSet",
                    "(" + WORLD + POS + STATE + "I)" + STATE, false));
                head.add(new VarInsnNode(Opcodes.ASTORE, 2));

                // Compat: when OreHeights.placedState has already rewritten the state, the hook
                // goes right after that store so it sees the rewritten state.
                AbstractInsnNode remap = null;

                // Searches for a call named placedState on any owner whose internal name ends in
                // /ores/OreHeights; the first such call ends the search.
                for (final AbstractInsnNode insn : set.instructions.toArray()) {
                    if (insn instanceof MethodInsnNode
                            && ((MethodInsnNode) insn).owner.endsWith("/ores/OreHeights")
                            && ((MethodInsnNode) insn).name.equals("placedState")) {
                        remap = insn.getNext();
                        break;
                    }
                }

                // The hook goes after the instruction that follows that call only when it is an
                // ASTORE, taken as the store of the rewritten state; otherwise, including when no
                // such call exists, it goes at the method's head.
                if (remap != null && remap.getOpcode() == Opcodes.ASTORE) set.instructions.insert(remap, head);
                else set.instructions.insert(head);

                // afterSet before every return.
                for (final AbstractInsnNode insn : set.instructions.toArray()) {
                    if (insn.getOpcode() == Opcodes.IRETURN) {
                        final InsnList after = new InsnList();
                        after.add(new VarInsnNode(Opcodes.ALOAD, 0));
                        after.add(new VarInsnNode(Opcodes.ALOAD, 1));
                        after.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "afterSet",
                            "(" + WORLD + POS + ")V", false));
                        set.instructions.insertBefore(insn, after);
                    }
                }

                Asm.applied("P107", "water kept with blocks (World.setBlockState)");

                // Opacity reads anywhere in World are swapped too; P107 is already reported above,
                // whatever this count is.
                final int s2 = swapOpacity(node);

                if (s2 > 0) Asm.applied("P117", "kept water dims light (World's light reads, " + s2 + ")");
                else Asm.skipped("P117", "kept water dims light", "no getLightOpacity(world, pos) in World");

                return Asm.write(node);

            case "net.minecraft.block.Block":
                // Forge's water questions on Block, each answered by a hook first when it has an answer.
                String entity = "Lnet/minecraft/entity/Entity;";
                String material = "Lnet/minecraft/block/material/Material;";
                String box = "Lnet/minecraft/util/math/AxisAlignedBB;";
                String vec = "Lnet/minecraft/util/math/Vec3d;";

                // h counts the six methods found. Each one found is patched, and P108 is reported
                // applied only when all six are present, though partial patches are still written.
                int h = 0;
                MethodNode m = Asm.method(node, "isEntityInsideMaterial", "isEntityInsideMaterial",
                    "(" + ACCESS + POS + STATE + entity + "D" + material + "Z)Ljava/lang/Boolean;");

                if (m != null) {
                    // Slots of isEntityInsideMaterial are 0 this, 1 world, 2 pos, 3 state, 4
                    // entity, 5 and 6 the double, 7 material, 8 the boolean. The hook takes this,
                    // world, pos, material, double and boolean in that order, skipping state and
                    // entity, and loads cannot build this list because of the DLOAD and ILOAD.
                    final InsnList args = new InsnList();
                    args.add(new VarInsnNode(Opcodes.ALOAD, 0));
                    args.add(new VarInsnNode(Opcodes.ALOAD, 1));
                    args.add(new VarInsnNode(Opcodes.ALOAD, 2));
                    args.add(new VarInsnNode(Opcodes.ALOAD, 7));
                    args.add(new VarInsnNode(Opcodes.DLOAD, 5));
                    args.add(new VarInsnNode(Opcodes.ILOAD, 8));
                    headObject(m, args, "entityInside",
                        "(Lnet/minecraft/block/Block;" + ACCESS + POS + material + "DZ)Ljava/lang/Boolean;",
                        "java/lang/Boolean", Opcodes.ARETURN);
                    h++;
                }

                m = Asm.method(node, "isAABBInsideMaterial", "isAABBInsideMaterial",
                    "(" + WORLD + POS + box + material + ")Ljava/lang/Boolean;");

                if (m != null) {
                    headObject(m, loads(0, 1, 2, 3, 4), "boxInside",
                        "(Lnet/minecraft/block/Block;" + WORLD + POS + box + material + ")Ljava/lang/Boolean;",
                        "java/lang/Boolean", Opcodes.ARETURN);
                    h++;
                }

                m = Asm.method(node, "isAABBInsideLiquid", "isAABBInsideLiquid",
                    "(" + WORLD + POS + box + ")Ljava/lang/Boolean;");

                if (m != null) {
                    headObject(m, loads(0, 1, 2, 3), "boxInsideLiquid",
                        "(Lnet/minecraft/block/Block;" + WORLD + POS + box + ")Ljava/lang/Boolean;",
                        "java/lang/Boolean", Opcodes.ARETURN);
                    h++;
                }

                m = Asm.method(node, "getBlockLiquidHeight", "getBlockLiquidHeight",
                    "(" + WORLD + POS + STATE + material + ")F");

                if (m != null) {
                    // Slots are 0 this, 1 world, 2 pos, 3 state, 4 material, so loads(0, 1, 2, 4)
                    // skips the state. The hook returns a boxed Float, which headObject unboxes
                    // before FRETURN.
                    headObject(m, loads(0, 1, 2, 4), "liquidHeight",
                        "(Lnet/minecraft/block/Block;" + WORLD + POS + material + ")Ljava/lang/Float;",
                        "java/lang/Float", Opcodes.FRETURN);
                    h++;
                }

                m = Asm.method(node, "modifyAcceleration", "func_176197_a",
                    "(" + WORLD + POS + entity + vec + ")" + vec);

                if (m != null) {
                    headObject(m, loads(0, 1, 2, 3, 4), "acceleration",
                        "(Lnet/minecraft/block/Block;" + WORLD + POS + entity + vec + ")" + vec,
                        "net/minecraft/util/math/Vec3d", Opcodes.ARETURN);
                    h++;
                }

                m = Asm.method(node, "getStateAtViewpoint", "getStateAtViewpoint",
                    "(" + STATE + ACCESS + POS + vec + ")" + STATE);

                if (m != null) {
                    headObject(m, loads(0, 1, 2, 3, 4), "viewpoint",
                        "(Lnet/minecraft/block/Block;" + STATE + ACCESS + POS + vec + ")" + STATE,
                        "net/minecraft/block/state/IBlockState", Opcodes.ARETURN);
                    h++;
                }

                if (h == 6) Asm.applied("P108", "entities in kept water (Block's water questions)");
                else Asm.skipped("P108", "entities in kept water", "found " + h + " of 6 methods");

                // P109 on Block itself.
                layerHead(node, "net.minecraft.block.Block");
                // Block takes this case, so it never reaches the default branch's layer scan;
                // layerHead is called here directly, and its result is not needed because the tree
                // is written regardless.
                return Asm.write(node);

            case "net.minecraft.client.renderer.BlockRendererDispatcher":
                // m is the variable declared in the Block case; cases of one switch share a scope,
                // so it is reassigned here rather than redeclared.
                m = Asm.method(node, "renderBlock", "func_175018_a",
                    "(" + STATE + POS + ACCESS + "Lnet/minecraft/client/renderer/BufferBuilder;)Z");

                if (m == null) {
                    Asm.skipped("P110", "kept water drawn (BlockRendererDispatcher.renderBlock)", "not found");
                    return bytes;
                }

                // Slots 0 to 4 are the dispatcher, state, pos, world and buffer; a non-negative
                // renderBlock answer becomes the boolean result and a negative one lets the
                // original rendering run.
                headInt(m, CLIENT, "renderBlock",
                    "(Lnet/minecraft/client/renderer/BlockRendererDispatcher;" + STATE + POS + ACCESS
                        + "Lnet/minecraft/client/renderer/BufferBuilder;)I",
                    0, 1, 2, 3, 4);

                Asm.applied("P110", "kept water drawn (BlockRendererDispatcher.renderBlock)");
                return Asm.write(node);

            case "net.minecraft.client.renderer.chunk.RenderChunk":
                int c = 0;

                for (final MethodNode method : node.methods) {
                    if (!named(method.name, "rebuildChunk", "func_178581_b")) continue;

                    for (final AbstractInsnNode insn : method.instructions.toArray()) {
                        // Calls are matched by opcode, name and descriptor within rebuildChunk
                        // only.
                        if (insn instanceof MethodInsnNode && insn.getOpcode() == Opcodes.INVOKEINTERFACE) {
                            final MethodInsnNode call = (MethodInsnNode) insn;

                            if (named(call.name, "getRenderType", "func_185901_i")
                                    && call.desc.equals("()Lnet/minecraft/util/EnumBlockRenderType;")) {
                                // set swaps the call in place: the state that was the receiver
                                // stays on the stack and becomes renderType's only argument, so no
                                // loads are needed.
                                method.instructions.set(call, new MethodInsnNode(Opcodes.INVOKESTATIC, CLIENT,
                                    "renderType", "(" + STATE + ")Lnet/minecraft/util/EnumBlockRenderType;", false));
                                c++;
                            }
                        }
                    }
                }

                if (c > 0) {
                    Asm.applied("P112", "water in blocks without a model (RenderChunk.rebuildChunk)");
                    return Asm.write(node);
                }

                Asm.skipped("P112", "water in blocks without a model", "no getRenderType in rebuildChunk");
                return bytes;

            default:
                return bytes;
        }

        // Reached by the cases that break. P106 is logged only when some read was rewritten, but
        // the tree is written back either way, so edits such as P111 or P118 are kept.
        if (n > 0) Asm.applied("P106", "the fluid view (" + className + ", " + n + " reads)");
        return Asm.write(node);
    }

    // region asm helpers

    private static boolean named(final String actual, final String mcp, final String srg) {
        // Accepts the mcp name, the srg name, or the srg name with a trailing underscore; for
        // example named(x, "isBlocked", "func_176372_g") accepts "isBlocked", "func_176372_g" and
        // "func_176372_g_".
        return actual.equals(mcp) || actual.equals(srg) || actual.equals(srg + "_");
    }

    /** Applies {@link #views(MethodNode, boolean)} without the block to every method with the given name. */
    private static int viewsIn(final ClassNode node, final String mcp, final String srg) {
        // Every method sharing the name is rewritten, overloads included, and their counts are
        // summed.
        int n = 0;

        for (final MethodNode m : node.methods) {
            if (named(m.name, mcp, srg)) {
                n += views(m, false);
            }
        }

        return n;
    }

    /**
     * The default hook name is view, used by the liquid classes and by viewsIn.
     */
    private static int views(final MethodNode m, final boolean withThis) {
        return views(m, withThis, "view");
    }

    /** {@link #views(MethodNode, boolean)} without the block, under a different hook name. */
    private static int views(final MethodNode m, final String hook) {
        return views(m, false, hook);
    }

    /**
     * Swaps every {@code getBlockState(BlockPos)} read on {@code IBlockAccess}, {@code World},
     * {@code WorldServer} or {@code ChunkCache} in {@code m} for the static hook.
     *
     * <p>With {@code withThis}, {@code this} (the block) is passed to the hook as well.
     */
    private static int views(final MethodNode m, final boolean withThis, final String hook) {
        int n = 0;

        // toArray snapshots the list so set can replace nodes while walking it. Matched calls are
        // interface calls on IBlockAccess or virtual calls on World, WorldServer or ChunkCache,
        // with the getBlockState name and descriptor.
        for (final AbstractInsnNode insn : m.instructions.toArray()) {
            if (insn instanceof MethodInsnNode) {
                final MethodInsnNode call = (MethodInsnNode) insn;
                final boolean iface = call.getOpcode() == Opcodes.INVOKEINTERFACE
                    && call.owner.equals("net/minecraft/world/IBlockAccess");
                final boolean virt = call.getOpcode() == Opcodes.INVOKEVIRTUAL
                    && (call.owner.equals("net/minecraft/world/World")
                    || call.owner.equals("net/minecraft/world/WorldServer")
                    || call.owner.equals("net/minecraft/world/ChunkCache"));

                if ((iface || virt)
                        && named(call.name, "getBlockState", "func_180495_p")
                        && call.desc.equals("(Lnet/minecraft/util/math/BlockPos;)Lnet/minecraft/block/state/IBlockState;")) {
                    // Before the call the stack holds the receiver, then the position; these
                    // become the hook's (IBlockAccess, BlockPos) arguments. With withThis, slot 0
                    // is pushed on top as the third argument, which requires m to be an instance
                    // method of a Block subclass.
                    if (withThis) {
                        m.instructions.insertBefore(call, new VarInsnNode(Opcodes.ALOAD, 0));
                        m.instructions.set(call, new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, hook,
                            "(" + ACCESS + POS + "Lnet/minecraft/block/Block;)" + STATE, false));
                    } else {
                        m.instructions.set(call, new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, hook,
                            "(" + ACCESS + POS + ")" + STATE, false));
                    }

                    n++;
                }
            }
        }

        return n;
    }

    /**
     * Rewrites the fluid renderer's reads to pass along the fluid being rendered.
     *
     * <p>The first {@code IBlockState} or {@code Material} argument of the method is handed to the
     * hook; a method with neither falls back to the plain view.
     */
    private static int fluidViews(final MethodNode m) {
        // Walks the argument types to find the slot of the first IBlockState or Material
        // parameter. Slots start at 1 for instance methods and advance by each type's size, 2 for
        // long or double; for an instance method (IBlockAccess, IBlockState, BlockPos) the state
        // sits in slot 2.
        final Type[] args = Type.getArgumentTypes(m.desc);
        int slot = (m.access & Opcodes.ACC_STATIC) == 0 ? 1 : 0;
        int fluidSlot = -1;
        String fluidType = null;

        for (final Type t : args) {
            final String d = t.getDescriptor();

            // Either kind of argument is accepted; the hook's descriptor follows its type.
            if (d.equals(STATE) || d.equals("Lnet/minecraft/block/material/Material;")) {
                fluidSlot = slot;
                fluidType = d;
                break;
            }

            slot += t.getSize();
        }

        // With no such argument, the plain view rewrite runs instead, with its (IBlockAccess,
        // BlockPos) hook descriptor.
        if (fluidSlot < 0) return views(m, false);

        int n = 0;

        for (final AbstractInsnNode insn : m.instructions.toArray()) {
            if (insn instanceof MethodInsnNode) {
                final MethodInsnNode call = (MethodInsnNode) insn;
                final boolean iface = call.getOpcode() == Opcodes.INVOKEINTERFACE
                    && call.owner.equals("net/minecraft/world/IBlockAccess");
                final boolean virt = call.getOpcode() == Opcodes.INVOKEVIRTUAL
                    && (call.owner.equals("net/minecraft/world/World")
                    || call.owner.equals("net/minecraft/world/WorldServer")
                    || call.owner.equals("net/minecraft/world/ChunkCache"));

                if ((iface || virt)
                        && named(call.name, "getBlockState", "func_180495_p")
                        && call.desc.equals("(Lnet/minecraft/util/math/BlockPos;)Lnet/minecraft/block/state/IBlockState;")) {
                    // The fluid argument is pushed after the receiver and position, so the hook
                    // receives (IBlockAccess, BlockPos, fluid), with its descriptor's third type
                    // being the one found, IBlockState or Material.
                    m.instructions.insertBefore(call, new VarInsnNode(Opcodes.ALOAD, fluidSlot));
                    m.instructions.set(call, new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "view",
                        "(" + ACCESS + POS + fluidType + ")" + STATE, false));
                    n++;
                }
            }
        }

        return n;
    }

    /**
     * Swaps virtual setBlockState(BlockPos, IBlockState, int) calls owned by World for a static
     * hook; the world receiver already on the stack becomes the hook's first argument, and the
     * count is returned.
     */
    private static int swapSet(final MethodNode m, final String hook) {
        int n = 0;

        for (final AbstractInsnNode insn : m.instructions.toArray()) {
            if (insn instanceof MethodInsnNode && insn.getOpcode() == Opcodes.INVOKEVIRTUAL) {
                final MethodInsnNode call = (MethodInsnNode) insn;

                if (call.owner.equals("net/minecraft/world/World")
                        && named(call.name, "setBlockState", "func_180501_a")
                        && call.desc.equals(SET_STATE)) {
                    m.instructions.set(call, new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, hook,
                        "(" + WORLD + POS + STATE + "I)Z", false));
                    n++;
                }
            }
        }

        return n;
    }

    /** Replaces every {@code IBlockState.getLightOpacity(IBlockAccess, BlockPos)} call in {@code node}. */
    private static int swapOpacity(final ClassNode node) {
        // Every method of node is scanned; the state that was the receiver becomes lightOpacity's
        // first argument, followed by the world and position. The cast holds because only method
        // call nodes carry INVOKEINTERFACE.
        int n = 0;

        for (final MethodNode m : node.methods) {
            for (final AbstractInsnNode insn : m.instructions.toArray()) {
                if (insn.getOpcode() == Opcodes.INVOKEINTERFACE) {
                    final MethodInsnNode call = (MethodInsnNode) insn;

                    if (call.owner.equals("net/minecraft/block/state/IBlockState")
                            && call.name.equals("getLightOpacity")
                            && call.desc.equals("(Lnet/minecraft/world/IBlockAccess;Lnet/minecraft/util/math/BlockPos;)I")) {
                        m.instructions.set(call, new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "lightOpacity",
                            "(" + STATE + ACCESS + POS + ")I", false));
                        n++;
                    }
                }
            }
        }

        return n;
    }

    /**
     * Emits one ALOAD per listed slot in the given order, so it suits only reference-typed locals;
     * int, long, float and double slots need their own load opcodes.
     */
    private static InsnList loads(final int... locals) {
        final InsnList list = new InsnList();

        for (final int l : locals) {
            list.add(new VarInsnNode(Opcodes.ALOAD, l));
        }

        return list;
    }

    /**
     * {@code if (hook != null) return hook;} for an object-returning method; a {@code Float}
     * answer is unboxed for a float-returning one.
     */
    private static void headObject(final MethodNode m, final InsnList args, final String hook,
            final String desc, final String type, final int returnOp) {
        // The hook result is duplicated, IFNULL consumes one copy, and a non-null value is
        // returned, after floatValue when returnOp is FRETURN. At go the remaining copy is the
        // null, which POP drops before the original body runs.
        final InsnList head = new InsnList();
        head.add(args);
        head.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, hook, desc, false));
        head.add(new InsnNode(Opcodes.DUP));

        final LabelNode go = new LabelNode();
        head.add(new JumpInsnNode(Opcodes.IFNULL, go));

        if (returnOp == Opcodes.FRETURN) head.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "java/lang/Float", "floatValue", "()F", false));
        head.add(new InsnNode(returnOp));
        head.add(go);

        // F_SAME1 declares the locals unchanged from the method's entry frame plus one stack item
        // of the given type, which matches only because insertHead puts this code at the very
        // start, before any local is written.
        head.add(new FrameNode(Opcodes.F_SAME1, 0, null, 1, new Object[] { type }));
        head.add(new InsnNode(Opcodes.POP));

        insertHead(m, head);
    }

    /** {@code if (hook >= 0) return hook;} for an int-returning method. */
    private static void headInt(final MethodNode m, final String owner, final String hook,
            final String desc, final int... locals) {
        // Same pattern as headObject for ints: IFLT jumps past the return when the answer is
        // negative, so an answer of -1 leaves the original code in charge while 0 or 1 ends the
        // method with that value.
        final InsnList head = new InsnList();
        head.add(loads(locals));
        head.add(new MethodInsnNode(Opcodes.INVOKESTATIC, owner, hook, desc, false));
        head.add(new InsnNode(Opcodes.DUP));

        final LabelNode go = new LabelNode();
        head.add(new JumpInsnNode(Opcodes.IFLT, go));
        head.add(new InsnNode(Opcodes.IRETURN));
        head.add(go);

        // Describes the stack at go: the entry locals plus the one remaining int, which POP then
        // discards.
        head.add(new FrameNode(Opcodes.F_SAME1, 0, null, 1, new Object[] { Opcodes.INTEGER }));
        head.add(new InsnNode(Opcodes.POP));

        insertHead(m, head);
    }

    private static void insertHead(final MethodNode m, final InsnList head) {
        // The head code goes after the method's first label, one being created at the front when
        // the method does not start with a label, so any local-variable or try range that begins
        // at that label also covers it.
        AbstractInsnNode first = m.instructions.getFirst();

        if (!(first instanceof LabelNode)) {
            first = new LabelNode();
            m.instructions.insert(first);
        }

        m.instructions.insert(first, head);
    }

    /**
     * Puts the {@code extraLayer} hook at the head of every non-abstract, non-static
     * {@code canRenderInLayer(IBlockState, BlockRenderLayer)} in {@code node}; the original
     * answer is used whenever the hook returns a negative value.
     */
    private static boolean layerHead(final ClassNode node, final String className) {
        // Only concrete instance methods with the exact name and descriptor are patched; abstract
        // ones have no body and static ones have no receiver in slot 0.
        boolean any = false;

        for (final MethodNode m : node.methods) {
            if (!"canRenderInLayer".equals(m.name)
                    || !LAYER_DESC.equals(m.desc)
                    || (m.access & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_STATIC)) != 0) {
                continue;
            }

            final InsnList head = new InsnList();

            // The receiver is passed as Object, so one hook serves every class whatever its type;
            // slots 1 and 2 are the state and the layer.
            headInt(m, HOOKS, "extraLayer", "(Ljava/lang/Object;"
                + "Lnet/minecraft/block/state/IBlockState;Lnet/minecraft/util/BlockRenderLayer;)I", 0, 1, 2);

            any = true;
        }

        // P109 is marked applied in the shared status map as soon as any class gets the hook, and
        // each class is logged at debug level.
        if (any) {
            Asm.STATE.put("P109", "applied");
            Asm.LOG.debug("P109 kept water's layer: {}", className);
        }

        return any;
    }

    private static byte[] layers(final String className, final byte[] bytes) {
        final ClassNode node = Asm.read(bytes);

        // Interfaces, and classes without a matching method, keep their original bytes and the
        // parsed tree is dropped.
        if ((node.access & Opcodes.ACC_INTERFACE) != 0 || !layerHead(node, className)) return bytes;

        return Asm.write(node);
    }

    /**
     * Byte-by-byte search for needle in hay. end is the last start index leaving room for the
     * whole needle; when hay is shorter, end is negative and the loop never runs, so a 10-byte hay
     * and 16-byte needle give end -6 and false.
     */
    private static boolean contains(final byte[] hay, final byte[] needle) {
        outer:
        for (int i = 0, end = hay.length - needle.length; i <= end; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }

            return true;
        }

        return false;
    }
}
