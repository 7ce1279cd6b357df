// Stand-in for net.minecraft.creativetab.CreativeTabs (net.minecraft): the creative inventory tabs, by index, with labels and icons.
package net.minecraft.creativetab;

import javax.annotation.Nullable;
import net.minecraft.enchantment.EnumEnchantmentType;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;

public abstract class CreativeTabs {
    public static CreativeTabs[] field_78032_a = new CreativeTabs[12];
    public static final CreativeTabs field_78030_b = new CreativeTabs(0, "buildingBlocks") {
        @Override
        public ItemStack func_78016_d() {
            return new ItemStack(Blocks.field_150336_V);
        }
    };
    public static final CreativeTabs field_78031_c = new CreativeTabs(1, "decorations") {
        @Override
        public ItemStack func_78016_d() {
            return new ItemStack(Blocks.field_150398_cm, 1, 5);
        }
    };
    public static final CreativeTabs field_78028_d = new CreativeTabs(2, "redstone") {
        @Override
        public ItemStack func_78016_d() {
            return new ItemStack(Items.field_151137_ax);
        }
    };
    public static final CreativeTabs field_78029_e = new CreativeTabs(3, "transportation") {
        @Override
        public ItemStack func_78016_d() {
            return new ItemStack(Blocks.field_150318_D);
        }
    };
    public static final CreativeTabs field_78026_f = new CreativeTabs(6, "misc") {
        @Override
        public ItemStack func_78016_d() {
            return new ItemStack(Items.field_151129_at);
        }
    };
    public static final CreativeTabs field_78027_g = new CreativeTabs(5, "search") {
        @Override
        public ItemStack func_78016_d() {
            return new ItemStack(Items.field_151111_aL);
        }
    }.func_78025_a("item_search.png");
    public static final CreativeTabs field_78039_h = new CreativeTabs(7, "food") {
        @Override
        public ItemStack func_78016_d() {
            return new ItemStack(Items.field_151034_e);
        }
    };
    public static final CreativeTabs field_78040_i = new CreativeTabs(8, "tools") {
        @Override
        public ItemStack func_78016_d() {
            return new ItemStack(Items.field_151036_c);
        }
    }.func_111229_a(EnumEnchantmentType.ALL, EnumEnchantmentType.DIGGER, EnumEnchantmentType.FISHING_ROD, EnumEnchantmentType.BREAKABLE);
    public static final CreativeTabs field_78037_j = new CreativeTabs(9, "combat") {
        @Override
        public ItemStack func_78016_d() {
            return new ItemStack(Items.field_151010_B);
        }
    }.func_111229_a(EnumEnchantmentType.ALL, EnumEnchantmentType.ARMOR, EnumEnchantmentType.ARMOR_FEET, EnumEnchantmentType.ARMOR_HEAD,
            EnumEnchantmentType.ARMOR_LEGS, EnumEnchantmentType.ARMOR_CHEST, EnumEnchantmentType.BOW, EnumEnchantmentType.WEAPON,
            EnumEnchantmentType.WEARABLE, EnumEnchantmentType.BREAKABLE);
    public static final CreativeTabs field_78038_k = new CreativeTabs(10, "brewing") {
        @Override
        public ItemStack func_78016_d() {
            // The icon is a bare potion item with no potion type set, unlike Minecraft, whose
            // brewing tab shows a potion item tagged as a water bottle.
            return new ItemStack(Items.field_151068_bn);
        }
    };
    public static final CreativeTabs field_78035_l = field_78026_f;
    public static final CreativeTabs field_192395_m = new CreativeTabs(4, "hotbar") {
        @Override
        public ItemStack func_78016_d() {
            return new ItemStack(Blocks.field_150342_X);
        }

        @Override
        public void func_78018_a(NonNullList<ItemStack> items) {
            throw new RuntimeException("Implement exception client-side.");
        }

        @Override
        public boolean func_192394_m() {
            return true;
        }
    };
    public static final CreativeTabs field_78036_m = new CreativeTabs(11, "inventory") {
        @Override
        public ItemStack func_78016_d() {
            return new ItemStack(Blocks.field_150486_ae);
        }
    }.func_78025_a("inventory.png").func_78022_j().func_78014_h();

    private final int index;
    private final String tabLabel;
    private String backgroundTexture = "items.png";
    private boolean hasScrollbar = true;
    private boolean drawTitle = true;
    private EnumEnchantmentType[] enchantmentTypes = new EnumEnchantmentType[0];
    private ItemStack iconItemStack;

    public CreativeTabs(String label) {
        this(getNextID(), label);
    }

    public CreativeTabs(int index, String label) {
        if (index >= field_78032_a.length) {
            CreativeTabs[] grown = new CreativeTabs[index + 1];
            System.arraycopy(field_78032_a, 0, grown, 0, field_78032_a.length);
            field_78032_a = grown;
        }
        this.index = index;
        this.tabLabel = label;
        field_78032_a[index] = this;
    }

    public static int getNextID() {
        return field_78032_a.length;
    }

    public int func_78021_a() {
        return index;
    }

    public String func_78013_b() {
        return tabLabel;
    }

    public String func_78024_c() {
        return "itemGroup." + func_78013_b();
    }

    public ItemStack func_151244_d() {
        if (iconItemStack == null || iconItemStack.func_190926_b()) iconItemStack = func_78016_d();
        return iconItemStack;
    }

    public abstract ItemStack func_78016_d();

    public String func_78015_f() {
        return backgroundTexture;
    }

    public CreativeTabs func_78025_a(String texture) {
        this.backgroundTexture = texture;
        return this;
    }

    public boolean func_78019_g() {
        return drawTitle;
    }

    public CreativeTabs func_78014_h() {
        this.drawTitle = false;
        return this;
    }

    public boolean func_78017_i() {
        return hasScrollbar;
    }

    public CreativeTabs func_78022_j() {
        this.hasScrollbar = false;
        return this;
    }

    public int func_78020_k() {
        if (index > 11) return (index - 12) % 10 % 5;
        return index % 6;
    }

    public boolean func_78023_l() {
        if (index > 11) return (index - 12) % 10 < 5;
        return index < 6;
    }

    public boolean func_192394_m() {
        return func_78020_k() == 5;
    }

    public EnumEnchantmentType[] func_111225_m() {
        return enchantmentTypes;
    }

    public CreativeTabs func_111229_a(EnumEnchantmentType... types) {
        this.enchantmentTypes = types;
        return this;
    }

    public boolean func_111226_a(@Nullable EnumEnchantmentType type) {
        if (type == null) return false;
        for (EnumEnchantmentType t : enchantmentTypes) if (t == type) return true;
        return false;
    }

    // Every registered item adds its sub items for this tab.
    public void func_78018_a(NonNullList<ItemStack> items) {
        for (Item item : Item.field_150901_e) item.func_150895_a(this, items);
    }

    // ---- Forge additions
    public int getTabPage() {
        return index < 12 ? 0 : (index - 12) / 10 + 1;
    }

    public boolean hasSearchBar() {
        return index == field_78027_g.index;
    }

    public int getSearchbarWidth() {
        return 89;
    }

    public ResourceLocation getBackgroundImage() {
        return new ResourceLocation("textures/gui/container/creative_inventory/tab_" + func_78015_f());
    }

    public int getLabelColor() {
        return 4210752;
    }

    @Override
    public String toString() {
        return "CreativeTabs{" + index + ", " + tabLabel + "}";
    }
}
