// Stand-in for net.minecraft.block.Block (net.minecraft): a block type with its states, properties, registry and overridable hooks.
package net.minecraft.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import javax.annotation.Nullable;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Enchantments;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.Mirror;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class Block extends IForgeRegistryEntry.Impl<Block> {
    // Registry of all blocks by name and numeric id (air is the default for unknown names/ids).
    public static final RegistryNamespaced<ResourceLocation, Block> field_149771_c = new RegistryNamespaced<>();
    // State ids: block id << 4 | meta.
    public static final StateIdMap field_176229_d = new StateIdMap();
    public static final AxisAlignedBB field_185505_j = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D);
    @Nullable
    public static final AxisAlignedBB field_185506_k = null;

    protected boolean field_149787_q;
    protected int field_149786_r;
    protected boolean field_149785_s;
    protected int field_149784_t;
    protected boolean field_149783_u;
    protected float field_149782_v;
    protected float field_149781_w;
    protected boolean field_149791_x = true;
    protected boolean field_149789_z;
    protected boolean field_149758_A;
    protected SoundType field_149762_H;
    public float field_149763_I = 1.0F;
    protected final Material field_149764_J;
    protected final MapColor field_181083_K;
    public float field_149765_K;
    protected final BlockStateContainer field_176227_L;
    private IBlockState defaultState;
    private String unlocalizedName;
    private CreativeTabs displayOnCreativeTab;
    // The player whose harvest is dropping a block's items, on this thread (Forge).
    private static final ThreadLocal<EntityPlayer> harvesters = new ThreadLocal<>();
    private final String[] harvestTool = new String[16];
    private final int[] harvestLevel = new int[16];

    public Block(Material material, MapColor mapColor) {
        this.field_149791_x = true;
        this.field_149762_H = SoundType.field_185851_d;
        this.field_149763_I = 1.0F;
        this.field_149765_K = 0.6F;
        this.field_149764_J = material;
        this.field_181083_K = mapColor;
        this.field_176227_L = this.func_180661_e();
        this.func_180632_j(this.field_176227_L.func_177621_b());
        this.field_149787_q = this.func_176223_P().func_185914_p();
        this.field_149786_r = this.field_149787_q ? 255 : 0;
        this.field_149785_s = !material.func_76228_b();
        java.util.Arrays.fill(harvestLevel, -1);
    }

    public Block(Material material) {
        this(material, material.func_151565_r());
    }

    // ---- registry and ids
    public static int func_149682_b(Block block) {
        return field_149771_c.func_148757_b(block);
    }

    public static int func_176210_f(IBlockState state) {
        Block block = state.func_177230_c();
        // This stub packs a state id as block id << 4 | meta, and func_176220_d unpacks it the
        // same way. Vanilla's getStateId and getStateById use block id + (meta << 12). So block id
        // 5 at meta 2 gives 82 here but 8197 in vanilla.
        return func_149682_b(block) << 4 | block.func_176201_c(state);
    }

    public static Block func_149729_e(int id) {
        Block b = field_149771_c.func_148754_a(id);
        return b != null ? b : air();
    }

    public static IBlockState func_176220_d(int id) {
        return func_149729_e(id >> 4 & 4095).func_176203_a(id & 15);
    }

    public static Block func_149634_a(@Nullable Item item) {
        return item instanceof ItemBlock ib ? ib.func_179223_d() : air();
    }

    @Nullable
    public static Block func_149684_b(String name) {
        ResourceLocation key = new ResourceLocation(name);
        if (field_149771_c.func_148741_d(key)) return field_149771_c.func_82594_a(key);
        try {
            return func_149729_e(Integer.parseInt(name));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Block air() {
        return field_149771_c.func_82594_a(new ResourceLocation("minecraft:air"));
    }

    // Registers a block under its id and name and gives it its registry name.
    public static void func_176215_a(int id, ResourceLocation name, Block block) {
        if (block.getRegistryName() == null) block.setRegistryName(name);
        field_149771_c.func_177775_a(id, name, block);
    }

    // ---- states
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[0]);
    }

    public BlockStateContainer func_176194_O() {
        return field_176227_L;
    }

    protected final void func_180632_j(IBlockState state) {
        this.defaultState = state;
    }

    public final IBlockState func_176223_P() {
        return defaultState;
    }

    @Deprecated
    public IBlockState func_176203_a(int meta) {
        return func_176223_P();
    }

    public int func_176201_c(IBlockState state) {
        if (state != null && !state.func_177228_b().isEmpty())
            throw new IllegalArgumentException("Don't know how to convert " + state + " back into data...");
        return 0;
    }

    @Deprecated
    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state;
    }

    @Deprecated
    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        return state;
    }

    @Deprecated
    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        return state;
    }

    // ---- settings
    public Block func_149663_c(String name) {
        this.unlocalizedName = name;
        return this;
    }

    public String func_149739_a() {
        return "tile." + unlocalizedName;
    }

    public Block func_149647_a(CreativeTabs tab) {
        this.displayOnCreativeTab = tab;
        return this;
    }

    @Nullable
    public CreativeTabs func_149708_J() {
        return displayOnCreativeTab;
    }

    public Block func_149711_c(float hardness) {
        this.field_149782_v = hardness;
        if (this.field_149781_w < hardness * 5.0F) this.field_149781_w = hardness * 5.0F;
        return this;
    }

    public Block func_149752_b(float resistance) {
        this.field_149781_w = resistance * 3.0F;
        return this;
    }

    public Block func_149722_s() {
        func_149711_c(-1.0F);
        return this;
    }

    public Block func_149715_a(float value) {
        this.field_149784_t = (int) (15.0F * value);
        return this;
    }

    public Block func_149713_g(int opacity) {
        this.field_149786_r = opacity;
        return this;
    }

    public Block func_149672_a(SoundType sound) {
        this.field_149762_H = sound;
        return this;
    }

    public Block func_149675_a(boolean tick) {
        this.field_149789_z = tick;
        return this;
    }

    public boolean func_149653_t() {
        return field_149789_z;
    }

    protected Block func_149649_H() {
        this.field_149791_x = false;
        return this;
    }

    @Deprecated
    public SoundType func_185467_w() {
        return field_149762_H;
    }

    public SoundType getSoundType(IBlockState state, World world, BlockPos pos, @Nullable Entity entity) {
        return func_185467_w();
    }

    public void setHarvestLevel(String toolClass, int level) {
        for (IBlockState state : func_176194_O().func_177619_a()) setHarvestLevel(toolClass, level, state);
    }

    public void setHarvestLevel(String toolClass, int level, IBlockState state) {
        int idx = func_176201_c(state) & 15;
        this.harvestTool[idx] = toolClass;
        this.harvestLevel[idx] = level;
    }

    @Nullable
    public String getHarvestTool(IBlockState state) {
        return harvestTool[func_176201_c(state) & 15];
    }

    public int getHarvestLevel(IBlockState state) {
        return harvestLevel[func_176201_c(state) & 15];
    }

    public boolean isToolEffective(String type, IBlockState state) {
        // Forge first answers false for a pickaxe on redstone ore, lit redstone ore and obsidian;
        // this stub has no such exception.
        return type != null && type.equals(getHarvestTool(state));
    }

    // ---- per-state properties
    @Deprecated
    public Material func_149688_o(IBlockState state) {
        return field_149764_J;
    }

    @Deprecated
    public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
        return field_181083_K;
    }

    @Deprecated
    public int func_149717_k(IBlockState state) {
        return field_149786_r;
    }

    @Deprecated
    public int func_149750_m(IBlockState state) {
        return field_149784_t;
    }

    @Deprecated
    public boolean func_149662_c(IBlockState state) {
        return true;
    }

    @Deprecated
    public boolean func_149686_d(IBlockState state) {
        return true;
    }

    @Deprecated
    public boolean func_149721_r(IBlockState state) {
        return state.func_185904_a().func_76218_k() && state.func_185917_h() && !state.func_185897_m();
    }

    @Deprecated
    public boolean func_185481_k(IBlockState state) {
        return state.func_185904_a().func_76218_k() && state.func_185917_h();
    }

    @Deprecated
    public EnumBlockRenderType func_149645_b(IBlockState state) {
        return EnumBlockRenderType.MODEL;
    }

    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.SOLID;
    }

    public boolean canRenderInLayer(IBlockState state, BlockRenderLayer layer) {
        return func_180664_k() == layer;
    }

    @Deprecated
    public boolean func_149744_f(IBlockState state) {
        return false;
    }

    @Deprecated
    public int func_180656_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return 0;
    }

    @Deprecated
    public int func_176211_b(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return 0;
    }

    @Deprecated
    public boolean func_149740_M(IBlockState state) {
        return false;
    }

    @Deprecated
    public int func_180641_l(IBlockState state, World world, BlockPos pos) {
        return 0;
    }

    @Deprecated
    public float func_176195_g(IBlockState state, World world, BlockPos pos) {
        return field_149782_v;
    }

    @Deprecated
    public float func_180647_a(IBlockState state, EntityPlayer player, World world, BlockPos pos) {
        float hardness = state.func_185887_b(world, pos);
        if (hardness < 0.0F) return 0.0F;
        return player.getDigSpeed(state, pos) / hardness / (canHarvestBlock(world, pos, player) ? 30.0F : 100.0F);
    }

    @Deprecated
    public float func_149638_a(@Nullable Entity exploder) {
        return field_149781_w / 5.0F;
    }

    @Deprecated
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        return BlockFaceShape.SOLID;
    }

    protected static boolean func_193384_b(Block block) {
        return block instanceof BlockShulkerBox || block instanceof BlockLeaves || block instanceof BlockTrapDoor
                || block == field_149771_c.func_82594_a(new ResourceLocation("minecraft:beacon"))
                || block == field_149771_c.func_82594_a(new ResourceLocation("minecraft:cauldron"))
                || block == field_149771_c.func_82594_a(new ResourceLocation("minecraft:glass"))
                || block == field_149771_c.func_82594_a(new ResourceLocation("minecraft:glowstone"))
                || block == field_149771_c.func_82594_a(new ResourceLocation("minecraft:ice"))
                || block == field_149771_c.func_82594_a(new ResourceLocation("minecraft:sea_lantern"))
                || block == field_149771_c.func_82594_a(new ResourceLocation("minecraft:stained_glass"));
    }

    protected static boolean func_193382_c(Block block) {
        return func_193384_b(block) || block == field_149771_c.func_82594_a(new ResourceLocation("minecraft:piston"))
                || block == field_149771_c.func_82594_a(new ResourceLocation("minecraft:sticky_piston"))
                || block == field_149771_c.func_82594_a(new ResourceLocation("minecraft:piston_head"));
    }

    // ---- shapes
    @Deprecated
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return field_185505_j;
    }

    @Nullable
    @Deprecated
    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_185900_c(world, pos);
    }

    @Deprecated
    public AxisAlignedBB func_180640_a(IBlockState state, World world, BlockPos pos) {
        return state.func_185900_c(world, pos).func_186670_a(pos);
    }

    @Deprecated
    public void func_185477_a(IBlockState state, World world, BlockPos pos, AxisAlignedBB area, List<AxisAlignedBB> out,
            @Nullable Entity entity, boolean isActualState) {
        func_185492_a(pos, area, out, state.func_185890_d(world, pos));
    }

    protected static void func_185492_a(BlockPos pos, AxisAlignedBB area, List<AxisAlignedBB> out, @Nullable AxisAlignedBB box) {
        if (box != field_185506_k) {
            AxisAlignedBB moved = box.func_186670_a(pos);
            if (area.func_72326_a(moved)) out.add(moved);
        }
    }

    @Nullable
    @Deprecated
    public RayTraceResult func_180636_a(IBlockState state, World world, BlockPos pos, Vec3d start, Vec3d end) {
        return func_185503_a(pos, start, end, state.func_185900_c(world, pos));
    }

    @Nullable
    protected RayTraceResult func_185503_a(BlockPos pos, Vec3d start, Vec3d end, AxisAlignedBB box) {
        Vec3d s = start.func_178788_d(new Vec3d(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()));
        Vec3d e = end.func_178788_d(new Vec3d(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()));
        RayTraceResult hit = box.func_72327_a(s, e);
        if (hit == null) return null;
        return new RayTraceResult(hit.field_72307_f.func_72441_c(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()),
                hit.field_178784_b, pos);
    }

    @Deprecated
    public boolean func_176225_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        // This is always true in this stub. Vanilla checks the bounding box against the face, and
        // otherwise asks whether the neighbouring state on that side blocks rendering.
        return true;
    }

    public boolean func_176205_b(IBlockAccess world, BlockPos pos) {
        return !field_149764_J.func_76230_c();
    }

    public boolean func_176200_f(IBlockAccess world, BlockPos pos) {
        return field_149764_J.func_76222_j();
    }

    // ---- drops
    public int func_149745_a(Random random) {
        return 1;
    }

    public int func_149679_a(int fortune, Random random) {
        return func_149745_a(random);
    }

    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        return Item.func_150898_a(this);
    }

    public int func_180651_a(IBlockState state) {
        return 0;
    }

    public int quantityDropped(IBlockState state, int fortune, Random random) {
        return func_149679_a(fortune, random);
    }

    public void getDrops(NonNullList<ItemStack> drops, IBlockAccess world, BlockPos pos, IBlockState state, int fortune) {
        Random rand = world instanceof World w ? w.field_73012_v : new Random();
        int count = quantityDropped(state, fortune, rand);
        for (int i = 0; i < count; i++) {
            Item item = func_180660_a(state, rand, fortune);
            if (item != null && item != net.minecraft.init.Items.field_190931_a)
                drops.add(new ItemStack(item, 1, func_180651_a(state)));
        }
    }

    public final void func_176226_b(World world, BlockPos pos, IBlockState state, int fortune) {
        func_180653_a(world, pos, state, 1.0F, fortune);
    }

    // The drops, as Forge's HarvestDropsEvent (naming the player harvesting, if any) leaves them, each at the event's chance.
    public void func_180653_a(World world, BlockPos pos, IBlockState state, float chance, int fortune) {
        // Forge also returns early while the world is restoring block snapshots, so no drops spawn
        // then; this stub checks only for the client side.
        if (world.field_72995_K) return;
        NonNullList<ItemStack> drops = NonNullList.func_191196_a();
        getDrops(drops, world, pos, state, fortune);
        BlockEvent.HarvestDropsEvent event = new BlockEvent.HarvestDropsEvent(world, pos, state, fortune, chance, drops, harvesters.get(), false);
        MinecraftForge.EVENT_BUS.post(event);
        for (ItemStack drop : drops)
            if (world.field_73012_v.nextFloat() <= event.getDropChance()) func_180635_a(world, pos, drop);
    }

    public static void func_180635_a(World world, BlockPos pos, ItemStack stack) {
        // This stub spawns the item whatever the doTileDrops game rule says and gives it no pickup
        // delay. Vanilla skips the drop when that rule is false and sets the default delay. Forge
        // also honours drop capturing and snapshot restoring.
        if (world.field_72995_K || stack.func_190926_b()) return;
        double x = world.field_73012_v.nextFloat() * 0.5F + 0.25D;
        double y = world.field_73012_v.nextFloat() * 0.5F + 0.25D;
        double z = world.field_73012_v.nextFloat() * 0.5F + 0.25D;
        EntityItem item = new EntityItem(world, pos.func_177958_n() + x, pos.func_177956_o() + y, pos.func_177952_p() + z, stack);
        world.func_72838_d(item);
    }

    public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
        return new ItemStack(Item.func_150898_a(this), 1, func_180651_a(state));
    }

    public ItemStack getPickBlock(IBlockState state, RayTraceResult target, World world, BlockPos pos, EntityPlayer player) {
        return func_185473_a(world, pos, state);
    }

    protected boolean func_149700_E() {
        return func_176223_P().func_185917_h() && !field_149758_A;
    }

    // getSilkTouchDrop: the block's item, with the state's meta when the item has subtypes.
    protected ItemStack func_180643_i(IBlockState state) {
        Item item = Item.func_150898_a(this);
        return new ItemStack(item, 1, item.func_77614_k() ? func_176201_c(state) : 0);
    }

    public boolean canSilkHarvest(World world, BlockPos pos, IBlockState state, EntityPlayer player) {
        return func_149700_E();
    }

    // harvestBlock: with silk touch, where the block allows it, the block itself; else its drops at the tool's fortune.
    public void func_180657_a(World world, EntityPlayer player, BlockPos pos, IBlockState state, @Nullable TileEntity te,
            ItemStack stack) {
        // Neither the block-mined statistic nor the 0.005 food exhaustion is added to the player
        // here, unlike vanilla's harvestBlock, which does both before dropping.
        if (canSilkHarvest(world, pos, state, player) && EnchantmentHelper.func_77506_a(Enchantments.field_185306_r, stack) > 0) {
            List<ItemStack> items = new ArrayList<>();
            ItemStack self = func_180643_i(state);
            if (!self.func_190926_b()) items.add(self);
            MinecraftForge.EVENT_BUS.post(new BlockEvent.HarvestDropsEvent(world, pos, state, 0, 1.0F, items, player, true));
            for (ItemStack item : items) func_180635_a(world, pos, item);
            return;
        }
        harvesters.set(player);
        func_176226_b(world, pos, state, EnchantmentHelper.func_77506_a(Enchantments.field_185308_t, stack));
        harvesters.set(null);
    }

    public boolean removedByPlayer(IBlockState state, World world, BlockPos pos, EntityPlayer player, boolean willHarvest) {
        func_176208_a(world, pos, state, player);
        return world.func_180501_a(pos, air().func_176223_P(), world.field_72995_K ? 11 : 3);
    }

    // Forge's rule: no tool needed, or the held item is the block's tool at a high enough level (or can harvest it).
    public boolean canHarvestBlock(IBlockAccess world, BlockPos pos, EntityPlayer player) {
        IBlockState state = world.func_180495_p(pos);
        if (state.func_177230_c() != this) state = func_176223_P();
        if (state.func_185904_a().func_76229_l()) return true;
        ItemStack held = player.func_184614_ca();
        String tool = getHarvestTool(state);
        // With an empty hand or no harvest tool, this asks the item directly; Forge asks the
        // player, which fires the HarvestCheck event. When the item's level for the tool is below
        // zero, Forge also falls back to that player check, while here -1 simply fails against any
        // level of 0 or more.
        if (held.func_190926_b() || tool == null) return !held.func_190926_b() && held.func_77973_b().func_150897_b(state);
        return held.func_77973_b().getHarvestLevel(held, tool, player, state) >= getHarvestLevel(state);
    }

    public void func_149666_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        items.add(new ItemStack(this));
    }

    // ---- hooks (plain bodies; subclasses override)
    public boolean func_176196_c(World world, BlockPos pos) {
        return world.func_180495_p(pos).func_177230_c().func_176200_f(world, pos);
    }

    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
    }

    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        if (hasTileEntity(state)) world.func_175713_t(pos);
    }

    @Deprecated
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos from) {
    }

    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random rand) {
    }

    public void func_180645_a(World world, BlockPos pos, IBlockState state, Random random) {
        func_180650_b(world, pos, state, random);
    }

    public void func_180655_c(IBlockState state, World world, BlockPos pos, Random rand) {
    }

    // Called for blocks rained on (cauldrons fill).
    public void func_176224_k(World world, BlockPos pos) {
    }

    public int func_149738_a(World world) {
        return 10;
    }

    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand,
            EnumFacing facing, float hitX, float hitY, float hitZ) {
        return false;
    }

    @Deprecated
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta,
            EntityLivingBase placer) {
        return func_176203_a(meta);
    }

    public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ,
            int meta, EntityLivingBase placer, EnumHand hand) {
        return func_180642_a(world, pos, facing, hitX, hitY, hitZ, meta, placer);
    }

    public void func_176208_a(World world, BlockPos pos, IBlockState state, EntityPlayer player) {
    }

    public void func_180634_a(World world, BlockPos pos, IBlockState state, Entity entity) {
    }

    public void func_180658_a(World world, BlockPos pos, Entity entity, float fallDistance) {
        entity.func_180430_e(fallDistance, 1.0F);
    }

    @Deprecated
    public boolean func_189539_a(IBlockState state, World world, BlockPos pos, int id, int param) {
        return false;
    }

    // ---- tile entities (Forge)
    @Deprecated
    public boolean func_149716_u() {
        return field_149758_A;
    }

    public boolean hasTileEntity(IBlockState state) {
        return field_149758_A || this instanceof ITileEntityProvider;
    }

    @Nullable
    public TileEntity createTileEntity(World world, IBlockState state) {
        if (this instanceof ITileEntityProvider p) return p.func_149915_a(world, func_176201_c(state));
        return null;
    }

    // ---- Forge per-position questions
    public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_185906_d();
    }

    public int getLightOpacity(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_185891_c();
    }

    public boolean isSideSolid(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return state.func_193401_d(world, pos, side) == BlockFaceShape.SOLID;
    }

    public boolean doesSideBlockRendering(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing face) {
        return state.func_185914_p();
    }

    public boolean isAir(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_185904_a() == Material.field_151579_a;
    }

    public boolean isWood(IBlockAccess world, BlockPos pos) {
        return false;
    }

    public boolean isLeaves(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_185904_a() == Material.field_151584_j;
    }

    public boolean canSustainLeaves(IBlockState state, IBlockAccess world, BlockPos pos) {
        return false;
    }

    public boolean canBeConnectedTo(IBlockAccess world, BlockPos pos, EnumFacing facing) {
        return false;
    }

    public boolean canPlaceTorchOnTop(IBlockState state, IBlockAccess world, BlockPos pos) {
        // Forge also refuses the end gateway and lit pumpkin when the top is solid, and otherwise
        // still allows fences, cobblestone walls, glass and stained glass; this stub has neither
        // exception.
        return state.func_185896_q() || state.func_193401_d(world, pos, EnumFacing.UP) == BlockFaceShape.SOLID;
    }

    public float getSlipperiness(IBlockState state, IBlockAccess world, BlockPos pos, @Nullable Entity entity) {
        return field_149765_K;
    }

    @Nullable
    public net.minecraft.pathfinding.PathNodeType getAiPathNodeType(IBlockState state, IBlockAccess world, BlockPos pos,
            @Nullable net.minecraft.entity.EntityLiving entity) {
        return null;
    }

    public void beginLeavesDecay(IBlockState state, World world, BlockPos pos) {
    }

    // How the block pushes an entity moving through it (liquids add their flow).
    public Vec3d func_176197_a(World world, BlockPos pos, Entity entity, Vec3d motion) {
        return motion;
    }

    // Forge's water questions: null (or 0 for the height) leaves the answer to the block's material.
    @Nullable
    public Boolean isEntityInsideMaterial(IBlockAccess world, BlockPos blockpos, IBlockState iblockstate, Entity entity, double yToTest,
            Material materialIn, boolean testingHead) {
        return null;
    }

    @Nullable
    public Boolean isAABBInsideMaterial(World world, BlockPos pos, AxisAlignedBB boundingBox, Material materialIn) {
        return null;
    }

    @Nullable
    public Boolean isAABBInsideLiquid(World world, BlockPos pos, AxisAlignedBB boundingBox) {
        return null;
    }

    public float getBlockLiquidHeight(World world, BlockPos pos, IBlockState state, Material material) {
        return 0.0F;
    }

    // The state seen from a point of view (the camera's fog); the block itself by default.
    public IBlockState getStateAtViewpoint(IBlockState state, IBlockAccess world, BlockPos pos, Vec3d viewpoint) {
        return state;
    }

    @Override
    public String toString() {
        return "Block{" + getRegistryName() + "}";
    }

    // State id table (vanilla's ObjectIntIdentityMap of states): ids come from the block registry and the block's meta mapping.
    public static final class StateIdMap {
        @Nullable
        public IBlockState func_148745_a(int id) {
            // This builds the state from the meta on every call, so any registered block id yields
            // a state. Vanilla's table holds only the ids its blocks' valid states were put under
            // and gives null for the others.
            Block b = field_149771_c.func_148754_a(id >> 4 & 4095);
            return b == null ? null : b.func_176203_a(id & 15);
        }
    }
}
