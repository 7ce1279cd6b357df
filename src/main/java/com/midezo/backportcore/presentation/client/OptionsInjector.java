package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.GameVersion;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;
import com.midezo.backportcore.presentation.VideoSections;
import com.midezo.backportcore.presentation.option.OptionScreen;
import com.midezo.backportcore.presentation.option.PresentationOption;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiControls;
import net.minecraft.client.gui.GuiListExtended;
import net.minecraft.client.gui.GuiOptionButton;
import net.minecraft.client.gui.GuiOptionSlider;
import net.minecraft.client.gui.GuiOptionsRowList;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiSlot;
import net.minecraft.client.gui.GuiVideoSettings;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.GameSettings;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Adds the backported options to the vanilla screens.
 */
@SideOnly(Side.CLIENT)
public final class OptionsInjector {
  /** Vanilla's "Snooper Settings…" button. */
  private static final int SNOOPER_BUTTON = 104;
  /**
   * Vanilla's Done button. The layouts pick it out by this id and keep it out of the grid.
   */
  private static final int DONE_BUTTON = 200;

  /** Vanilla's "Controls…" button. */
  private static final int CONTROLS_BUTTON = 100;

  /** Video Settings' options list field; null until found. */
  private static Field videoList;
  /**
   * Set once the list is found missing, so the warning is logged only once.
   */
  private static boolean videoListMissing;
  /**
   * Set after the first warning, so a missing parent is logged only once.
   */
  private static boolean optiFineParentMissing;

  /** GuiControls' title and key list fields, and GuiSlot's scroll field. */
  private static Field controlsTitle;
  private static Field controlsList;
  private static Field scrolledField;

  /** The options row list's rows and each row's two buttons. */
  private static Field rowOptions;
  private static Field rowA;
  private static Field rowB;

  /**
   * Simple names of screens whose options were added, one entry per layout.
   */
  public static final List<String> INJECTED = new ArrayList<>();

  /** How many screens went without their options. */
  public static volatile int failures;

  /** Vanilla's Difficulty button and its lock. */
  private static final int DIFFICULTY_BUTTON = 108;
  private static final int LOCK_BUTTON = 109;

  /** Header size used when centring the Options page's grid. */
  static final int OPTIONS_HEADER = 61;

  /** The disabled Telemetry button on the Options screen; null otherwise. */
  @Nullable
  public static volatile GuiButton telemetry;

  /** Button id 201: Subtitles on the sounds screen, Reset on Controls. */
  private static final int SUBTITLES_BUTTON = 201;

  /**
   * LOW priority runs this after handlers at normal priority, so their buttons are already in the
   * list.
   */
  @SubscribeEvent(priority = EventPriority.LOW)
  public void onInit(GuiScreenEvent.InitGuiEvent.Post event) {
    GuiScreen gui = event.getGui();
    List<GuiButton> buttons = event.getButtonList();
    Class<?> type = gui.getClass();

    try {
      // Core's own screen is only recorded, and only once it is laid out.
      if (type == OptiFineVideoScreen.class) {
        if (!((OptiFineVideoScreen) gui).laidOut()) return;
      } else if (type == net.minecraft.client.gui.GuiOptions.class) {
        options(gui, buttons);
      } else if (type == GuiVideoSettings.class) {
        video(gui, buttons);
      } else if (type == net.minecraft.client.gui.GuiControls.class) {
        controls(gui, buttons);
      } else if (type == net.minecraft.client.gui.ScreenChatOptions.class) {
        appendToGrid(gui, buttons, Presentation.optionsOn(OptionScreen.CHAT));
        subScreen(gui, buttons, net.minecraft.client.gui.ScreenChatOptions.class,
            "chatTitle", "field_146401_i");
      } else if (type == net.minecraft.client.gui.GuiScreenOptionsSounds.class) {
        sounds(gui, buttons);
        subScreen(gui, buttons, net.minecraft.client.gui.GuiScreenOptionsSounds.class,
            "title", "field_146507_a");
      } else if (type == net.minecraft.client.gui.GuiCustomizeSkin.class) {
        appendToGrid(gui, buttons, Presentation.optionsOn(OptionScreen.SKIN));
        subScreen(gui, buttons, net.minecraft.client.gui.GuiCustomizeSkin.class,
            "title", "field_175360_f");
      } else {
        return;
      }
      // Reached only when the screen's layout finished. A screen laid out again is listed again.
      INJECTED.add(type.getSimpleName());
    } catch (Exception e) {
      // One failing screen is counted and logged instead of leaving the handler. Buttons changed
      // before the failure stay changed.
      ++failures;
      BackportCore.LOGGER.error(
          "Presentation: could not add options to {}", type.getName(), e);
    }
  }

