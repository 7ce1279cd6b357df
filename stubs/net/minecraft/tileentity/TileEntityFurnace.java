// Stand-in for net.minecraft.tileentity.TileEntityFurnace (net.minecraft): input, fuel and output slots that smelt while fuel burns.
package net.minecraft.tileentity;

import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ContainerFurnace;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.ItemStackHelper;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemHoe;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.item.ItemTool;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ITickable;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.Constants;
import net.minecraftforge.event.furnace.FurnaceFuelBurnTimeEvent;

public class TileEntityFurnace extends TileEntityLockable implements ITickable {
    private NonNullList<ItemStack> field_145957_n = NonNullList.func_191197_a(3, ItemStack.field_190927_a);
    private int field_145956_a;
    private int field_145963_i;
    private int field_174906_k;
    private int field_174905_l;
    private String field_145958_o;

    @Override
    public int func_70302_i_() {
        return field_145957_n.size();
    }

    @Override
    public boolean func_191420_l() {
        for (ItemStack stack : field_145957_n) {
            if (!stack.func_190926_b()) return false;
        }
        return true;
    }

    @Override
    public ItemStack func_70301_a(int index) {
        return field_145957_n.get(index);
    }

    @Override
    public ItemStack func_70298_a(int index, int count) {
        return ItemStackHelper.func_188382_a(field_145957_n, index, count);
    }

    @Override
    public ItemStack func_70304_b(int index) {
        return ItemStackHelper.func_188383_a(field_145957_n, index);
    }

    // A new input item restarts the cooking progress.
    @Override
    public void func_70299_a(int index, ItemStack stack) {
        ItemStack old = field_145957_n.get(index);
        boolean same = !stack.func_190926_b() && stack.func_77969_a(old) && ItemStack.func_77970_a(stack, old);
        field_145957_n.set(index, stack);
        if (stack.func_190916_E() > func_70297_j_()) stack.func_190920_e(func_70297_j_());
        if (index == 0 && !same) {
            field_174905_l = func_174904_a(stack);
            field_174906_k = 0;
            func_70296_d();
        }
    }

    @Override
    public String func_70005_c_() {
        return func_145818_k_() ? field_145958_o : "container.furnace";
    }

    @Override
    public boolean func_145818_k_() {
        return field_145958_o != null && !field_145958_o.isEmpty();
    }

