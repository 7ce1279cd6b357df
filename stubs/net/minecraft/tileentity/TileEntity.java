// Stand-in for net.minecraft.tileentity.TileEntity (net.minecraft): block data at a position, its id registry and NBT form.
package net.minecraft.tileentity;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockJukebox;
import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityDispatcher;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.Constants;

public abstract class TileEntity implements ICapabilityProvider {
    private static final RegistryNamespaced<ResourceLocation, Class<? extends TileEntity>> field_190562_f = new RegistryNamespaced<>();
    private static int nextId;

    static {
        func_190560_a("furnace", TileEntityFurnace.class);
        func_190560_a("chest", TileEntityChest.class);
        func_190560_a("ender_chest", TileEntityEnderChest.class);
        func_190560_a("jukebox", BlockJukebox.TileEntityJukebox.class);
        func_190560_a("dispenser", TileEntityDispenser.class);
        func_190560_a("dropper", TileEntityDropper.class);
        func_190560_a("sign", TileEntitySign.class);
        func_190560_a("mob_spawner", TileEntityMobSpawner.class);
        func_190560_a("noteblock", TileEntityNote.class);
        func_190560_a("piston", TileEntityPiston.class);
        func_190560_a("brewing_stand", TileEntityBrewingStand.class);
        func_190560_a("enchanting_table", TileEntityEnchantmentTable.class);
        func_190560_a("end_portal", TileEntityEndPortal.class);
        func_190560_a("beacon", TileEntityBeacon.class);
        func_190560_a("skull", TileEntitySkull.class);
        func_190560_a("daylight_detector", TileEntityDaylightDetector.class);
        func_190560_a("hopper", TileEntityHopper.class);
        func_190560_a("comparator", TileEntityComparator.class);
        func_190560_a("flower_pot", TileEntityFlowerPot.class);
        func_190560_a("banner", TileEntityBanner.class);
        func_190560_a("structure_block", TileEntityStructure.class);
        func_190560_a("end_gateway", TileEntityEndGateway.class);
        func_190560_a("command_block", TileEntityCommandBlock.class);
        func_190560_a("shulker_box", TileEntityShulkerBox.class);
        func_190560_a("bed", TileEntityBed.class);
    }

    protected World field_145850_b;
    protected BlockPos field_174879_c = BlockPos.field_177992_a;
    protected boolean field_145846_f;
    private int field_145847_g = -1;
    protected Block field_145854_h;
    private NBTTagCompound customTileData;
    private final CapabilityDispatcher capabilities;

    public TileEntity() {
        this.capabilities = CapabilityDispatcher.gather(TileEntity.class, this);
    }

    // ---- id registry ----

    public static void func_190560_a(String id, Class<? extends TileEntity> clazz) {
        field_190562_f.func_177775_a(nextId++, new ResourceLocation(id), clazz);
    }

    @Nullable
    public static ResourceLocation func_190559_a(Class<? extends TileEntity> clazz) {
        return field_190562_f.func_177774_c(clazz);
    }