  /** Opens OptiFine's Video Settings as Core's own screen where there is something to add. */
  @SubscribeEvent(priority = EventPriority.LOW)
  public void onOpen(GuiOpenEvent event) {
    GuiScreen gui = event.getGui();

    // Leaving Video Settings.
    Minecraft mc = Minecraft.func_71410_x();
    // Checked before any early return, so every way out of Video Settings is seen, closing to no
    // screen included.
    if (mc.field_71462_r instanceof GuiVideoSettings
        && !(gui instanceof GuiVideoSettings)) {
      FullscreenModes.closed(mc);
    }

    // Exact class only, so subclasses of Video Settings are never swapped.
    if (gui == null || gui.getClass() != GuiVideoSettings.class
        || !OptiFineVideoScreen.optiFineShape())
      return;
    // Nothing to do unless the layout is active or there are options to add.
    if (!VideoLayout.active() && videoOptions(true).isEmpty()) return;

    // The replacement needs the parent to return to. Without one, this warns once and leaves the
    // screen as it is.
    GuiScreen parent = OptiFineVideoScreen.parentOf((GuiVideoSettings) gui);
    if (parent == null) {
      if (!optiFineParentMissing) {
        optiFineParentMissing = true;
        BackportCore.LOGGER.warn("Presentation: OptiFine's Video Settings has no "
            + "parent screen field; left as it is");
      }
      return;
    }

    try {
      event.setGui(new OptiFineVideoScreen(parent, Minecraft.func_71410_x().field_71474_y));
    } catch (RuntimeException e) {
      // Any failure leaves OptiFine's screen to open as before.
      BackportCore.LOGGER.warn("Presentation: could not open OptiFine's Video Settings "
          + "as Core's ({}); left as it is", e.toString());
    }
  }

  /** The Video page's options, without those OptiFine already has when optiFine is set. */
  static List<PresentationOption> videoOptions(boolean optiFine) {
    List<PresentationOption> out = new ArrayList<>();
    for (PresentationOption o : Presentation.optionsOn(OptionScreen.VIDEO)) {
      // Skipped so OptiFine's screen never shows the same option twice.
      if (optiFine && VideoSections.optiFineHas(o.id())) continue;
      out.add(o);
    }
    return out;
  }

  @SubscribeEvent
  public void onAction(GuiScreenEvent.ActionPerformedEvent.Pre event) {
    if (event.getButton() instanceof OptionWidgets.Action) {
      ((OptionWidgets.Action) event.getButton()).press();
      // Cancelling keeps the screen's own actionPerformed from also acting on the button.
      event.setCanceled(true);
    }
  }

  private static void subScreen(
      GuiScreen gui, List<GuiButton> buttons, Class<?> owner, String... titleFields) {
    // Without the header layout the sub-screens keep vanilla's layout.
    if (!HeaderFooterLayout.active(LookArea.OPTIONS)) return;

    GuiButton done = find(buttons, DONE_BUTTON);
    List<GuiButton> rows = new ArrayList<>();
    for (GuiButton b : buttons) {
      // Hidden buttons and Done are not made into rows.
      if (b != done && b.field_146125_m) rows.add(b);
    }

    // Move the screen's title into the header.
    String title = HeaderFooterLayout.takeTitle(gui, owner, titleFields);
    if (title != null) HeaderFooterLayout.title(gui, title, HeaderFooterLayout.HEADER);

    // The remaining visible buttons become the rows.
    HeaderFooterLayout.attachRows(gui, buttons, rows);

    // Done goes in the footer.
    if (done != null) {
      done.field_146120_f = 200;
      HeaderFooterLayout.footer(gui, done);
    }
  }

