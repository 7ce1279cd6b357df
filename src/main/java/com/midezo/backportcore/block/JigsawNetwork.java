/*
 * Carries two client-to-server jigsaw requests over one Forge channel: Set rewrites a jigsaw
 * tile's fields, and Generate asks the tile to build. Each message class writes and reads its
 * fields in one fixed order. On the server, each handler passes its message to the matching apply
 * overload as a task on the sender's world. Each apply checks the player and the position before
 * it touches the tile. init must run before send, since the channel is only assigned there.
 */
package com.midezo.backportcore.block;

import io.netty.buffer.ByteBuf;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.PacketBuffer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

/**
 * The two server-bound jigsaw operations: commit the seven editable fields, and generate.
 * Both require a player allowed to use command blocks.
 */
public final class JigsawNetwork {

    public static final String CHANNEL = "backportcore_jigsaw";

    /** Maximum length of the strings read from a {@link Set} message. */
    static final int MAX_ID = Short.MAX_VALUE;

    /**
     * Null until init runs, so send called earlier fails on this field.
     */
    private static SimpleNetworkWrapper channel;

    private JigsawNetwork() {
        // static holder
    }

    /** Registers both server-bound messages. */
    public static void init() {
        channel = NetworkRegistry.INSTANCE.newSimpleChannel(CHANNEL);
        // The discriminators 0 and 1 tell the two message types apart on the wire, so both sides
        // must register them with the same numbers. Side.SERVER means only the server handles
        // them.
        channel.registerMessage(SetHandler.class, Set.class, 0, Side.SERVER);
        channel.registerMessage(GenerateHandler.class, Generate.class, 1, Side.SERVER);
    }

    /** Sends a client-side edit request to the server. */
    public static void send(IMessage message) {
        channel.sendToServer(message);
    }

    /** Applies a reconfiguration; false when not permitted or the tile is gone. */
    public static boolean apply(EntityPlayerMP player, Set set) {
        if (!player.func_189808_dh()) {
            return false;
        }
        World world = player.field_70170_p;
        // Every check runs before any field is written, so a rejected request leaves the tile
        // unchanged. Only name, target and pool go through isValidId, and they are checked as raw
        // text before full adds a namespace. finalState and joint are stored as sent.
        if (!world.func_175667_e(set.pos)
                || !BlockJigsaw.isValidId(set.name)
                || !BlockJigsaw.isValidId(set.target)
                || !BlockJigsaw.isValidId(set.pool)) {
            return false;
        }
        TileEntity tile = world.func_175625_s(set.pos);
        if (!(tile instanceof TileEntityJigsaw)) {
            return false;
        }
        TileEntityJigsaw jigsaw = (TileEntityJigsaw) tile;
        // Ids are normalized on store, so a name sent as "start" is saved as "minecraft:start".
        jigsaw.setName(full(set.name));
        jigsaw.setTarget(full(set.target));
        jigsaw.setPool(full(set.pool));
        jigsaw.setFinalState(set.finalState);
        jigsaw.setJoint(set.joint);
        jigsaw.setPlacementPriority(set.placementPriority);
        jigsaw.setSelectionPriority(set.selectionPriority);
        jigsaw.func_70296_d();
        // The current state is read back and passed as both the old and the new state, since this
        // method changes only the tile data and not the block.
        IBlockState state = world.func_180495_p(set.pos);
        world.func_184138_a(set.pos, state, state, 3);
        return true;
    }

    /** Applies a generation request; false when not permitted or the tile is gone. */
    public static boolean apply(EntityPlayerMP player, Generate generate) {
        if (!player.func_189808_dh()
                || !player.field_70170_p.func_175667_e(generate.pos)) {
            return false;
        }
        TileEntity tile = player.field_70170_p.func_175625_s(generate.pos);
        // Short-circuits to false when the tile is missing or of another type. Otherwise the
        // result is whatever the tile's generate returns for the requested levels and keepJigsaws
        // flag.
        return tile instanceof TileEntityJigsaw
                && ((TileEntityJigsaw) tile).generate(player.field_70170_p, generate.levels,
                        generate.keepJigsaws);
    }

    /** Gives ids without a namespace the {@code minecraft} namespace. */
    static String full(String id) {
        // Worked cases: "stone" has no colon and becomes "minecraft:stone". ":stone" has its colon
        // at 0 and also becomes "minecraft:stone". "mod:stone" is returned unchanged.
        int colon = id.indexOf(':');
        if (colon < 0) {
            return "minecraft:" + id;
        }
        // A leading colon already supplies the separator, so only the namespace text is prepended.
        return colon == 0 ? "minecraft" + id : id;
    }

