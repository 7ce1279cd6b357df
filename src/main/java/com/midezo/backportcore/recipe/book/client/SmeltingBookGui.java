/*
 * Runs a client-side recipe book panel for a furnace-like container. It reads per-book open,
 * filter and unlocked state from ClientBooks. It counts the player's inventory plus the book's
 * input, fuel and output slots into a RecipeItemHelper, and from that builds the filtered, paged
 * recipe list shown on twenty buttons. The host screen calls init first, then tick, render,
 * renderGhostRecipe, renderTooltip and the input handlers, most of which do nothing while the book
 * is hidden. updateCollections is the one path that recomputes craftability, applies search and
 * the craftable filter, and refills the buttons. Clicking a recipe sends a Place message to the
 * server, while setupGhostRecipe lays out an input, output and cycling fuel silhouette.
 */
package com.midezo.backportcore.recipe.book.client;

import com.midezo.backportcore.presentation.client.RecipeBookLook;
import com.midezo.backportcore.recipe.book.BookNetwork;
import com.midezo.backportcore.recipe.book.SmeltingBook;
import com.midezo.backportcore.recipe.book.SmeltingBooks;
import com.midezo.backportcore.recipe.book.SmeltingRecipe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiButtonToggle;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.recipebook.GhostRecipe;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.client.util.RecipeItemHelper;
import net.minecraft.init.Items;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

/**
 * Recipe book panel for furnace-style books: tabs, search, craftable filter,
 * paging and a ghost recipe with a cycling fuel item. Clicking a recipe asks
 * the server to place it.
 */
@SideOnly(Side.CLIENT)
public class SmeltingBookGui extends Gui {

  /**
   * One texture serves the panel, tabs, page arrows, filter toggle and recipe buttons; the u/v
   * numbers passed with it below are positions in this image.
   */
  public static final ResourceLocation RECIPE_BOOK = new ResourceLocation("textures/gui/recipe_book.png");

  private final SmeltingBook book;
  private int xOffset;
  private int width;
  private int height;
  private final GhostRecipe ghostRecipe = new GhostRecipe();
  private final List<SmeltingBookGui.TabButton> tabs = new ArrayList<>();
  private SmeltingBookGui.TabButton currentTab;
  private GuiButtonToggle toggleRecipesBtn;
  private Container container;
  private Minecraft mc;
  private GuiTextField searchBar;
  /**
   * Lowercased search text last applied, so keys that leave the text unchanged do not trigger a
   * recompute.
   */
  private String lastSearch = "";
  private final RecipeItemHelper stackedContents = new RecipeItemHelper();
  /**
   * Snapshot of the inventory change counter; tick compares it to the live counter to detect
   * inventory changes.
   */
  private int timesInventoryChanged;
  /**
   * Recipe id to craftable flag, rebuilt in updateCollections for the current tab's unlocked
   * recipes only; an id missing from the map counts as not craftable.
   */
  private final Map<String, Boolean> craftable = new HashMap<>();
  /**
   * Cache of each recipe's lowercased tooltip lines, filled on first search; nothing here clears
   * it.
   */
  private final Map<String, List<String>> searchText = new HashMap<>();
  private final List<SmeltingBookGui.RecipeButton> buttons = new ArrayList<>();
  @Nullable
  private SmeltingBookGui.RecipeButton hoveredButton;
  private GuiButtonToggle forwardButton;
  private GuiButtonToggle backButton;
  private int totalPages;
  private int currentPage;
  /**
   * Recipes left after search and filter; the current page shows a window of twenty of them.
   */
  private List<SmeltingRecipe> shown = new ArrayList<>();
  @Nullable
  private Slot fuelSlot;
  @Nullable
  private Iterator<ItemStack> fuelIterator;
  @Nullable
  private ItemStack fuelItem;
  /**
   * Accumulated partial ticks since the current fuel item appeared; past 30 the next fuel is
   * shown.
   */
  private float fuelTime;