  private static void options(GuiScreen gui, List<GuiButton> buttons) {
    GameVersion newest = Presentation.newest(LookArea.OPTIONS);

    // Controls opens the list-style controls screen.
    if (VanillaRevisions.keyBindsScreen(Presentation.newest(LookArea.OPTIONS))) {
      GuiButton controls = find(buttons, CONTROLS_BUTTON);
      if (controls != null) {
        buttons.remove(controls);
        // The new button keeps the old place, width and label. Its press opens the list screen
        // instead.
        buttons.add(new OptionWidgets.Action(controls.field_146128_h, controls.field_146129_i,
            controls.field_146120_f, controls.field_146126_j,
            () -> Minecraft.func_71410_x().func_147108_a(
                OptionsListScreen.controls(gui))));
      }
    }

    // From 1.14 the Snooper button's place goes to Accessibility.
    if (Presentation.isAtLeast(LookArea.OPTIONS, "1.14")) {
      GuiButton snooper = find(buttons, SNOOPER_BUTTON);
      if (snooper != null) {
        buttons.remove(snooper);
        buttons.add(new OptionWidgets.Action(snooper.field_146128_h, snooper.field_146129_i,
            snooper.field_146120_f,
            I18n.func_135052_a("options.accessibility.title"),
            () -> Minecraft.func_71410_x().func_147108_a(
                OptionsListScreen.accessibility(gui))));
      }
    }

    if (VanillaRevisions.onlineOptions(newest)) online(gui, buttons);

    // Telemetry and Credits buttons of newer versions.
    List<GuiButton> added = new ArrayList<>();
    // Cleared on every Options init, so the tooltip never follows a button left over from an
    // earlier layout or from a version without Telemetry.
    telemetry = null;
    if (VanillaRevisions.telemetryButton(newest)) {
      // Shown disabled; only its hover tip says why.
      GuiButton t = new OptionWidgets.Action(0, 0, 150,
          I18n.func_135052_a("options.telemetry"), () -> {});
      t.field_146124_l = false;
      added.add(t);
      telemetry = t;
    }
    if (VanillaRevisions.creditsAndAttribution(newest)) {
      added.add(new OptionWidgets.Action(0, 0, 150,
          I18n.func_135052_a("options.credits_and_attribution"),
          () -> Minecraft.func_71410_x().func_147108_a(
              new CreditsAndAttributionScreen(gui))));
    }

    // The header/footer layout lays the whole page out itself.
    if (HeaderFooterLayout.active(LookArea.OPTIONS)) {
      // That layout places the added buttons and the page's options itself, so the grid code below
      // is skipped.
      options263(gui, buttons, added);
      return;
    }

    // Otherwise they share one row of two.
    int y = gui.field_146295_m / 6 + 144 - 6;
    for (int i = 0; i < added.size(); ++i) {
      GuiButton b = added.get(i);
      b.field_146128_h = gui.field_146294_l / 2 - 155 + i % 2 * 160;
      b.field_146129_i = y;
    }
    buttons.addAll(added);

    // Runs after the added buttons are in the list. Being 150 wide in the two columns, they count
    // as the grid's last row, and the options go below them.
    appendToGrid(gui, buttons, Presentation.optionsOn(OptionScreen.OPTIONS));
  }

  /** Adds the "Online…" button in place of Realms notifications or Difficulty. */
  private static void online(GuiScreen gui, List<GuiButton> buttons) {
    Minecraft mc = Minecraft.func_71410_x();
    int x = gui.field_146294_l / 2 + 5;
    int y = gui.field_146295_m / 6 - 12;

    GuiButton realms = find(buttons, GameSettings.Options.REALMS_NOTIFICATIONS.func_74381_c());
    GuiButton difficulty = find(buttons, DIFFICULTY_BUTTON);
    // The Realms notifications place comes first. Next come Difficulty and its lock when
    // mc.func_71356_B() is false. Otherwise only a free top-right cell will do.
    if (realms != null) {
      buttons.remove(realms);
    } else if (difficulty != null && !mc.func_71356_B()) {
      // Difficulty and its lock give up their place.
      buttons.remove(difficulty);
      GuiButton lock = find(buttons, LOCK_BUTTON);
      if (lock != null) buttons.remove(lock);
    } else if (difficulty != null || occupied(buttons, x, y)) {
      // No free place for the button.
      return;
    }
    buttons.add(new OptionWidgets.Action(x, y, 150, I18n.func_135052_a("options.online"),
        () -> mc.func_147108_a(OptionsListScreen.online(gui))));
  }