    /** The seven editable fields, sent as strings plus the joint's name and two priorities. */
    public static final class Set implements IMessage {

        /**
         * These defaults keep every field non-null for a message built with the no-arg constructor
         * before fromBytes fills it.
         */
        BlockPos pos = BlockPos.field_177992_a;
        String name = "";
        String target = "";
        String pool = "";
        String finalState = "";
        TileEntityJigsaw.Joint joint = TileEntityJigsaw.Joint.ALIGNED;
        int selectionPriority;
        int placementPriority;

        public Set() {
            // required no-arg for deserialization
        }

        public Set(BlockPos pos, String name, String target, String pool, String finalState,
                TileEntityJigsaw.Joint joint, int selectionPriority, int placementPriority) {
            this.pos = pos;
            this.name = name;
            this.target = target;
            this.pool = pool;
            this.finalState = finalState;
            this.joint = joint;
            this.selectionPriority = selectionPriority;
            this.placementPriority = placementPriority;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            PacketBuffer buffer = new PacketBuffer(buf);
            // The read order must mirror toBytes exactly: position, the four strings, the joint
            // name, then selection priority and placement priority. Any reordering on one side
            // shifts every later field.
            pos = buffer.func_179259_c();
            name = buffer.func_150789_c(MAX_ID);
            target = buffer.func_150789_c(MAX_ID);
            pool = buffer.func_150789_c(MAX_ID);
            finalState = buffer.func_150789_c(MAX_ID);
            // A joint name that byName does not recognize falls back to ALIGNED instead of failing
            // the message.
            joint = TileEntityJigsaw.Joint.byName(buffer.func_150789_c(MAX_ID), TileEntityJigsaw.Joint.ALIGNED);
            selectionPriority = buffer.func_150792_a();
            placementPriority = buffer.func_150792_a();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            PacketBuffer buffer = new PacketBuffer(buf);
            buffer.func_179255_a(pos);
            buffer.func_180714_a(name);
            buffer.func_180714_a(target);
            buffer.func_180714_a(pool);
            buffer.func_180714_a(finalState);
            // The joint travels as its name so that fromBytes can restore it with byName.
            buffer.func_180714_a(joint.getName());
            buffer.func_150787_b(selectionPriority);
            buffer.func_150787_b(placementPriority);
        }

        public BlockPos pos() {
            return pos;
        }

        public String name() {
            return name;
        }

        public String target() {
            return target;
        }

        public String pool() {
            return pool;
        }

        public String finalState() {
            return finalState;
        }

        public TileEntityJigsaw.Joint joint() {
            return joint;
        }

        public int selectionPriority() {
            return selectionPriority;
        }

        public int placementPriority() {
            return placementPriority;
        }
    }

    /** A generation request: position, depth in levels and whether to keep jigsaw blocks. */
    public static final class Generate implements IMessage {

        /**
         * Defaults as in Set, so an unread message still has a position.
         */
        BlockPos pos = BlockPos.field_177992_a;
        int levels;
        boolean keepJigsaws;

        public Generate() {
            // required no-arg for deserialization
        }

        public Generate(BlockPos pos, int levels, boolean keepJigsaws) {
            this.pos = pos;
            this.levels = levels;
            this.keepJigsaws = keepJigsaws;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            PacketBuffer buffer = new PacketBuffer(buf);
            // Reads position, levels, then the flag, the same order toBytes writes them.
            pos = buffer.func_179259_c();
            levels = buffer.func_150792_a();
            keepJigsaws = buffer.readBoolean();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            PacketBuffer buffer = new PacketBuffer(buf);
            buffer.func_179255_a(pos);
            buffer.func_150787_b(levels);
            buffer.writeBoolean(keepJigsaws);
        }

        public int levels() {
            return levels;
        }

        public boolean keepJigsaws() {
            return keepJigsaws;
        }
    }

    public static final class SetHandler implements IMessageHandler<Set, IMessage> {

        @Override
        public IMessage onMessage(Set message, MessageContext ctx) {
            // The sender comes from the server-side handler. apply is queued as a task on that
            // player's world instead of running here. Its boolean result is dropped, and returning
            // null sends no reply.
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            ((WorldServer) player.field_70170_p).func_152344_a(() -> apply(player, message));
            return null;
        }
    }

    public static final class GenerateHandler implements IMessageHandler<Generate, IMessage> {

        @Override
        public IMessage onMessage(Generate message, MessageContext ctx) {
            // Same pattern as SetHandler, routed to the Generate overload of apply.
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            ((WorldServer) player.field_70170_p).func_152344_a(() -> apply(player, message));
            return null;
        }
    }
}