  public SmeltingBookGui(SmeltingBook book) {
    this.book = book;
    // Tab number -1 is the all-recipes tab: unlocked(-1) skips the tab check and updateTabs always
    // shows it.
    tabs.add(new SmeltingBookGui.TabButton(-1, Collections.singletonList(new ItemStack(Items.field_151111_aL))));
    for (int i = 0; i < book.tabs.size(); i++) {
      tabs.add(new SmeltingBookGui.TabButton(i, book.tabs.get(i).icons));
    }
    // Twenty buttons in a 5-column, 4-row grid, matching the page size of 20 in updateLists.
    for (int i = 0; i < 20; i++) {
      buttons.add(new SmeltingBookGui.RecipeButton());
    }
  }

  public SmeltingBook book() {
    return book;
  }

  /**
   * Looked up on every call, so a change made through ClientBooks.changed is seen at once.
   */
  private ClientBooks.State state() {
    return ClientBooks.state(book.id);
  }

  /**
   * Each init returns to the first tab. The counter snapshot stops tick from refreshing straight
   * away. While hidden, no visuals are built, so searchBar may stay null, which recipesUpdated
   * checks.
   */
  public void init(int width, int height, Minecraft mc, boolean narrow, Container container) {
    this.mc = mc;
    this.width = width;
    this.height = height;
    this.container = container;
    timesInventoryChanged = mc.field_71439_g.field_71071_by.func_194015_p();
    currentTab = tabs.get(0);
    for (SmeltingBookGui.TabButton t : tabs) {
      t.func_191753_b(t == currentTab);
    }
    if (isVisible()) {
      initVisuals(narrow);
    }
    Keyboard.enableRepeatEvents(true);
  }

  public void initVisuals(boolean narrow) {
    // The 86-pixel shift is the wide layout that isOffsetNextToMainGUI tests for. The panel is 147
    // by 166, centred then moved left: width 400 gives (400-147)/2-86 = 40.
    xOffset = narrow ? 0 : 86;
    int i = (width - 147) / 2 - xOffset;
    int j = (height - 166) / 2;
    fillStackedContents();
    // Carries typed text over when the widgets are rebuilt.
    String search = searchBar == null ? "" : searchBar.func_146179_b();
    searchBar = new GuiTextField(0, mc.field_71466_p, i + 25, j + 14, 80, mc.field_71466_p.field_78288_b + 5);
    searchBar.func_146203_f(50);
    searchBar.func_146185_a(false);
    searchBar.func_146189_e(true);
    searchBar.func_146193_g(16777215);
    searchBar.func_146180_a(search);
    for (int k = 0; k < buttons.size(); k++) {
      // k%5 picks the column and k/5 the row: k=7 lands at column 2, row 1, so (i+61, j+56).
      buttons.get(k).setPosition(i + 11 + 25 * (k % 5), j + 31 + 25 * (k / 5));
    }
    forwardButton = new GuiButtonToggle(0, i + 93, j + 137, 12, 17, false);
    forwardButton.func_191751_a(1, 208, 13, 18, RECIPE_BOOK);
    backButton = new GuiButtonToggle(0, i + 38, j + 137, 12, 17, true);
    backButton.func_191751_a(1, 208, 13, 18, RECIPE_BOOK);
    toggleRecipesBtn = new GuiButtonToggle(0, i + 110, j + 12, 26, 16, state().filter);
    toggleRecipesBtn.func_191751_a(152, 182, 28, 18, RECIPE_BOOK);
    // The page is not reset, so a rebuild keeps the current page unless it no longer exists.
    updateCollections(false);
    updateTabs();
  }

  public void removed() {
    Keyboard.enableRepeatEvents(false);
  }