  /**
   * The Options page with a header and footer: the title at the top, the
   * grid centred below it and Done in the footer.
   */
  private static void options263(
      GuiScreen gui, List<GuiButton> buttons, List<GuiButton> added) {
    int headerTop = 12;
    // rowY works out to 29.
    int rowY = headerTop + 9 + 8;
    String title = HeaderFooterLayout.takeTitle(
        gui, net.minecraft.client.gui.GuiOptions.class, "title", "field_146442_a");
    if (title != null) HeaderFooterLayout.titleAt(gui, title, headerTop);

    // What the vanilla layout put across the top row, the grid, and the Done
    // button below it.
    int firstRow = gui.field_146295_m / 6 - 12;
    // With height 240, the top row is at 28, the grid starts at 82 and Done sits at 208.
    int gridTop = gui.field_146295_m / 6 + 42;
    int doneY = gui.field_146295_m / 6 + 168;
    GuiButton done = null;
    List<GuiButton> grid = new ArrayList<>();
    for (GuiButton b : buttons) {
      // Done is matched by id and its vanilla y together. Buttons on no expected y are left where
      // they are.
      if (b.field_146127_k == DONE_BUTTON && b.field_146129_i == doneY) {
        done = b;
      } else if (b.field_146129_i == firstRow) {
        b.field_146129_i = rowY;                       // Slide up under the title.
      } else if (b.field_146129_i >= gridTop && b.field_146129_i < doneY) {
        grid.add(b);                      // Lay out along with the backports.
      }
    }

    // By row, then by column; the added buttons go after the first eight.
    Collections.sort(grid, (first, second) -> first.field_146129_i != second.field_146129_i
        ? Integer.compare(first.field_146129_i, second.field_146129_i)
        : Integer.compare(first.field_146128_h, second.field_146128_h));
    // The added buttons follow the first eight grid buttons, or all of them if there are fewer.
    // The backported options follow everything.
    int at = Math.min(grid.size(), 8);
    grid.addAll(at, added);
    buttons.addAll(added);
    for (PresentationOption o : Presentation.optionsOn(OptionScreen.OPTIONS)) {
      GuiButton b = OptionWidgets.create(o, 0, 0);
      grid.add(b);
      buttons.add(b);
    }

    // Centre the grid between the header and the footer.
    int rows = (grid.size() + 1) / 2;
    int top = HeaderFooterLayout.contentsTop(gui, OPTIONS_HEADER, rows * 24);
    for (int i = 0; i < grid.size(); ++i) {
      GuiButton b = grid.get(i);
      b.field_146128_h = gui.field_146294_l / 2 - 155 + i % 2 * 160;
      // Even indexes go left and odd ones right. i >> 1 is the row.
      b.field_146129_i = top + 24 * (i >> 1);
    }

    if (done != null) {
      done.field_146120_f = 200;
      HeaderFooterLayout.footer(gui, done);
    }
  }

  /** Shows why Telemetry is disabled while it is hovered. */
  @SubscribeEvent(priority = EventPriority.LOW)
  public void onDrawOptions(GuiScreenEvent.DrawScreenEvent.Post event) {
    // Read once, so the checks and the drawing use the same button.
    GuiButton t = telemetry;
    if (event.getGui().getClass() != net.minecraft.client.gui.GuiOptions.class
        || t == null || !t.field_146125_m || !t.func_146115_a()
        || !VanillaRevisions.telemetryDisabledTooltip(Presentation.newest(LookArea.OPTIONS))) return;
    event.getGui().func_146283_a(OptionTooltips.lines(
        I18n.func_135052_a("options.telemetry.disabled")), event.getMouseX(), event.getMouseY());
  }

  /**
   * The Music & Sounds page with the audio device button: the volume options
   * in the grid, then the device button, then Subtitles and the remaining
   * options in rows of two, with Done moved below them if needed.
   */
  private static void sounds(GuiScreen gui, List<GuiButton> buttons) {
    List<PresentationOption> all = Presentation.optionsOn(OptionScreen.SOUNDS);
    if (!SoundDevices.deviceShown()) {
      appendToGrid(gui, buttons, all);
      return;
    }

    // These three go below the device button, the rest into the grid.
    List<PresentationOption> volumes = new ArrayList<>();
    List<PresentationOption> after = new ArrayList<>();
    for (PresentationOption o : all) {
      if (o == Presentation.DIRECTIONAL_AUDIO || o == Presentation.MUSIC_FREQUENCY
          || o == Presentation.MUSIC_TOAST) {
        after.add(o);
      } else {
        volumes.add(o);
      }
    }

    // Subtitles is placed again below the device button.
    GuiButton subtitles = find(buttons, SUBTITLES_BUTTON);
    if (subtitles != null) buttons.remove(subtitles);

    appendToGrid(gui, buttons, volumes);

    int left = gui.field_146294_l / 2 - 155;
    int right = gui.field_146294_l / 2 + 5;
    int gridEnd = gui.field_146295_m / 6 - 12;
    for (GuiButton b : buttons) {
      if (b.field_146127_k != DONE_BUTTON && (b.field_146128_h == left || b.field_146128_h == right))
        gridEnd = Math.max(gridEnd, b.field_146129_i);
    }
    // The device button goes one row below the lowest button in either column.
    int y = gridEnd + 24;

    buttons.add(new DeviceButton(left, y));
    y += 24;

    List<GuiButton> cells = new ArrayList<>();
    if (subtitles != null) {
      subtitles.field_146120_f = 150;
      cells.add(subtitles);
    }
    for (PresentationOption o : after) cells.add(OptionWidgets.create(o, 0, 0));

    // With no cells, Done is measured from the device button's row.
    int lastY = y - 24;
    for (int i = 0; i < cells.size(); ++i) {
      GuiButton b = cells.get(i);
      b.field_146128_h = i % 2 == 0 ? left : right;
      b.field_146129_i = y + 24 * (i / 2);
      lastY = b.field_146129_i;
      buttons.add(b);
    }

    // Done goes below the last row, never above vanilla's place.
    GuiButton done = find(buttons, DONE_BUTTON);
    if (done != null) {
      // With height 240, Done stays at 208 unless the rows reach further down.
      done.field_146129_i = Math.max(gui.field_146295_m / 6 + 168, lastY + 24);
    }
  }

