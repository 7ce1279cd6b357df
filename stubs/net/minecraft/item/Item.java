// Stand-in for net.minecraft.item.Item (net.minecraft): an item type with its registry, properties and use hooks.
package net.minecraft.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.tileentity.TileEntityItemStackRenderer;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;
import net.minecraftforge.registries.IForgeRegistryEntry;
import net.minecraftforge.registries.IRegistryDelegate;

public class Item extends IForgeRegistryEntry.Impl<Item> {
    public static final RegistryNamespaced<ResourceLocation, Item> field_150901_e = new RegistryNamespaced<>();
    private static final Map<Block, Item> BLOCK_TO_ITEM = new HashMap<>();
    private static int blockMapSize = -1;

    public final IRegistryDelegate<Item> delegate = new IRegistryDelegate<Item>() {
        @Override
        public Item get() {
            return Item.this;
        }

        @Override
        public ResourceLocation name() {
            return getRegistryName();
        }

        @Override
        public Class<Item> type() {
            return Item.class;
        }
    };

    protected int field_77777_bU = 64;
    private int maxDamage;
    protected boolean field_77787_bX;
    private Item containerItem;
    private String translationKey;
    private CreativeTabs field_77701_a;
    private final Map<String, Integer> toolClasses = new HashMap<>();
    private TileEntityItemStackRenderer teisr;

    public Item() {
    }

    // ---- registry lookups ----

    public static int func_150891_b(Item item) {
        return item == null ? 0 : field_150901_e.func_148757_b(item);
    }

    @Nullable
    public static Item func_150899_d(int id) {
        return field_150901_e.func_148754_a(id);
    }

    // Finds the registered ItemBlock of a block; AIR when there is none. The block map is rebuilt from
    // the registry when the registry grew or a cached item is no longer the one registered under its name.
    public static synchronized Item func_150898_a(Block block) {
        int size = field_150901_e.func_148742_b().size();
        Item cached = BLOCK_TO_ITEM.get(block);
        boolean stale = size != blockMapSize || cached != null
                && field_150901_e.func_82594_a(cached.getRegistryName()) != cached;
        if (stale) {
            BLOCK_TO_ITEM.clear();
            for (Item item : field_150901_e) {
                if (item instanceof ItemBlock) BLOCK_TO_ITEM.put(((ItemBlock) item).func_179223_d(), item);
            }
            blockMapSize = size;
            cached = BLOCK_TO_ITEM.get(block);
        }
        return cached == null ? Items.field_190931_a : cached;
    }