    // Builds the tile entity named by the compound's "id" and reads the compound into it; null when unknown.
    @Nullable
    public static TileEntity func_190200_a(World world, NBTTagCompound compound) {
        String id = compound.func_74779_i("id");
        Class<? extends TileEntity> clazz = field_190562_f.func_82594_a(new ResourceLocation(id));
        if (clazz == null) return null;
        TileEntity tile;
        try {
            tile = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
        tile.func_190201_b(world);
        tile.func_145839_a(compound);
        return tile;
    }

    // ---- world and position ----

    @Nullable
    public World func_145831_w() {
        return field_145850_b;
    }

    public void func_145834_a(World world) {
        this.field_145850_b = world;
    }

    /**
     * Sets the world here, while the real base method does nothing, so a tile built from NBT
     * already holds its world when its compound is read.
     */
    protected void func_190201_b(World world) {
        func_145834_a(world);
    }

    public boolean func_145830_o() {
        return field_145850_b != null;
    }

    public BlockPos func_174877_v() {
        return field_174879_c;
    }

    public void func_174878_a(BlockPos pos) {
        this.field_174879_c = pos.func_185334_h();
    }

    public int func_145832_p() {
        if (field_145847_g == -1) {
            IBlockState state = field_145850_b.func_180495_p(field_174879_c);
            field_145847_g = state.func_177230_c().func_176201_c(state);
        }
        return field_145847_g;
    }

    public Block func_145838_q() {
        if (field_145854_h == null && field_145850_b != null) {
            field_145854_h = field_145850_b.func_180495_p(field_174879_c).func_177230_c();
        }
        return field_145854_h;
    }

    public void func_145836_u() {
        field_145854_h = null;
        field_145847_g = -1;
    }

    // ---- NBT ----

    public void func_145839_a(NBTTagCompound compound) {
        this.field_174879_c = new BlockPos(compound.func_74762_e("x"), compound.func_74762_e("y"), compound.func_74762_e("z"));
        if (compound.func_150297_b("ForgeData", Constants.NBT.TAG_COMPOUND)) customTileData = compound.func_74775_l("ForgeData");
        if (capabilities != null && compound.func_150297_b("ForgeCaps", Constants.NBT.TAG_COMPOUND)) capabilities.deserializeNBT(compound.func_74775_l("ForgeCaps"));
    }

    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        return writeInternal(compound);
    }

    private NBTTagCompound writeInternal(NBTTagCompound compound) {
        ResourceLocation id = func_190559_a(getClass());
        if (id == null) throw new RuntimeException(getClass() + " is missing a mapping! This is a bug!");
        compound.func_74778_a("id", id.toString());
        compound.func_74768_a("x", field_174879_c.func_177958_n());
        compound.func_74768_a("y", field_174879_c.func_177956_o());
        compound.func_74768_a("z", field_174879_c.func_177952_p());
        if (customTileData != null) compound.func_74782_a("ForgeData", customTileData);
        if (capabilities != null) compound.func_74782_a("ForgeCaps", capabilities.serializeNBT());
        return compound;
    }

    public NBTTagCompound getTileData() {
        if (customTileData == null) customTileData = new NBTTagCompound();
        return customTileData;
    }

    // ---- changes, sync, lifecycle ----

    public void func_70296_d() {
        if (field_145850_b != null) {
            IBlockState state = field_145850_b.func_180495_p(field_174879_c);
            field_145847_g = state.func_177230_c().func_176201_c(state);
            // Unlike the real method, no comparator output update follows for the block at this
            // position.
            field_145850_b.func_175646_b(field_174879_c, this);
        }
    }

    @Nullable
    public SPacketUpdateTileEntity func_189518_D_() {
        return null;
    }

    public NBTTagCompound func_189517_E_() {
        return writeInternal(new NBTTagCompound());
    }

    public void onDataPacket(NetworkManager net, SPacketUpdateTileEntity pkt) {
    }

    public void handleUpdateTag(NBTTagCompound tag) {
        func_145839_a(tag);
    }

    public boolean func_145842_c(int id, int type) {
        return false;
    }

    public boolean func_183000_F() {
        return false;
    }

    public boolean func_145837_r() {
        return field_145846_f;
    }

    public void func_145843_s() {
        field_145846_f = true;
    }

    public void func_145829_t() {
        field_145846_f = false;
    }

    public void func_189667_a(Rotation rotation) {
    }

    public void func_189668_a(Mirror mirror) {
    }

    @Nullable
    public ITextComponent func_145748_c_() {
        return null;
    }

    // Forge: vanilla tiles are replaced when the block changes, others on any state change.
    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState) {
        boolean vanilla = getClass().getName().startsWith("net.minecraft.");
        return vanilla ? oldState.func_177230_c() != newState.func_177230_c() : oldState != newState;
    }

    @Override
    public boolean hasCapability(Capability<?> capability, @Nullable EnumFacing facing) {
        return capabilities != null && capabilities.hasCapability(capability, facing);
    }

    @Override
    @Nullable
    public <T> T getCapability(Capability<T> capability, @Nullable EnumFacing facing) {
        return capabilities == null ? null : capabilities.getCapability(capability, facing);
    }
}