  /** Full-width button that cycles through the audio devices. */
  static final class DeviceButton extends OptionWidgets.Action {
    DeviceButton(int x, int y) {
      // The null action is never run, because press is overridden below.
      super(x, y, 310, "", null);
      refresh();
    }

    /** What the current pick reads as, cut to the button's own width. */
    void refresh() {
      String text = I18n.func_135052_a("options.audioDevice") + ": "
          + SoundDevices.label(Presentation.SOUND_DEVICE.get());
      FontRenderer font = Minecraft.func_71410_x().field_71466_p;
      // Text is cut to 8 pixels under the button width, leaving room for the "...".
      if (font.func_78256_a(text) > field_146120_f - 8) {
        text = font.func_78269_a(
            text, field_146120_f - 8 - font.func_78256_a("...")) + "...";
      }
      field_146126_j = text;
    }

    @Override
    void press() {
      // The shift state is passed on, and the label is refreshed to match the new pick.
      SoundDevices.cycle(GuiScreen.func_146272_n());
      refresh();
    }
  }

  private static void controls(GuiScreen gui, List<GuiButton> buttons)
      throws Exception {
    // Newer versions show the key binds screen here.
    if (VanillaRevisions.keyBindsScreen(Presentation.newest(LookArea.OPTIONS))) {
      keyBinds((GuiControls) gui, buttons);
      return;
    }

    int left = gui.field_146294_l / 2 - 155;
    int right = gui.field_146294_l / 2 + 5;

    if (Presentation.isAtLeast(LookArea.OPTIONS, "1.14")) {
      // find may return any button with the id, so only option buttons and sliders are removed.
      for (GameSettings.Options moved : OptionsListScreen.MOUSE) {
        GuiButton b = find(buttons, moved.func_74381_c());
        // Mouse options move to their own screen.
        if (b instanceof GuiOptionButton || b instanceof GuiOptionSlider)
          buttons.remove(b);
      }
      // Auto Jump moves right to make room for "Mouse Settings…".
      GuiButton autoJump = find(buttons, GameSettings.Options.AUTO_JUMP.func_74381_c());
      if (autoJump != null) {
        // Both buttons sit at y 18 whatever the screen height.
        autoJump.field_146128_h = right;
        autoJump.field_146129_i = 18;
      }
      buttons.add(new OptionWidgets.Action(left, 18, 150,
          I18n.func_135052_a("options.mouse_settings"),
          () -> Minecraft.func_71410_x().func_147108_a(
              OptionsListScreen.mouse(gui))));
    }

    // Fill the free cells of the top two rows with our options.
    List<PresentationOption> options = Presentation.optionsOn(OptionScreen.CONTROLS);
    // The top two rows at y 18 and 42, left then right. Options that find no free cell are not
    // shown.
    int[][] slots = {{left, 18}, {right, 18}, {left, 42}, {right, 42}};
    int placed = 0;
    for (int[] slot : slots) {
      if (placed >= options.size()) break;
      // Cells already taken, Auto Jump and Mouse Settings among them, are skipped.
      if (occupied(buttons, slot[0], slot[1])) continue;
      buttons.add(OptionWidgets.create(options.get(placed++), slot[0], slot[1]));
    }
    if (placed < options.size()) {
      BackportCore.LOGGER.warn("Presentation: no room on Controls for {} "
          + "option(s), starting with {}", options.size() - placed,
          options.get(placed).id());
    }
  }

