// Stand-in for crafttweaker.mc1120.item.MCItemStack (CraftTweaker): a script item stack wrapping a Minecraft one.
package crafttweaker.mc1120.item;

import java.util.Collections;
import java.util.List;

import crafttweaker.api.item.IItemStack;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTUtil;

public class MCItemStack implements IItemStack {
    private static final int WILDCARD = 32767;

    private final ItemStack stack;

    public MCItemStack(ItemStack stack) {
        this.stack = stack.func_77946_l();
    }

    public ItemStack getInternal() {
        return stack.func_77946_l();
    }

    @Override
    public String getDefinitionId() {
        return String.valueOf(stack.func_77973_b().getRegistryName());
    }

    @Override
    public int getAmount() {
        return stack.func_190916_E();
    }

    @Override
    public List<IItemStack> getItems() {
        return Collections.singletonList(this);
    }

    // Same item, same metadata (or a wildcard), at least as many, and every tag of this stack present.
    @Override
    public boolean matches(IItemStack item) {
        if (!(item instanceof MCItemStack other)) return false;
        ItemStack o = other.stack;
        if (o.func_190926_b() || o.func_77973_b() != stack.func_77973_b()) return false;
        if (stack.func_77960_j() != WILDCARD && stack.func_77960_j() != o.func_77960_j()) return false;
        if (o.func_190916_E() < stack.func_190916_E()) return false;
        NBTTagCompound tag = stack.func_77978_p();
        return tag == null || NBTUtil.func_181123_a(tag, o.func_77978_p(), true);
    }

    // <domain:path[:meta]>[.withTag({..})][ * n]
    @Override
    public String toCommandString() {
        StringBuilder sb = new StringBuilder("<").append(getDefinitionId());
        if (stack.func_77960_j() == WILDCARD) sb.append(":*");
        else if (stack.func_77960_j() != 0) sb.append(':').append(stack.func_77960_j());
        sb.append('>');
        if (stack.func_77978_p() != null) sb.append(".withTag(").append(stack.func_77978_p()).append(')');
        if (stack.func_190916_E() > 1) sb.append(" * ").append(stack.func_190916_E());
        return sb.toString();
    }

    @Override
    public String toString() {
        return toCommandString();
    }
}
