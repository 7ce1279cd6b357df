/*
 * Holds a jigsaw block's settings and keeps them in step through NBT and the client update packet.
 * Names, targets and pools read from NBT are normalized by `id`, with invalid or missing values
 * replaced by the empty marker. The joint may be left unset, in which case it is derived from the
 * host block's front each time it is read. Writing always stores a concrete joint. `generate`
 * starts one block in front of the jigsaw and passes the pool and target on.
 */
package com.midezo.backportcore.block;

import com.midezo.backportcore.structure.ModernJigsaw;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Data holder behind every {@link BlockJigsaw}: name, target, pool, final state, joint and
 * priorities. Generation is delegated to {@link ModernJigsaw#generate}.
 */
public class TileEntityJigsaw extends TileEntity {
    /**
     * Default for name, target and pool, and the result of `id` for any key that is missing or
     * rejected.
     */
    public static final String EMPTY = "minecraft:empty";
    public static final String DEFAULT_FINAL_STATE = "minecraft:air";

    public enum Joint {
        ROLLABLE("rollable"), ALIGNED("aligned");
        private final String name;
        Joint(String name) { this.name = name; }
        public String getName() { return this.name; }
        @Nullable
        public static Joint byName(String name, Joint fallback) {
            for (Joint joint : values()) {
                if (joint.name.equals(name)) return joint;
            }
            return fallback;
        }
        public static Joint defaultFor(EnumFacing front) {
            // Horizontal fronts default to aligned joints.
            return front.func_176740_k().func_176722_c() ? ALIGNED : ROLLABLE;
        }
    }

    private String name = EMPTY;
    private String target = EMPTY;
    private String pool = EMPTY;
    private String finalState = DEFAULT_FINAL_STATE;
    /**
     * A null value means no stored joint, and getJoint then derives one from the front.
     */
    @Nullable
    private Joint joint = Joint.ROLLABLE;
    private int placementPriority;
    private int selectionPriority;

    public String getName() { return this.name; }
    public String getTarget() { return this.target; }
    public String getPool() { return this.pool; }
    public String getFinalState() { return this.finalState; }
    /**
     * An unset joint resolves to aligned for a horizontal front and rollable otherwise, so it can
     * change as the block is rotated.
     */
    public Joint getJoint() {
        return this.joint == null ? Joint.defaultFor(this.front()) : this.joint;
    }
    public int getPlacementPriority() { return this.placementPriority; }
    public int getSelectionPriority() { return this.selectionPriority; }

    public void setName(String value) { this.name = value; }
    public void setTarget(String value) { this.target = value; }
    public void setPool(String value) { this.pool = value; }
    public void setFinalState(String value) { this.finalState = value; }
    public void setJoint(Joint value) { this.joint = value; }
    public void setPlacementPriority(int value) { this.placementPriority = value; }
    public void setSelectionPriority(int value) { this.selectionPriority = value; }

    /** Orientation read from the host block, or north/up when it is not a jigsaw block. */
    public FrontAndTop orientation() {
        // Before the tile is attached to a world, or when the host block is not a jigsaw, the
        // orientation falls back to north/up.
        if (this.field_145850_b != null) {
            IBlockState state = this.field_145850_b.func_180495_p(this.field_174879_c);
            if (state.func_177230_c() instanceof BlockJigsaw) {
                return state.func_177229_b(BlockJigsaw.ORIENTATION);
            }
        }
        return FrontAndTop.NORTH_UP;
    }

    public EnumFacing front() {
        return this.orientation().front();
    }

    // ---- NBT --------------

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        super.func_189515_b(compound);
        // The jigsaw keys are added after the base keys in the same tag.
        return this.writeFields(compound);
    }

    /** Writes the jigsaw keys into the given tag and returns it. */
    public NBTTagCompound writeFields(NBTTagCompound compound) {
        compound.func_74778_a("name", this.name);
        compound.func_74778_a("target", this.target);
        compound.func_74778_a("pool", this.pool);
        compound.func_74778_a("final_state", this.finalState);
        // The resolved joint is written, so an unset joint becomes fixed after the next save and
        // load.
        compound.func_74778_a("joint", this.getJoint().getName());
        compound.func_74768_a("placement_priority", this.placementPriority);
        compound.func_74768_a("selection_priority", this.selectionPriority);
        return compound;
    }

    @Override
    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        // Each id key must be a string tag (type 8); other types read as the empty marker.
        this.name = id(compound, "name");
        this.target = id(compound, "target");
        this.pool = id(compound, "pool");
        // The final state is taken as written when present and is not checked against the id rule.
        this.finalState = compound.func_150297_b("final_state", 8)
                ? compound.func_74779_i("final_state") : DEFAULT_FINAL_STATE;
        this.joint = compound.func_150297_b("joint", 8)
                ? Joint.byName(compound.func_74779_i("joint"), null) : null;
        // Missing priority keys read as 0.
        this.placementPriority = compound.func_74762_e("placement_priority");
        this.selectionPriority = compound.func_74762_e("selection_priority");
    }

    private static String id(NBTTagCompound compound, String key) {
        // Normalizing through ResourceLocation adds the default namespace, so an accepted "foo" is
        // stored as "minecraft:foo".
        if (!compound.func_150297_b(key, 8)) return EMPTY;
        String s = compound.func_74779_i(key);
        return BlockJigsaw.isValidId(s) ? new ResourceLocation(s).toString() : EMPTY;
    }

    // ---- client sync ------

    @Override
    public boolean func_183000_F() {
        return true;
    }

    @Nullable
    @Override
    public SPacketUpdateTileEntity func_189518_D_() {
        // The packet carries the full saved tag, and the client applies it through the normal NBT
        // reader on receipt.
        return new SPacketUpdateTileEntity(this.field_174879_c, 0, this.func_189517_E_());
    }

    @Override
    public NBTTagCompound func_189517_E_() {
        return this.func_189515_b(new NBTTagCompound());
    }

    @Override
    public void onDataPacket(NetworkManager net, SPacketUpdateTileEntity pkt) {
        this.func_145839_a(pkt.func_148857_g());
    }

    @Override
    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState) {
        // The tile entity is kept as long as the block stays the same, so orientation changes do
        // not wipe the settings.
        return oldState.func_177230_c() != newState.func_177230_c();
    }

    /**
     * Generates from this jigsaw's pool and target, {@code levels} deep, starting at the block in
     * front of it.
     */
    public boolean generate(World world, int levels, boolean keepJigsaws) {
        // Generation starts at the block in front, not at the jigsaw itself, and the result from
        // the generator is returned unchanged.
        BlockPos position = this.field_174879_c.func_177972_a(this.front());
        return ModernJigsaw.generate(world, new ResourceLocation(this.pool), this.target,
                levels, position, keepJigsaws);
    }
}