  /** The Controls screen as a key binds screen. */
  private static void keyBinds(GuiControls gui, List<GuiButton> buttons)
      throws Exception {
    // Only the key bindings stay; the option buttons go.
    Iterator<GuiButton> it = buttons.iterator();
    while (it.hasNext()) {
      GuiButton b = it.next();
      if (b instanceof GuiOptionButton || b instanceof GuiOptionSlider) it.remove();
    }

    // Looked up once. A lookup that throws reaches onInit and counts as a failure.
    if (controlsTitle == null) {
      controlsTitle = ReflectionHelper.findField(GuiControls.class,
          "screenTitle", "field_146495_a");
      controlsList = ReflectionHelper.findField(GuiControls.class,
          "keyBindingList", "field_146494_r");
    }

    // With the header layout the title moves into the header.
    Object list = controlsList.get(gui);
    if (HeaderFooterLayout.active(LookArea.OPTIONS)) {
      // Emptied so the screen stops drawing its own title, which now sits in the header.
      controlsTitle.set(gui, "");
      HeaderFooterLayout.title(
          gui, I18n.func_135052_a("controls.keybinds.title"), HeaderFooterLayout.HEADER);

      if (list instanceof GuiSlot) HeaderFooterLayout.fitList((GuiSlot) list, gui);

      // Reset and Done share the footer.
      GuiButton reset = find(buttons, SUBTITLES_BUTTON);
      GuiButton done = find(buttons, DONE_BUTTON);
      // Footer only when both are found. Otherwise they stay where vanilla put them.
      if (reset != null && done != null) HeaderFooterLayout.footer(gui, reset, done);
      return;
    }

    controlsTitle.set(gui, I18n.func_135052_a("controls.keybinds.title"));
    // The list starts just under the title.
    if (list instanceof GuiSlot) ((GuiSlot) list).field_148153_b = 20;
  }

  /** Lays the screen out again, keeping the Video Settings list's scroll. */
  static void relayout(GuiScreen screen) {
    Minecraft mc = Minecraft.func_71410_x();
    try {
      Float scrolled = null;
      // Core's own screen is laid out again without carrying its scroll over.
      if (screen instanceof OptiFineVideoScreen) {
        screen.func_146280_a(mc, screen.field_146294_l, screen.field_146295_m);
        return;
      }

      if (screen instanceof GuiVideoSettings && videoList != null
          && scrollField() != null) {
        Object list = videoList.get(screen);
        if (list instanceof GuiSlot) {
          scrolled = (Float) scrollField().get(list);
        }
      }
      // This builds the screen's list afresh, so the old scroll amount is set back afterwards.
      screen.func_146280_a(mc, screen.field_146294_l, screen.field_146295_m);
      if (scrolled != null) {
        Object list = videoList.get(screen);
        if (list instanceof GuiSlot) scrollField().set(list, scrolled);
      }
    } catch (Exception e) {
      BackportCore.LOGGER.error("Presentation: could not lay out {} again",
          screen.getClass().getName(), e);
    }
  }

  @Nullable
  private static Field scrollField() {
    if (scrolledField == null) {
      scrolledField = field(GuiSlot.class,
          "amountScrolled", "field_148169_q");
    }
    return scrolledField;
  }

  @Nullable
  static Field field(Class<?> c, String... names) {
    try {
      // Names are tried in the order given. None matching gives null instead of an exception.
      return ReflectionHelper.findField(c, names);
    } catch (RuntimeException e) {
      return null;
    }
  }

  /**
   * Finds the Video Settings list fields once. False, with one warning, when
   * the screen has no such list.
   */
  private static boolean videoFields() {
    if (videoList != null) return true;
    // After one failure the lookup is never retried and the warning never repeated.
    if (videoListMissing) return false;

    videoList = field(GuiVideoSettings.class,
        "optionsRowList", "field_146501_h");
    rowFields();
    if (videoList == null || rowOptions == null || rowA == null || rowB == null) {
      // A partial lookup counts as missing, since other callers test only videoList.
      videoList = null;
      videoListMissing = true;
      BackportCore.LOGGER.warn("Presentation: this game's Video Settings has no "
          + "options list (another mod's screen); its options are not added");
      return false;
    }
    return true;
  }

  private static void rowFields() {
    // Guarded by rowA alone, so the lookups run again while it is missing.
    if (rowA == null) {
      rowOptions = field(GuiOptionsRowList.class,
          "options", "field_148184_k");
      rowA = field(GuiOptionsRowList.Row.class,
          "buttonA", "field_148323_b");
      rowB = field(GuiOptionsRowList.Row.class,
          "buttonB", "field_148324_c");
    }
  }