  /**
   * When open and wide, the main gui moves right. Screen 400 with xSize 176 gives
   * 177+(400-176-200)/2 = 189; otherwise (400-176)/2 = 112.
   */
  public int updateScreenPosition(boolean narrow, int screenWidth, int xSize) {
    if (isVisible() && !narrow) {
      return 177 + (screenWidth - xSize - 200) / 2;
    }
    return (screenWidth - xSize) / 2;
  }

  public void toggleVisibility() {
    setVisible(!isVisible());
  }

  public boolean isVisible() {
    return state().open;
  }

  private void setVisible(boolean visible) {
    ClientBooks.changed(book, visible, state().filter);
  }

  /**
   * Compares the slot's number with the book's three configured slot numbers; a null slot, or no
   * container yet, is never a book slot.
   */
  private boolean isBookSlot(@Nullable Slot slot) {
    if (slot == null || container == null) return false;
    int n = slot.field_75222_d;
    return n == book.inputSlot || n == book.fuelSlot || n == book.outputSlot;
  }

  /**
   * Touching a book slot drops the ghost and the fuel silhouette, and recounts ingredients because
   * the slot contents may have changed.
   */
  public void slotClicked(@Nullable Slot slot) {
    if (isBookSlot(slot)) {
      ghostRecipe.func_192682_a();
      fuelSlot = null;
      if (isVisible()) {
        updateStackedContents();
      }
    }
  }

  /**
   * The count is reset, then filled from the inventory and the three book slots, so items already
   * in the furnace count toward craftability. A slot number outside the container's slot list,
   * such as a negative one, is skipped.
   */
  private void fillStackedContents() {
    stackedContents.func_194119_a();
    mc.field_71439_g.field_71071_by.func_194016_a(stackedContents, false);
    for (int slot : new int[]{book.inputSlot, book.fuelSlot, book.outputSlot}) {
      if (slot >= 0 && slot < container.field_75151_b.size()) {
        stackedContents.func_194112_a(container.func_75139_a(slot).func_75211_c());
      }
    }
  }

  /**
   * Keeps the order of SmeltingBooks.recipes. A negative tab accepts every tab, and only ids in
   * the unlocked set pass.
   */
  private List<SmeltingRecipe> unlocked(int tab) {
    ClientBooks.State s = state();
    List<SmeltingRecipe> out = new ArrayList<>();
    for (SmeltingRecipe r : SmeltingBooks.recipes(book)) {
      if (tab >= 0 && r.tab != tab) continue;
      if (!s.unlocked.contains(r.id)) continue;
      out.add(r);
    }
    return out;
  }

  private boolean isCraftable(SmeltingRecipe r) {
    Boolean c = craftable.get(r.id);
    return c != null && c;
  }

  /**
   * Craftability is computed before search and filtering, so the map covers every unlocked recipe
   * of the tab, and the buttons and the click check can read it. Search runs first, then the
   * craftable filter when it is on.
   */
  private void updateCollections(boolean resetPage) {
    List<SmeltingRecipe> list = unlocked(currentTab.tab);
    craftable.clear();
    for (SmeltingRecipe r : list) {
      craftable.put(r.id, stackedContents.func_194116_a(r.asCrafting, null));
    }
    String s = searchBar == null ? "" : searchBar.func_146179_b().toLowerCase(Locale.ROOT);
    if (!s.isEmpty()) {
      list.removeIf(recipe -> !matchesSearch(recipe, s));
    }
    if (state().filter) {
      list.removeIf(recipe -> !isCraftable(recipe));
    }
    updateLists(list, resetPage);
  }