    // By registry name ("stone", "minecraft:stone") or by numeric id.
    @Nullable
    public static Item func_111206_d(String id) {
        Item item = field_150901_e.func_82594_a(new ResourceLocation(id));
        // Forge: a saved name that the loaded world's RegistryEvent.MissingMappings remapped reads as its target.
        ResourceLocation remapped = item != null ? null
                : ((net.minecraftforge.registries.ForgeRegistry<Item>) net.minecraftforge.fml.common.registry.ForgeRegistries.ITEMS)
                        .getRemapped(new ResourceLocation(id));
        if (remapped != null) item = field_150901_e.func_82594_a(remapped);
        if (item == null) {
            try {
                return func_150899_d(Integer.parseInt(id));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return item;
    }

    // ---- properties ----

    public Item func_77625_d(int maxStackSize) {
        this.field_77777_bU = maxStackSize;
        return this;
    }

    public int func_77639_j() {
        return getItemStackLimit(ItemStack.field_190927_a);
    }

    public int getItemStackLimit(ItemStack stack) {
        return field_77777_bU;
    }

    public Item func_77656_e(int maxDamage) {
        this.maxDamage = maxDamage;
        return this;
    }

    public int func_77612_l() {
        return maxDamage;
    }

    public int getMaxDamage(ItemStack stack) {
        return func_77612_l();
    }

    public boolean func_77645_m() {
        return maxDamage > 0 && (!field_77787_bX || field_77777_bU == 1);
    }

    public int getDamage(ItemStack stack) {
        return stack.rawDamage();
    }

    public void setDamage(ItemStack stack, int damage) {
        stack.setRawDamage(damage);
    }

    public int getMetadata(ItemStack stack) {
        return stack.rawDamage();
    }

    public int func_77647_b(int damage) {
        return 0;
    }

    public Item func_77627_a(boolean hasSubtypes) {
        this.field_77787_bX = hasSubtypes;
        return this;
    }

    public boolean func_77614_k() {
        return field_77787_bX;
    }

    public ItemStack getContainerItem(ItemStack stack) {
        return containerItem == null ? ItemStack.field_190927_a : new ItemStack(containerItem);
    }

    public Item func_77655_b(String key) {
        this.translationKey = key;
        return this;
    }

    public String func_77658_a() {
        return "item." + translationKey;
    }

    public String func_77667_c(ItemStack stack) {
        return "item." + translationKey;
    }

    public String func_77653_i(ItemStack stack) {
        return I18n.func_74838_a(func_77667_c(stack) + ".name").trim();
    }

    public Item func_77637_a(@Nullable CreativeTabs tab) {
        this.field_77701_a = tab;
        return this;
    }

    @Nullable
    public CreativeTabs func_77640_w() {
        return field_77701_a;
    }

    protected boolean func_194125_a(CreativeTabs tab) {
        CreativeTabs own = func_77640_w();
        return own != null && (tab == CreativeTabs.field_78027_g || tab == own);
    }

    public void func_150895_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        if (func_194125_a(tab)) items.add(new ItemStack(this));
    }

    public EnumRarity func_77613_e(ItemStack stack) {
        return stack.func_77948_v() ? EnumRarity.RARE : EnumRarity.COMMON;
    }

    public boolean func_77636_d(ItemStack stack) {
        return stack.func_77948_v();
    }

    public void setHarvestLevel(String toolClass, int level) {
        if (level < 0) toolClasses.remove(toolClass);
        else toolClasses.put(toolClass, level);
    }

    public Set<String> getToolClasses(ItemStack stack) {
        return toolClasses.keySet();
    }

    public int getHarvestLevel(ItemStack stack, String toolClass, @Nullable EntityPlayer player, @Nullable IBlockState state) {
        Integer level = toolClasses.get(toolClass);
        return level == null ? -1 : level;
    }

    // Fuel time in ticks: -1 lets the furnace decide, 0 is not fuel.
    public int getItemBurnTime(ItemStack stack) {
        return -1;
    }

    @Nullable
    public EntityEquipmentSlot getEquipmentSlot(ItemStack stack) {
        return null;
    }

    public void setTileEntityItemStackRenderer(@Nullable TileEntityItemStackRenderer renderer) {
        this.teisr = renderer;
    }

    // The block the player looks at within 5 blocks (liquids counted when asked), or null.
    @Nullable
    protected RayTraceResult func_77621_a(World world, EntityPlayer player, boolean useLiquids) {
        float pitch = player.field_70125_A;
        float yaw = player.field_70177_z;
        Vec3d start = new Vec3d(player.field_70165_t, player.field_70163_u + player.func_70047_e(), player.field_70161_v);
        float cosYaw = MathHelper.func_76134_b(-yaw * 0.017453292F - (float) Math.PI);
        float sinYaw = MathHelper.func_76126_a(-yaw * 0.017453292F - (float) Math.PI);
        float cosPitch = -MathHelper.func_76134_b(-pitch * 0.017453292F);
        float sinPitch = MathHelper.func_76126_a(-pitch * 0.017453292F);
        // This stub always uses a reach of 5 blocks, whereas Minecraft uses the block reach
        // distance of the player's interaction manager when the player is a server-side player.
        double reach = 5.0D;
        Vec3d end = start.func_72441_c(sinYaw * cosPitch * reach, sinPitch * reach, cosYaw * cosPitch * reach);
        return world.func_147447_a(start, end, useLiquids, !useLiquids, false);
    }

    // ---- use hooks (vanilla defaults: nothing happens) ----

    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand,
            EnumFacing facing, float hitX, float hitY, float hitZ) {
        return EnumActionResult.PASS;
    }

    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        return new ActionResult<>(EnumActionResult.PASS, player.func_184586_b(hand));
    }

    public ItemStack func_77654_b(ItemStack stack, World world, EntityLivingBase entity) {
        return stack;
    }

    public void func_77663_a(ItemStack stack, World world, Entity entity, int slot, boolean selected) {
    }

    public EnumAction func_77661_b(ItemStack stack) {
        return EnumAction.NONE;
    }

    public float func_150893_a(ItemStack stack, IBlockState state) {
        return 1.0F;
    }

    public boolean func_150897_b(IBlockState state) {
        return false;
    }

    public void func_77624_a(ItemStack stack, @Nullable World world, List<String> tooltip, ITooltipFlag flag) {
    }

    @Nullable
    public String getHorseArmorTexture(EntityLiving wearer, ItemStack stack) {
        return null;
    }

    public boolean onBlockStartBreak(ItemStack stack, BlockPos pos, EntityPlayer player) {
        return false;
    }

    public boolean canDestroyBlockInCreative(World world, BlockPos pos, ItemStack stack, EntityPlayer player) {
        return true;
    }

    // The vanilla tool materials: harvest level, uses, mining speed, attack damage.
    public static enum ToolMaterial {
        WOOD(0, 59, 2.0F, 0.0F),
        STONE(1, 131, 4.0F, 1.0F),
        IRON(2, 250, 6.0F, 2.0F),
        DIAMOND(3, 1561, 8.0F, 3.0F),
        GOLD(0, 32, 12.0F, 0.0F);

        private final int harvestLevel;
        private final int maxUses;
        private final float efficiency;
        private final float attackDamage;

        ToolMaterial(int harvestLevel, int maxUses, float efficiency, float attackDamage) {
            this.harvestLevel = harvestLevel;
            this.maxUses = maxUses;
            this.efficiency = efficiency;
            this.attackDamage = attackDamage;
        }

        public int func_77996_d() {
            return harvestLevel;
        }

        public int func_77997_a() {
            return maxUses;
        }

        public float func_77998_b() {
            return efficiency;
        }

        public float func_78000_c() {
            return attackDamage;
        }
    }
}