  /** Both buttons of every row, skipping empty halves. */
  static List<GuiButton> buttonsOf(List<GuiOptionsRowList.Row> rows) throws IllegalAccessException {
    rowFields();
    List<GuiButton> out = new ArrayList<>();
    // Without the row fields there is nothing to read, so the result is an empty list.
    if (rowA == null || rowB == null) return out;

    for (GuiOptionsRowList.Row row : rows) {
      for (Field f : new Field[] {rowA, rowB}) {
        GuiButton b = (GuiButton) f.get(row);
        if (b != null) out.add(b);
      }
    }
    return out;
  }

  @SubscribeEvent
  public void onDraw(GuiScreenEvent.DrawScreenEvent.Pre event) {
    // Returns unless this is Video Settings with the layout active. It also returns when the list
    // field is unknown, except for Core's own screen, which supplies its rows itself.
    if (!(event.getGui() instanceof GuiVideoSettings) || !VideoLayout.active()
        || videoList == null && !(event.getGui() instanceof OptiFineVideoScreen))
      return;
    try {
      List<GuiButton> all = rowButtons(event.getGui());
      if (all != null) VideoLayout.tick(event.getGui(), all);
    } catch (Exception e) {
      // Leave the rows as they are.
      BackportCore.LOGGER.debug("Presentation: Video Settings rows unreadable", e);
    }
  }

  /** The row buttons of this screen, or null if it has none. */
  @Nullable
  static List<GuiButton> rowButtons(GuiScreen gui) throws Exception {
    if (gui instanceof OptiFineVideoScreen) {
      return ((OptiFineVideoScreen) gui).laidOut()
          ? ((OptiFineVideoScreen) gui).rowButtons() : null;
    }
    if (gui instanceof OptionsListScreen) {
      return ((OptionsListScreen) gui).rowButtons();
    }
    // Rows attached by the header/footer layout.
    List<GuiButton> attached = HeaderFooterLayout.rowButtons(gui);
    if (attached != null) return attached;
    if (!(gui instanceof GuiVideoSettings) || !videoFields()) return null;
    Object list = videoList.get(gui);
    if (!(list instanceof GuiOptionsRowList)) return null;
    return buttonsOf((List<GuiOptionsRowList.Row>) rowOptions.get(list));
  }

  /**
   * Vanilla's Video Settings, with the backported options added to its rows.
   */
  private static void video(GuiScreen gui, List<GuiButton> buttons) throws Exception {
    List<PresentationOption> options = Presentation.optionsOn(OptionScreen.VIDEO);
    // Vanilla's own entries may need edits even with no options to add.
    boolean edits = VanillaRevisions.anaglyphRemoved();
    // Nothing to add and nothing to edit leaves the list untouched.
    if (options.isEmpty() && !edits) return;
    if (!videoFields()) return;

    GuiListExtended list = (GuiListExtended) videoList.get(gui);
    // Not the vanilla row list: add the options as a grid instead.
    if (!(list instanceof GuiOptionsRowList)) {
      appendToGrid(gui, buttons, options);
      return;
    }
    List<GuiOptionsRowList.Row> rows = (List<GuiOptionsRowList.Row>) rowOptions.get(list);
    List<GuiButton> entries = buttonsOf(rows);

    List<String> keys = new ArrayList<>();
    for (GuiButton b : entries) {
      GameSettings.Options o = GameSettings.Options.func_74379_a(b.field_146127_k);
      // Every entry gets a key, even one whose id has no game option, so keys stay index-aligned
      // with entries.
      keys.add(o == null ? "" : o.name());
    }

    List<GuiOptionsRowList.Row> laid = videoRows(gui, entries, keys, false);
    // Filled in place, because the row list keeps reading this same List object.
    rows.clear();
    rows.addAll(laid);
  }

  /**
   * Edits the Video Settings entries, inserts the backported options (those
   * OptiFine lacks, on its screen) and lays everything out as rows.
   */
  static List<GuiOptionsRowList.Row> videoRows(
      GuiScreen gui, List<GuiButton> entries, List<String> keys, boolean optiFine) {
    // The edits run before the inserts, so anchors are looked up among the edited keys.
    VideoOptions.edit(gui, entries, keys);
    insertAfterAnchors(entries, keys, videoOptions(optiFine));

    List<GuiOptionsRowList.Row> rows = new ArrayList<>();

    // The fullscreen mode slider, not on OptiFine's screen.
    GuiButton fullscreen = !optiFine && FullscreenModes.shown()
        ? FullscreenModes.slider(gui.field_146294_l / 2 - 155) : null;
    // Pairs with the closed() call made when Video Settings is left.
    if (fullscreen != null) FullscreenModes.opened();

    if (VideoLayout.active()) {
      rows.addAll(VideoLayout.rows(gui, entries, keys, fullscreen));
      return rows;
    }

    // The slider gets the first row to itself, the rest go in pairs.
    if (fullscreen != null) rows.add(new GuiOptionsRowList.Row(fullscreen, null));

    // An odd count leaves the last row with an empty second half.
    for (int i = 0; i < entries.size(); i += 2) {
      GuiButton a = entries.get(i);
      GuiButton b = i + 1 < entries.size() ? entries.get(i + 1) : null;
      a.field_146128_h = gui.field_146294_l / 2 - 155;
      if (b != null) b.field_146128_h = gui.field_146294_l / 2 - 155 + 160;
      rows.add(new GuiOptionsRowList.Row(a, b));
    }
    return rows;
  }