  /**
   * Tooltip lines are stripped of formatting codes, trimmed and lowercased. If building the
   * tooltip throws, the display name is cached instead. A query containing ':' also matches the
   * registry name, so "minecraft:iron" matches "minecraft:iron_ingot".
   */
  private boolean matchesSearch(SmeltingRecipe r, String s) {
    List<String> lines = searchText.get(r.id);
    if (lines == null) {
      lines = new ArrayList<>();
      try {
        for (String line : r.output.func_82840_a(mc.field_71439_g, ITooltipFlag.TooltipFlags.NORMAL)) {
          String plain = TextFormatting.func_110646_a(line);
          if (plain != null) lines.add(plain.trim().toLowerCase(Locale.ROOT));
        }
      } catch (RuntimeException e) {
        lines.add(r.output.func_82833_r().toLowerCase(Locale.ROOT));
      }
      searchText.put(r.id, lines);
    }
    for (String line : lines) {
      if (line.contains(s)) return true;
    }
    if (s.indexOf(':') >= 0) {
      ResourceLocation id = r.output.func_77973_b().getRegistryName();
      return id != null && id.toString().contains(s);
    }
    return false;
  }

  /**
   * Visible tabs stack down the left of the panel 27 pixels apart. A hidden tab takes no place, so
   * if tab 0 has nothing unlocked, tab 1 sits at j+27 right under the all tab.
   */
  private void updateTabs() {
    int i = (width - 147) / 2 - xOffset - 30;
    int j = (height - 166) / 2 + 3;
    int l = 0;
    for (SmeltingBookGui.TabButton t : tabs) {
      if (t.tab < 0) {
        t.field_146125_m = true;
        t.func_191752_c(i, j + 27 * l++);
      } else {
        t.field_146125_m = !unlocked(t.tab).isEmpty();
        if (t.field_146125_m) {
          t.func_191752_c(i, j + 27 * l++);
        }
      }
    }
  }

  /**
   * Only checked while visible, so inventory changes made while the book is hidden are not picked
   * up here.
   */
  public void tick() {
    if (isVisible() && timesInventoryChanged != mc.field_71439_g.field_71071_by.func_194015_p()) {
      updateStackedContents();
      timesInventoryChanged = mc.field_71439_g.field_71071_by.func_194015_p();
    }
  }

  private void updateStackedContents() {
    fillStackedContents();
    updateCollections(false);
  }

  /**
   * Pages round up: 0 recipes give 0 pages, 20 give 1, 21 give 2. If currentPage is 2 and only 2
   * pages remain, or a reset is asked for, it returns to page 0.
   */
  private void updateLists(List<SmeltingRecipe> list, boolean resetPage) {
    shown = list;
    totalPages = (int) Math.ceil(list.size() / 20.0);
    if (totalPages <= currentPage || resetPage) {
      currentPage = 0;
    }
    updateButtonsForPage();
  }

  /**
   * Buttons past the end of the list lose their recipe and are hidden. The arrows are null before
   * initVisuals. Each arrow shows only with more than one page and when there is a page in its
   * direction.
   */
  private void updateButtonsForPage() {
    int first = 20 * currentPage;
    for (int k = 0; k < buttons.size(); k++) {
      SmeltingBookGui.RecipeButton b = buttons.get(k);
      if (first + k < shown.size()) {
        b.recipe = shown.get(first + k);
        b.field_146125_m = true;
      } else {
        b.recipe = null;
        b.field_146125_m = false;
      }
    }
    if (forwardButton != null) {
      forwardButton.field_146125_m = totalPages > 1 && currentPage < totalPages - 1;
      backButton.field_146125_m = totalPages > 1 && currentPage > 0;
    }
  }

