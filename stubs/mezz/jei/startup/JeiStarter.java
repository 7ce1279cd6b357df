// Stand-in for mezz.jei.startup.JeiStarter (JEI): runs the found plugins' registration hooks and keeps what they register.
package mezz.jei.startup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import mezz.jei.Internal;
import mezz.jei.api.IGuiHelper;
import mezz.jei.api.IJeiHelpers;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.IModRegistry;
import mezz.jei.api.gui.IAdvancedGuiHandler;
import mezz.jei.api.gui.IDrawable;
import mezz.jei.api.gui.IDrawableStatic;
import mezz.jei.api.ingredients.IIngredientBlacklist;
import mezz.jei.api.ingredients.IIngredientRegistry;
import mezz.jei.api.ingredients.VanillaTypes;
import mezz.jei.api.recipe.IIngredientType;
import mezz.jei.api.recipe.IRecipeCategory;
import mezz.jei.api.recipe.IRecipeCategoryRegistration;
import net.minecraft.client.Minecraft;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public final class JeiStarter {
    private static final Logger LOGGER = LogManager.getLogger("jei");

    private JeiStarter() {
    }

    // Categories first (every plugin), then the main registration (every plugin), as JEI does.
    public static void start(List<IModPlugin> plugins) {
        Helpers helpers = new Helpers();
        IngredientRegistry ingredients = new IngredientRegistry();
        CategoryRegistration categories = new CategoryRegistration(helpers);
        ModRegistry registry = new ModRegistry(helpers, ingredients);
        // A plugin whose category registration throws is only logged and still gets register
        // below, whereas JEI removes such a plugin from its list so its later hooks are skipped.
        for (IModPlugin plugin : plugins) {
            try {
                plugin.registerCategories(categories);
            } catch (RuntimeException | LinkageError e) {
                LOGGER.error("Failed to register recipe categories for mod plugin: {}", plugin.getClass(), e);
            }
        }
        for (IModPlugin plugin : plugins) {
            try {
                plugin.register(registry);
            } catch (RuntimeException | LinkageError e) {
                LOGGER.error("Failed to register mod plugin: {}", plugin.getClass(), e);
            }
        }
        Internal.setHelpers(helpers);
        Internal.setIngredientRegistry(ingredients);
        Internal.setCategories(categories.categories);
        Internal.setModRegistry(registry);
    }

    // Items, metadata and NBT make an item ingredient's identity.
    static String uid(Object ingredient) {
        if (ingredient instanceof ItemStack stack) {
            Item item = stack.func_77973_b();
            ResourceLocation name = item == null ? null : item.getRegistryName();
            return name + ":" + stack.func_77960_j() + (stack.func_77978_p() == null ? "" : stack.func_77978_p().toString());
        }
        return String.valueOf(ingredient);
    }

    static final class Helpers implements IJeiHelpers {
        private final GuiHelper guiHelper = new GuiHelper();
        private final Blacklist blacklist = new Blacklist();

        @Override
        public IGuiHelper getGuiHelper() {
            return guiHelper;
        }

        @Override
        public IIngredientBlacklist getIngredientBlacklist() {
            return blacklist;
        }
    }

    static final class Blacklist implements IIngredientBlacklist {
        private final Set<String> hidden = new HashSet<>();

        @Override
        public <V> void addIngredientToBlacklist(V ingredient) {
            hidden.add(uid(ingredient));
        }

        @Override
        public <V> boolean isIngredientBlacklisted(V ingredient) {
            return hidden.contains(uid(ingredient));
        }
    }

    // A drawable of a fixed size; drawing does nothing.
    static final class Drawable implements IDrawableStatic {
        /**
         * Width and height are stored but nothing reads them, and both draw methods are empty,
         * whereas JEI's drawables render their texture region and report their size.
         */
        private final int width;
        private final int height;

        Drawable(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void draw(Minecraft minecraft, int xOffset, int yOffset) {
        }

        @Override
        public void draw(Minecraft minecraft, int xOffset, int yOffset, int maskTop, int maskBottom, int maskLeft, int maskRight) {
        }
    }

    static final class GuiHelper implements IGuiHelper {
        @Override
        public IDrawableStatic createDrawable(ResourceLocation resourceLocation, int u, int v, int width, int height) {
            return new Drawable(width, height);
        }

        @Override
        public IDrawableStatic createBlankDrawable(int width, int height) {
            return new Drawable(width, height);
        }

        @Override
        public <V> IDrawable createDrawableIngredient(V ingredient) {
            return new Drawable(16, 16);
        }

        @Override
        public IDrawableStatic getSlotDrawable() {
            return new Drawable(18, 18);
        }
    }

    // Every item's creative sub-items (an item in no tab as its plain stack), gathered once from the item registry.
    static final class IngredientRegistry implements IIngredientRegistry {
        private List<ItemStack> items;

        @Override
        @SuppressWarnings("unchecked")
        public <V> Collection<V> getAllIngredients(IIngredientType<V> ingredientType) {
            // Only item stacks are listed, while JEI also registers fluid ingredients, so here
            // fluids and every other type get an empty list.
            if (ingredientType == VanillaTypes.ITEM) return (Collection<V>) items();
            return Collections.emptyList();
        }

        @Override
        @SuppressWarnings("unchecked")
        public <V> Collection<V> getAllIngredients(Class<V> ingredientClass) {
            if (ingredientClass == ItemStack.class) return (Collection<V>) items();
            return Collections.emptyList();
        }

        /**
         * Unlike JEI, which builds its ingredient list during startup, this list is built on the
         * first call and then kept, so items registered after that call are never listed.
         */
        private synchronized List<ItemStack> items() {
            if (items == null) {
                NonNullList<ItemStack> all = NonNullList.func_191196_a();
                for (Item item : ForgeRegistries.ITEMS) {
                    try {
                        // An item in no creative tab is still listed, as its plain stack.
                        if (item.func_77640_w() == null) {
                            ItemStack plain = new ItemStack(item);
                            if (!plain.func_190926_b()) all.add(plain);
                            continue;
                        }
                        item.func_150895_a(CreativeTabs.field_78027_g, all);
                    } catch (RuntimeException e) {
                        LOGGER.error("Failed to get sub-items of {}", item.getRegistryName(), e);
                    }
                }
                items = Collections.unmodifiableList(new ArrayList<>(all));
            }
            return items;
        }
    }

    static final class CategoryRegistration implements IRecipeCategoryRegistration {
        final List<IRecipeCategory<?>> categories = new ArrayList<>();
        private final IJeiHelpers helpers;

        CategoryRegistration(IJeiHelpers helpers) {
            this.helpers = helpers;
        }

        @Override
        public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
            for (IRecipeCategory<?> c : recipeCategories) {
                for (IRecipeCategory<?> have : categories) {
                    if (have.getUid().equals(c.getUid())) throw new IllegalArgumentException("A RecipeCategory with uid \"" + c.getUid() + "\" has already been registered.");
                }
                categories.add(c);
            }
        }

        @Override
        public IJeiHelpers getJeiHelpers() {
            return helpers;
        }
    }

    public static final class ModRegistry implements IModRegistry {
        private final IJeiHelpers helpers;
        private final IIngredientRegistry ingredients;
        private final Map<String, List<Object>> recipes = new LinkedHashMap<>();
        private final Map<String, List<Object>> catalysts = new LinkedHashMap<>();
        private final List<IAdvancedGuiHandler<?>> guiHandlers = new ArrayList<>();

        ModRegistry(IJeiHelpers helpers, IIngredientRegistry ingredients) {
            this.helpers = helpers;
            this.ingredients = ingredients;
        }

        @Override
        public IJeiHelpers getJeiHelpers() {
            return helpers;
        }

        @Override
        public IIngredientRegistry getIngredientRegistry() {
            return ingredients;
        }

        @Override
        public void addRecipes(Collection<?> list, String recipeCategoryUid) {
            recipes.computeIfAbsent(recipeCategoryUid, k -> new ArrayList<>()).addAll(list);
        }

        @Override
        public void addRecipeCatalyst(Object catalystIngredient, String... recipeCategoryUids) {
            for (String uid : recipeCategoryUids) catalysts.computeIfAbsent(uid, k -> new ArrayList<>()).add(catalystIngredient);
        }

        @Override
        public void addAdvancedGuiHandlers(IAdvancedGuiHandler<?>... handlers) {
            guiHandlers.addAll(Arrays.asList(handlers));
        }

        public List<Object> getRecipes(String recipeCategoryUid) {
            return Collections.unmodifiableList(recipes.getOrDefault(recipeCategoryUid, Collections.emptyList()));
        }

        public List<IAdvancedGuiHandler<?>> getAdvancedGuiHandlers() {
            return Collections.unmodifiableList(guiHandlers);
        }
    }
}