  /**
   * Puts each backported option after the last entry with its anchor key, or
   * at the end when it has no anchor or the anchor is missing.
   */
  static void insertAfterAnchors(
      List<GuiButton> entries, List<String> keys, List<PresentationOption> options) {
    for (PresentationOption o : options) {
      GuiButton button = OptionWidgets.create(o, 0, 0);
      int at = o.after() == null ? -1 : keys.lastIndexOf(o.after());
      if (at < 0) {
        entries.add(button);
        keys.add(o.id());
      } else {
        // Each option goes straight after its anchor, so two options with the same anchor end up
        // in reverse order. Keys grow in step with entries, so a later option can anchor on an
        // earlier one's id.
        entries.add(at + 1, button);
        keys.add(at + 1, o.id());
      }
    }
  }

  /**
   * Adds the options in rows of two from the first free cell after the
   * screen's two-column grid, and moves anything below the grid down so the
   * new rows fit.
   */
  static void appendToGrid(
      GuiScreen gui, List<GuiButton> buttons, List<PresentationOption> options) {
    if (options.isEmpty()) return;

    int left = gui.field_146294_l / 2 - 155;
    int right = gui.field_146294_l / 2 + 5;

    // The lowest row of 150-wide grid buttons, Done aside.
    int lastY = Integer.MIN_VALUE;
    for (GuiButton b : buttons) {
      if (b.field_146127_k != DONE_BUTTON && b.field_146120_f == 150
          && (b.field_146128_h == left || b.field_146128_h == right))
        lastY = Math.max(lastY, b.field_146129_i);
    }

    int x, y;
    // No grid found, so the options start at the left cell, height / 6.
    if (lastY == Integer.MIN_VALUE) {
      x = left;
      y = gui.field_146295_m / 6;
    } else if (occupied(buttons, left, lastY) && !occupied(buttons, right, lastY)) {
      // The last row's right cell is free, so it is filled first.
      x = right;
      y = lastY;
    } else {
      x = left;
      y = lastY + 24;
    }

    // Whatever is already below the grid has to move past ours.
    int gridEnd = lastY == Integer.MIN_VALUE ? y - 1 : lastY;
    int lastPlaced = y;
    List<GuiButton> added = new ArrayList<>();
    for (PresentationOption o : options) {
      added.add(OptionWidgets.create(o, x, y));
      lastPlaced = y;
      if (x == left) {
        x = right;
      } else {
        x = left;
        y += 24;
      }
    }

    int below = Integer.MAX_VALUE;
    for (GuiButton b : buttons) {
      // Only buttons below the old grid are moved. The new ones are not in the list yet, so they
      // never shift themselves. For example, a last new row at y 100 and a button below at 110
      // gives a shift of 14.
      if (b.field_146129_i > gridEnd) below = Math.min(below, b.field_146129_i);
    }
    if (below != Integer.MAX_VALUE && below < lastPlaced + 24) {
      int shift = lastPlaced + 24 - below;
      for (GuiButton b : buttons) if (b.field_146129_i > gridEnd) b.field_146129_i += shift;
    }

    // Added last, so the occupancy checks and the shift above saw only the screen's existing
    // buttons.
    buttons.addAll(added);
  }

  private static boolean occupied(List<GuiButton> buttons, int x, int y) {
    // A cell is taken when a visible button on the same y overlaps the 150 pixels from x.
    for (GuiButton b : buttons) {
      if (b.field_146125_m && b.field_146129_i == y
          && x < b.field_146128_h + b.field_146120_f && b.field_146128_h < x + 150) return true;
    }
    return false;
  }

  @Nullable
  private static GuiButton find(List<GuiButton> buttons, int id) {
    // The first button with the id wins.
    for (GuiButton b : buttons) {
      if (b.field_146127_k == id) return b;
    }
    return null;
  }
}