    @Override
    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        field_145957_n = NonNullList.func_191197_a(func_70302_i_(), ItemStack.field_190927_a);
        ItemStackHelper.func_191283_b(compound, field_145957_n);
        field_145956_a = compound.func_74762_e("BurnTime");
        field_174906_k = compound.func_74762_e("CookTime");
        field_174905_l = compound.func_74762_e("CookTimeTotal");
        field_145963_i = func_145952_a(field_145957_n.get(1));
        if (compound.func_150297_b("CustomName", Constants.NBT.TAG_STRING)) field_145958_o = compound.func_74779_i("CustomName");
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        super.func_189515_b(compound);
        compound.func_74768_a("BurnTime", (short) field_145956_a);
        compound.func_74768_a("CookTime", (short) field_174906_k);
        compound.func_74768_a("CookTimeTotal", (short) field_174905_l);
        ItemStackHelper.func_191282_a(compound, field_145957_n);
        if (func_145818_k_()) compound.func_74778_a("CustomName", field_145958_o);
        return compound;
    }

    public boolean func_145950_i() {
        return field_145956_a > 0;
    }

    public static boolean func_174903_a(IInventory inventory) {
        return inventory.func_174887_a_(0) > 0;
    }

    // Burns fuel and smelts the input into the output, one item per cook time.
    @Override
    public void func_73660_a() {
        boolean wasBurning = func_145950_i();
        boolean changed = false;
        if (func_145950_i()) --field_145956_a;
        if (field_145850_b == null || field_145850_b.field_72995_K) return;
        ItemStack fuel = field_145957_n.get(1);
        if (func_145950_i() || !fuel.func_190926_b() && !field_145957_n.get(0).func_190926_b()) {
            if (!func_145950_i() && canSmelt()) {
                field_145956_a = func_145952_a(fuel);
                field_145963_i = field_145956_a;
                if (func_145950_i()) {
                    changed = true;
                    if (!fuel.func_190926_b()) {
                        Item item = fuel.func_77973_b();
                        fuel.func_190918_g(1);
                        if (fuel.func_190926_b()) field_145957_n.set(1, item.getContainerItem(fuel));
                    }
                }
            }
            if (func_145950_i() && canSmelt()) {
                ++field_174906_k;
                if (field_174906_k == field_174905_l) {
                    field_174906_k = 0;
                    field_174905_l = func_174904_a(field_145957_n.get(0));
                    func_145949_j();
                    changed = true;
                }
            } else {
                field_174906_k = 0;
            }
        } else if (!func_145950_i() && field_174906_k > 0) {
            field_174906_k = Math.max(0, Math.min(field_174906_k - 2, field_174905_l));
        }
        // Unlike the real furnace, a change in burning does not switch the block between its lit
        // and unlit forms; it only marks the tile dirty.
        if (wasBurning != func_145950_i()) changed = true;
        if (changed) func_70296_d();
    }

    public int func_174904_a(ItemStack stack) {
        return 200;
    }

    private boolean canSmelt() {
        ItemStack input = field_145957_n.get(0);
        if (input.func_190926_b()) return false;
        ItemStack result = FurnaceRecipes.func_77602_a().func_151395_a(input);
        if (result.func_190926_b()) return false;
        ItemStack out = field_145957_n.get(2);
        if (out.func_190926_b()) return true;
        if (!out.func_77969_a(result)) return false;
        int total = out.func_190916_E() + result.func_190916_E();
        return total <= func_70297_j_() && total <= out.func_77976_d();
    }

    public void func_145949_j() {
        if (!canSmelt()) return;
        ItemStack input = field_145957_n.get(0);
        ItemStack result = FurnaceRecipes.func_77602_a().func_151395_a(input);
        ItemStack out = field_145957_n.get(2);
        if (out.func_190926_b()) field_145957_n.set(2, result.func_77946_l());
        else if (out.func_77973_b() == result.func_77973_b()) out.func_190917_f(result.func_190916_E());
        // Unlike the real furnace, smelting a wet sponge does not turn an empty bucket in the fuel
        // slot into a water bucket.
        input.func_190918_g(1);
    }

    // Burn time of a fuel in ticks: the item's own value, then the Forge event, then vanilla's table.
    public static int func_145952_a(ItemStack stack) {
        if (stack.func_190926_b()) return 0;
        Item item = stack.func_77973_b();
        FurnaceFuelBurnTimeEvent event = new FurnaceFuelBurnTimeEvent(stack, item.getItemBurnTime(stack));
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getBurnTime() >= 0) return event.getBurnTime();
        return vanillaBurnTime(stack);
    }

    private static int vanillaBurnTime(ItemStack stack) {
        Item item = stack.func_77973_b();
        ResourceLocation name = item.getRegistryName();
        String id = name == null ? "" : name.toString();
        switch (id) {
            case "minecraft:wooden_slab": return 150;
            case "minecraft:coal_block": return 16000;
            case "minecraft:wool": return 100;
            case "minecraft:carpet": return 67;
            case "minecraft:sapling": return 100;
            case "minecraft:wooden_button": return 100;
            case "minecraft:stick": return 100;
            case "minecraft:bowl": return 100;
            case "minecraft:coal": return 1600;
            case "minecraft:lava_bucket": return 20000;
            case "minecraft:blaze_rod": return 2400;
            case "minecraft:bow": return 300;
            case "minecraft:fishing_rod": return 300;
            case "minecraft:sign": return 200;
            case "minecraft:banner": return 300;
            case "minecraft:wooden_door": case "minecraft:spruce_door": case "minecraft:birch_door":
            case "minecraft:jungle_door": case "minecraft:acacia_door": case "minecraft:dark_oak_door": return 200;
            case "minecraft:boat": case "minecraft:spruce_boat": case "minecraft:birch_boat":
            case "minecraft:jungle_boat": case "minecraft:acacia_boat": case "minecraft:dark_oak_boat": return 400;
            default: break;
        }
        if (item instanceof ItemBlock
                && ((ItemBlock) item).func_179223_d().func_176223_P().func_185904_a() == Material.field_151575_d) return 300;
        if (item instanceof ItemTool && "WOOD".equals(((ItemTool) item).func_77861_e())) return 200;
        if (item instanceof ItemSword && "WOOD".equals(((ItemSword) item).func_150932_j())) return 200;
        if (item instanceof ItemHoe && "WOOD".equals(((ItemHoe) item).func_77842_f())) return 200;
        return 0;
    }

    public static boolean func_145954_b(ItemStack stack) {
        return func_145952_a(stack) > 0;
    }

    // Output takes nothing; fuel takes fuel (or an empty bucket); input takes anything.
    @Override
    public boolean func_94041_b(int index, ItemStack stack) {
        if (index == 2) return false;
        if (index != 1) return true;
        ResourceLocation name = stack.func_77973_b().getRegistryName();
        return func_145954_b(stack) || name != null && "minecraft:bucket".equals(name.toString())
                && field_145957_n.get(1).func_77973_b() != stack.func_77973_b();
    }

    @Override
    public String func_174875_k() {
        return "minecraft:furnace";
    }

    @Override
    public Container func_174876_a(InventoryPlayer playerInventory, EntityPlayer player) {
        return new ContainerFurnace(playerInventory, this);
    }

    @Override
    public int func_174887_a_(int id) {
        switch (id) {
            case 0: return field_145956_a;
            case 1: return field_145963_i;
            case 2: return field_174906_k;
            case 3: return field_174905_l;
            default: return 0;
        }
    }

    @Override
    public void func_174885_b(int id, int value) {
        switch (id) {
            case 0: field_145956_a = value; break;
            case 1: field_145963_i = value; break;
            case 2: field_174906_k = value; break;
            case 3: field_174905_l = value; break;
            default: break;
        }
    }

    @Override
    public int func_174890_g() {
        return 4;
    }

    @Override
    public void func_174888_l() {
        field_145957_n.clear();
    }
}