  /**
   * The push, the z shift of 100 and the final pop keep the panel drawn above the container.
   * hoveredButton is worked out again each frame, so renderTooltip should run after render.
   */
  public void render(int mouseX, int mouseY, float partialTicks) {
    if (!isVisible()) return;
    RenderHelper.func_74520_c();
    GlStateManager.func_179140_f();
    GlStateManager.func_179094_E();
    GlStateManager.func_179109_b(0.0F, 0.0F, 100.0F);
    mc.func_110434_K().func_110577_a(RECIPE_BOOK);
    GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    int i = (width - 147) / 2 - xOffset;
    int j = (height - 166) / 2;
    func_73729_b(i, j, 1, 1, 147, 166);
    RecipeBookLook.drawSearchBox(searchBar);
    RenderHelper.func_74518_a();
    for (SmeltingBookGui.TabButton t : tabs) {
      t.func_191745_a(mc, mouseX, mouseY, partialTicks);
    }
    toggleRecipesBtn.func_191745_a(mc, mouseX, mouseY, partialTicks);
    if (totalPages > 1) {
      // The one-based label, such as "2/3", is centred on i+73 and shown only with more than one
      // page.
      String s = currentPage + 1 + "/" + totalPages;
      int w = mc.field_71466_p.func_78256_a(s);
      mc.field_71466_p.func_78276_b(s, i - w / 2 + 73, j + 141, -1);
    }
    RenderHelper.func_74518_a();
    hoveredButton = null;
    for (SmeltingBookGui.RecipeButton b : buttons) {
      b.func_191745_a(mc, mouseX, mouseY, partialTicks);
      if (b.field_146125_m && b.func_146115_a()) {
        hoveredButton = b;
      }
    }
    backButton.func_191745_a(mc, mouseX, mouseY, partialTicks);
    forwardButton.func_191745_a(mc, mouseX, mouseY, partialTicks);
    GlStateManager.func_179121_F();
  }

  /**
   * Three tooltip sources are checked in turn: the hovered recipe's output, the filter toggle's
   * caption chosen by its state, and a ghost item whose 16 by 16 square holds the mouse, where the
   * last match wins.
   */
  public void renderTooltip(int guiLeft, int guiTop, int mouseX, int mouseY) {
    if (!isVisible() || mc.field_71462_r == null) return;
    GuiScreen screen = mc.field_71462_r;
    if (hoveredButton != null && hoveredButton.recipe != null) {
      screen.func_146283_a(screen.func_191927_a(hoveredButton.recipe.output), mouseX, mouseY);
    }
    if (toggleRecipesBtn.func_146115_a()) {
      screen.func_146279_a(I18n.func_135052_a(toggleRecipesBtn.func_191754_c() ? book.filterKey : "gui.recipebook.toggleRecipes.all"), mouseX, mouseY);
    }
    ItemStack ghost = null;
    for (int k = 0; k < ghostRecipe.func_192684_b(); k++) {
      GhostRecipe.GhostIngredient g = ghostRecipe.func_192681_a(k);
      int x = g.func_193713_b() + guiLeft;
      int y = g.func_193712_c() + guiTop;
      if (mouseX >= x && mouseY >= y && mouseX < x + 16 && mouseY < y + 16) {
        ghost = g.func_194184_c();
      }
    }
    if (ghost != null) {
      screen.func_146283_a(screen.func_191927_a(ghost), mouseX, mouseY);
    }
  }

  // ghost recipe plus a cycling fuel silhouette in the fuel slot

  public void renderGhostRecipe(int guiLeft, int guiTop, boolean bigOutput, float partialTicks) {
    // The ghost itself is always drawn. The fuel silhouette also needs a fuel slot and a recipe in
    // the ghost. Its timer advances only while Ctrl is not held, which pauses the cycling.
    ghostRecipe.func_194188_a(mc, guiLeft, guiTop, bigOutput, partialTicks);
    Slot fuel = fuelSlot;
    if (fuel == null || ghostRecipe.func_192686_c() == null) return;
    if (!GuiScreen.func_146271_m()) {
      fuelTime += partialTicks;
    }
    ItemStack item = fuelItem();
    if (item == null) return;
    RenderHelper.func_74520_c();
    GlStateManager.func_179140_f();
    int x = fuel.field_75223_e + guiLeft;
    int y = fuel.field_75221_f + guiTop;
    // A translucent red square goes under the fuel item. The depth test is switched to GL_GREATER
    // for the white wash and then set back to GL_LEQUAL for the drawing that follows.
    Gui.func_73734_a(x, y, x + 16, y + 16, 0x30FF0000);
    RenderItem render = mc.func_175599_af();
    render.func_184391_a(mc.field_71439_g, item, x, y);
    GlStateManager.func_179143_c(516);
    Gui.func_73734_a(x, y, x + 16, y + 16, 0x30FFFFFF);
    GlStateManager.func_179143_c(515);
    GlStateManager.func_179145_e();
    RenderHelper.func_74518_a();
  }

