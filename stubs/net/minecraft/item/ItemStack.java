// Stand-in for net.minecraft.item.ItemStack (net.minecraft): an item, a count, a damage value and an NBT tag.
package net.minecraft.item;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.Constants;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
    public static final ItemStack field_190927_a = new ItemStack((Item) null);

    private final Item item;
    private int stackSize;
    private int itemDamage;
    private NBTTagCompound stackTagCompound;
    private boolean isEmpty;

    public ItemStack(Block block) {
        this(block, 1);
    }

    public ItemStack(Block block, int amount) {
        this(block, amount, 0);
    }

    public ItemStack(Block block, int amount, int meta) {
        this(Item.func_150898_a(block), amount, meta);
    }

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int amount) {
        this(item, amount, 0);
    }

    public ItemStack(Item item, int amount, int meta) {
        this(item, amount, meta, null);
    }

    public ItemStack(Item item, int amount, int meta, @Nullable NBTTagCompound capNBT) {
        // capNBT is ignored here; Minecraft with Forge uses it to restore the stack's
        // capabilities.
        this.item = item;
        this.stackSize = amount;
        this.itemDamage = Math.max(0, meta);
        updateEmptyState();
    }

    // Reads the {id, Count, Damage, tag} compound written by func_77955_b.
    public ItemStack(NBTTagCompound compound) {
        Item read = Item.func_111206_d(compound.func_74779_i("id"));
        this.item = read == null ? Items.field_190931_a : read;
        this.stackSize = compound.func_74771_c("Count");
        // ForgeCaps is not read here, and the item's updateItemStackNBT hook is never run, unlike
        // Minecraft.
        this.itemDamage = Math.max(0, compound.func_74765_d("Damage"));
        if (compound.func_150297_b("tag", Constants.NBT.TAG_COMPOUND)) {
            this.stackTagCompound = compound.func_74775_l("tag");
        }
        updateEmptyState();
    }

    private void updateEmptyState() {
        this.isEmpty = func_190926_b();
    }

    public boolean func_190926_b() {
        if (this == field_190927_a) return true;
        if (item == null || item == Items.field_190931_a) return true;
        if (item instanceof ItemBlock && ((ItemBlock) item).func_179223_d() == net.minecraft.init.Blocks.field_150350_a) return true;
        return stackSize <= 0 || itemDamage < -32768 || itemDamage > 65535;
    }

    public Item func_77973_b() {
        return isEmpty ? Items.field_190931_a : item;
    }

    public int func_190916_E() {
        return isEmpty ? 0 : stackSize;
    }

    public void func_190920_e(int size) {
        this.stackSize = size;
        updateEmptyState();
    }

    public void func_190917_f(int quantity) {
        func_190920_e(stackSize + quantity);
    }

    public void func_190918_g(int quantity) {
        func_190917_f(-quantity);
    }

    public void shrink(int quantity) {
        func_190918_g(quantity);
    }

    public ItemStack func_77979_a(int amount) {
        int i = Math.min(amount, stackSize);
        ItemStack split = func_77946_l();
        split.func_190920_e(i);
        func_190918_g(i);
        return split;
    }

    public int func_77960_j() {
        return func_77973_b().getMetadata(this);
    }

    public int func_77952_i() {
        return func_77973_b().getDamage(this);
    }

    public void func_77964_b(int meta) {
        func_77973_b().setDamage(this, meta);
    }

    // Raw access used by Item's damage hooks.
    int rawDamage() {
        return itemDamage;
    }

    void setRawDamage(int damage) {
        this.itemDamage = Math.max(0, damage);
        updateEmptyState();
    }

    public int func_77958_k() {
        return func_77973_b().getMaxDamage(this);
    }

    public boolean func_77984_f() {
        if (isEmpty) return false;
        if (func_77958_k() <= 0) return false;
        return !func_77942_o() || !func_77978_p().func_74767_n("Unbreakable");
    }

    public boolean func_77981_g() {
        return func_77973_b().func_77614_k();
    }

    public boolean func_77985_e() {
        return func_77976_d() > 1 && (!func_77984_f() || func_77952_i() == 0);
    }

    public int func_77976_d() {
        return func_77973_b().getItemStackLimit(this);
    }

    // Adds damage; a stack worn past its maximum is used up (count shrinks by one, damage resets).

    // Wears the stack by amount (not in creative); past its maximum damage one item breaks.
    public void func_77972_a(int amount, EntityLivingBase entity) {
        if (entity instanceof EntityPlayer && ((EntityPlayer) entity).field_71075_bZ.field_75098_d) return;
        if (!func_77984_f() || amount <= 0) return;
        // Unlike Minecraft, Unbreaking gets no chance to skip the wear, a negative amount repairs
        // nothing, and a break shows no broken-item effect and counts no statistic.
        func_77964_b(func_77952_i() + amount);
        if (func_77952_i() > func_77958_k()) {
            func_190918_g(1);
            func_77964_b(0);
        }
    }

    // onItemUse: the item's use on a clicked block; on the server a block it placed at the clicked spot or the one
    // beside it fires Forge's PlaceEvent (cancelled: the old block is put back).
    public net.minecraft.util.EnumActionResult func_179546_a(EntityPlayer player, net.minecraft.world.World world,
            net.minecraft.util.math.BlockPos pos, net.minecraft.util.EnumHand hand, net.minecraft.util.EnumFacing side,
            float hitX, float hitY, float hitZ) {
        net.minecraft.util.math.BlockPos[] spots = { pos, pos.func_177972_a(side) };
        IBlockState[] before = { world.func_180495_p(spots[0]), world.func_180495_p(spots[1]) };
        int meta = itemDamage;
        int size = stackSize;
        net.minecraft.util.EnumActionResult result = func_77973_b().func_180614_a(player, world, pos, hand, side, hitX, hitY, hitZ);
        if (result != net.minecraft.util.EnumActionResult.SUCCESS || world.field_72995_K) return result;
        // the events see the stack as it was before the use; it takes its new content unless one is cancelled
        int newMeta = itemDamage;
        int newSize = stackSize;
        func_77964_b(meta);
        func_190920_e(size);
        boolean cancelled = false;
        // Forge captures every block the use changes and fires one PlaceEvent, or a
        // MultiPlaceEvent for several; here only these two spots are watched, so a change
        // elsewhere, such as a door's upper half, fires nothing.
        for (int i = 0; i < 2; i++) {
            if (world.func_180495_p(spots[i]) == before[i]) continue;
            net.minecraftforge.event.world.BlockEvent.PlaceEvent event = new net.minecraftforge.event.world.BlockEvent.PlaceEvent(
                    new net.minecraftforge.common.util.BlockSnapshot(world, spots[i], before[i]),
                    world.func_180495_p(i == 0 ? pos.func_177972_a(side.func_176734_d()) : pos), player, hand);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                world.func_180501_a(spots[i], before[i], 3);
                cancelled = true;
            }
        }
        if (cancelled) return net.minecraft.util.EnumActionResult.FAIL;
        func_77964_b(newMeta);
        func_190920_e(newSize);
        return result;
    }

    // useItemRightClick: the item's use in the air.
    public net.minecraft.util.ActionResult<ItemStack> func_77957_a(net.minecraft.world.World world, EntityPlayer player,
            net.minecraft.util.EnumHand hand) {
        return func_77973_b().func_77659_a(world, player, hand);
    }

    public ItemStack func_77946_l() {
        ItemStack copy = new ItemStack(item, stackSize, itemDamage);
        if (stackTagCompound != null) copy.stackTagCompound = stackTagCompound.func_74737_b();
        copy.updateEmptyState();
        return copy;
    }

    public boolean func_77942_o() {
        return !isEmpty && stackTagCompound != null;
    }

    @Nullable
    public NBTTagCompound func_77978_p() {
        return stackTagCompound;
    }

    public void func_77982_d(@Nullable NBTTagCompound tag) {
        this.stackTagCompound = tag;
    }

    public NBTTagCompound func_190925_c(String key) {
        if (stackTagCompound != null && stackTagCompound.func_150297_b(key, Constants.NBT.TAG_COMPOUND)) {
            return stackTagCompound.func_74775_l(key);
        }
        NBTTagCompound sub = new NBTTagCompound();
        func_77983_a(key, sub);
        return sub;
    }

    @Nullable
    public NBTTagCompound func_179543_a(String key) {
        return stackTagCompound != null && stackTagCompound.func_150297_b(key, Constants.NBT.TAG_COMPOUND) ? stackTagCompound.func_74775_l(key) : null;
    }

    public void func_77983_a(String key, NBTBase value) {
        if (stackTagCompound == null) stackTagCompound = new NBTTagCompound();
        stackTagCompound.func_74782_a(key, value);
    }

    public NBTTagCompound func_77955_b(NBTTagCompound nbt) {
        ResourceLocation name = item == null ? null : item.getRegistryName();
        nbt.func_74778_a("id", name == null ? "minecraft:air" : name.toString());
        nbt.func_74774_a("Count", (byte) stackSize);
        nbt.func_74777_a("Damage", (short) itemDamage);
        // ForgeCaps is not written here; Minecraft also stores non-empty capability data under
        // that key.
        if (stackTagCompound != null) nbt.func_74782_a("tag", stackTagCompound);
        return nbt;
    }

    public String func_77977_a() {
        return func_77973_b().func_77667_c(this);
    }

    public String getTranslationKey() {
        return func_77977_a();
    }

    public String func_82833_r() {
        NBTTagCompound display = func_179543_a("display");
        // A display LocName is not read here; Minecraft translates it when no Name is set.
        if (display != null && display.func_150297_b("Name", Constants.NBT.TAG_STRING)) return display.func_74779_i("Name");
        return func_77973_b().func_77653_i(this);
    }

    public ItemStack func_151001_c(String name) {
        func_190925_c("display").func_74778_a("Name", name);
        return this;
    }

    public boolean func_82837_s() {
        NBTTagCompound display = func_179543_a("display");
        return display != null && display.func_150297_b("Name", Constants.NBT.TAG_STRING);
    }

    public EnumRarity func_77953_t() {
        return func_77973_b().func_77613_e(this);
    }

    public boolean func_77962_s() {
        return func_77973_b().func_77636_d(this);
    }

    public boolean func_77948_v() {
        return stackTagCompound != null && stackTagCompound.func_150297_b("ench", Constants.NBT.TAG_LIST)
                && !stackTagCompound.func_150295_c("ench", Constants.NBT.TAG_COMPOUND).func_82582_d();
    }

    public EnumAction func_77975_n() {
        return func_77973_b().func_77661_b(this);
    }

    public float func_150997_a(IBlockState state) {
        return func_77973_b().func_150893_a(this, state);
    }

    // Name line (italic when renamed), the item's own lines, then the tooltip event's changes.
    public List<String> func_82840_a(@Nullable EntityPlayer player, ITooltipFlag flag) {
        // Minecraft's tooltip also lists enchantments, attribute modifiers and Unbreakable, plus
        // the id and durability with advanced tooltips; none are added here.
        List<String> lines = new ArrayList<>();
        String name = func_82833_r();
        if (func_82837_s()) name = TextFormatting.ITALIC + name;
        lines.add(name + TextFormatting.RESET);
        func_77973_b().func_77624_a(this, player == null ? null : player.field_70170_p, lines, flag);
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag));
        return lines;
    }

    public boolean func_77969_a(ItemStack other) {
        return !other.func_190926_b() && this.item == other.item && this.itemDamage == other.itemDamage;
    }

    public static boolean func_77989_b(ItemStack a, ItemStack b) {
        if (a.func_190926_b() && b.func_190926_b()) return true;
        if (a.func_190926_b() || b.func_190926_b()) return false;
        return a.stackSize == b.stackSize && a.item == b.item && a.itemDamage == b.itemDamage && func_77970_a(a, b);
    }

    public static boolean func_77970_a(ItemStack a, ItemStack b) {
        if (a.func_190926_b() && b.func_190926_b()) return true;
        if (a.func_190926_b() || b.func_190926_b()) return false;
        // Capabilities are not compared here, unlike Minecraft with Forge, which also requires
        // them to be compatible.
        if (a.stackTagCompound == null) return b.stackTagCompound == null;
        return a.stackTagCompound.equals(b.stackTagCompound);
    }

    public static boolean func_179545_c(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return !a.func_190926_b() && !b.func_190926_b() && a.func_77969_a(b);
    }

    @Override
    public String toString() {
        return stackSize + "x" + func_77973_b().func_77658_a() + "@" + itemDamage;
    }
}