  @Nullable
  private ItemStack fuelItem() {
    // The same fuel stays until fuelTime passes 30. Then the iterator advances, and it is rebuilt
    // from book.fuels() once used up, so [coal, log] shows coal, log, coal. An empty fuel list
    // returns null and nothing is drawn.
    if (fuelItem != null && fuelTime <= 30.0F) return fuelItem;
    fuelTime = 0.0F;
    if (fuelIterator == null || !fuelIterator.hasNext()) {
      List<ItemStack> fuels = book.fuels();
      if (fuels.isEmpty()) return null;
      fuelIterator = fuels.iterator();
    }
    fuelItem = fuelIterator.next();
    return fuelItem;
  }

  /**
   * The slot list is indexed by the book's slot numbers. The output is wrapped as an ingredient,
   * and fuel cycling restarts. The input is placed only when its ingredient has matching stacks.
   */
  public void setupGhostRecipe(SmeltingRecipe recipe, List<Slot> slots) {
    ghostRecipe.func_192682_a();
    ghostRecipe.func_192685_a(recipe.asCrafting);
    Slot out = slots.get(book.outputSlot);
    ghostRecipe.func_194187_a(Ingredient.func_193369_a(recipe.output), out.field_75223_e, out.field_75221_f);
    fuelSlot = slots.get(book.fuelSlot);
    fuelIterator = null;
    fuelItem = null;
    if (recipe.input.func_193365_a().length > 0) {
      Slot in = slots.get(book.inputSlot);
      ghostRecipe.func_194187_a(recipe.input, in.field_75223_e, in.field_75221_f);
    }
  }

  /**
   * Spectators get no interaction. The page arrows are checked first. Any mouse button on a shown
   * recipe uses up the click, but only the left button places it. After placing, the narrow layout
   * closes the book.
   */
  public boolean mouseClicked(int mouseX, int mouseY, int button) {
    if (!isVisible() || mc.field_71439_g.func_175149_v()) return false;
    int left = (width - 147) / 2 - xOffset;
    int top = (height - 166) / 2;
    if (pageClicked(mouseX, mouseY, button)) return true;
    if (mouseX >= left && mouseX < left + 147 && mouseY >= top && mouseY < top + 166) {
      for (SmeltingBookGui.RecipeButton b : buttons) {
        if (b.func_146116_c(mc, mouseX, mouseY)) {
          b.func_146113_a(mc.func_147118_V());
          SmeltingRecipe r = b.recipe;
          if (button == 0 && r != null) {
            // an uncraftable recipe already shown as ghost is not placed again
            if (!isCraftable(r) && ghostRecipe.func_192686_c() == r.asCrafting) {
              return false;
            }
            ghostRecipe.func_192682_a();
            fuelSlot = null;
            // Sends the open container's window id, the book and recipe ids, and whether Shift is
            // held.
            BookNetwork.sendToServer(new BookNetwork.Place(mc.field_71439_g.field_71070_bA.field_75152_c, book.id, r.id, GuiScreen.func_146272_n()));
            if (!isOffsetNextToMainGUI()) {
              setVisible(false);
            }
          }
          return true;
        }
      }
    }
    // Everything below reacts only to the left button; the magnifier and search bar take the click
    // before the filter toggle and the tabs.
    if (button != 0) return false;
    if (RecipeBookLook.magnifierClick(searchBar, mouseX, mouseY)) return true;
    if (searchBar.func_146192_a(mouseX, mouseY, button)) return true;
    if (toggleRecipesBtn.func_146116_c(mc, mouseX, mouseY)) {
      // The flipped filter is stored through ClientBooks with the current visibility, and the
      // toggle is updated to match; the page is kept.
      boolean filter = !state().filter;
      ClientBooks.changed(book, isVisible(), filter);
      toggleRecipesBtn.func_191753_b(filter);
      toggleRecipesBtn.func_146113_a(mc.func_147118_V());
      updateCollections(false);
      return true;
    }
    for (SmeltingBookGui.TabButton t : tabs) {
      if (t.func_146116_c(mc, mouseX, mouseY)) {
        // Clicking the selected tab uses up the click without a refresh; switching tabs returns to
        // page 0.
        if (currentTab != t) {
          t.func_146113_a(mc.func_147118_V());
          currentTab.func_191753_b(false);
          currentTab = t;
          currentTab.func_191753_b(true);
          updateCollections(true);
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Arrows are hidden at the first and last page, and a hidden button does not report a press, so
   * currentPage stays within 0 and totalPages-1.
   */
  private boolean pageClicked(int mouseX, int mouseY, int button) {
    if (button != 0) return false;
    if (forwardButton.func_146116_c(mc, mouseX, mouseY)) {
      forwardButton.func_146113_a(mc.func_147118_V());
      currentPage++;
      updateButtonsForPage();
      return true;
    }
    if (backButton.func_146116_c(mc, mouseX, mouseY)) {
      backButton.func_146113_a(mc.func_147118_V());
      currentPage--;
      updateButtonsForPage();
      return true;
    }
    return false;
  }

  /**
   * A hidden book always reports outside. The 147-pixel strip left of guiLeft, with strict bounds
   * on the gui's vertical span, counts as inside, and so does the selected tab.
   */
  public boolean hasClickedOutside(int mouseX, int mouseY, int guiLeft, int guiTop, int xSize, int ySize) {
    if (!isVisible()) return true;
    boolean outside = mouseX < guiLeft || mouseY < guiTop || mouseX >= guiLeft + xSize || mouseY >= guiTop + ySize;
    boolean onBook = guiLeft - 147 < mouseX && mouseX < guiLeft && guiTop < mouseY && mouseY < guiTop + ySize;
    return outside && !onBook && !currentTab.func_146116_c(mc, mouseX, mouseY);
  }

  /**
   * Key code 1 is Escape, which closes only the narrow layout; in the wide one it falls through as
   * false for the screen. The focusing branch also returns false, and typed keys recompute only
   * when the lowercased text changed.
   */
  public boolean keyPressed(char typedChar, int keyCode) {
    if (!isVisible() || mc.field_71439_g.func_175149_v()) return false;
    if (keyCode == 1 && !isOffsetNextToMainGUI()) {
      setVisible(false);
      return true;
    } else if (GameSettings.func_100015_a(mc.field_71474_y.field_74310_D) && !searchBar.func_146206_l()) {
      searchBar.func_146195_b(true);
    } else if (searchBar.func_146201_a(typedChar, keyCode)) {
      String s = searchBar.func_146179_b().toLowerCase(Locale.ROOT);
      if (!s.equals(lastSearch)) {
        updateCollections(false);
        lastSearch = s;
      }
      return true;
    }
    return false;
  }

  /**
   * True only for the wide layout set by initVisuals.
   */
  private boolean isOffsetNextToMainGUI() {
    return xOffset == 86;
  }

  /**
   * No-op before the search bar exists. Tabs are laid out again because a tab with no unlocked
   * recipes is hidden, and the toggle is synced with the stored filter.
   */
  public void recipesUpdated() {
    if (searchBar == null) return;
    updateTabs();
    if (toggleRecipesBtn != null) {
      toggleRecipesBtn.func_191753_b(state().filter);
    }
    if (isVisible()) {
      updateCollections(false);
    }
  }

  /**
   * Ids of the recipes left after search and filter, in list order across all pages.
   */
  public List<String> shownForTest() {
    List<String> out = new ArrayList<>();
    for (SmeltingRecipe r : shown) out.add(r.id);
    return out;
  }

  public boolean craftableForTest(String id) {
    Boolean c = craftable.get(id);
    return c != null && c;
  }

  /**
   * The fuel silhouette counts as one extra entry while a fuel slot is set.
   */
  public int ghostSizeForTest() {
    return ghostRecipe.func_192684_b() + (fuelSlot != null ? 1 : 0);
  }

  /**
   * Non-static so drawing can read the outer craftable map. The 25 by 25 background uses u 29 for
   * craftable and 54 otherwise, and the hover flag is set while drawing, which render reads to
   * find hoveredButton.
   */
  private final class RecipeButton extends GuiButton {
    @Nullable
    SmeltingRecipe recipe;

    RecipeButton() {
      super(0, 0, 0, 25, 25, "");
    }

    void setPosition(int x, int y) {
      field_146128_h = x;
      field_146129_i = y;
    }

    @Override
    public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
      if (!field_146125_m || recipe == null) return;
      field_146123_n = mouseX >= field_146128_h && mouseY >= field_146129_i
          && mouseX < field_146128_h + field_146120_f && mouseY < field_146129_i + field_146121_g;
      RenderHelper.func_74520_c();
      mc.func_110434_K().func_110577_a(RECIPE_BOOK);
      GlStateManager.func_179140_f();
      int u = isCraftable(recipe) ? 29 : 54;
      func_73729_b(field_146128_h, field_146129_i, u, 206, field_146120_f, field_146121_g);
      mc.func_175599_af().func_180450_b(recipe.output, field_146128_h + 4, field_146129_i + 4);
      GlStateManager.func_179145_e();
      RenderHelper.func_74518_a();
    }
  }

  /**
   * Tab -1 is the all tab. When selected, the background u shifts and the tab is drawn 2 pixels
   * left, and hover shifts v. One icon is centred, two sit side by side, and more than two draw
   * none.
   */
  private static final class TabButton extends GuiButtonToggle {
    final int tab;
    final List<ItemStack> icons;

    TabButton(int tab, List<ItemStack> icons) {
      super(0, 0, 0, 35, 27, false);
      this.tab = tab;
      this.icons = icons;
      func_191751_a(153, 2, 35, 0, RECIPE_BOOK);
    }

    @Override
    public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
      if (!field_146125_m) return;
      field_146123_n = mouseX >= field_146128_h && mouseY >= field_146129_i
          && mouseX < field_146128_h + field_146120_f && mouseY < field_146129_i + field_146121_g;
      mc.func_110434_K().func_110577_a(field_191760_o);
      GlStateManager.func_179097_i();
      int u = field_191756_q;
      int v = field_191757_r;
      if (field_191755_p) u += field_191758_s;
      if (field_146123_n) v += field_191759_t;
      int x = field_146128_h;
      if (field_191755_p) x -= 2;
      GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
      func_73729_b(x, field_146129_i, u, v, field_146120_f, field_146121_g);
      GlStateManager.func_179126_j();
      RenderHelper.func_74520_c();
      GlStateManager.func_179140_f();
      int shift = field_191755_p ? -2 : 0;
      RenderItem render = mc.func_175599_af();
      if (icons.size() == 1) {
        render.func_180450_b(icons.get(0), field_146128_h + 9 + shift, field_146129_i + 5);
      } else if (icons.size() == 2) {
        render.func_180450_b(icons.get(0), field_146128_h + 3 + shift, field_146129_i + 5);
        render.func_180450_b(icons.get(1), field_146128_h + 14 + shift, field_146129_i + 5);
      }
      GlStateManager.func_179145_e();
      RenderHelper.func_74518_a();
    }
  }
}
