package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.versions.Look121;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiEnchantment;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiScreenBook;
import net.minecraft.client.gui.GuiSlot;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.inventory.GuiContainerCreative;
import net.minecraft.client.gui.recipebook.GuiButtonRecipe;
import net.minecraft.client.gui.recipebook.GuiButtonRecipeTab;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.ContainerEnchantment;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.Style;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Mouse;

/**
 * Gives the mouse pointer the shape of the widget under it: the hand over something clickable, the
 * I-beam over text fields, resize arrows while dragging and the not-allowed sign over disabled controls.
 *
 * Widgets request a shape while a frame is drawn; the last request of the frame is set at its end.
 */
@SideOnly(Side.CLIENT)
@Mod.EventBusSubscriber(modid = "backportcore", value = Side.CLIENT)
public final class CursorShapes
{
	/**
	 * The cursor shapes, each with its GLFW standard cursor id and its Windows system cursor id.
	 */
	public enum Shape
	{
		ARROW(0x00036001, 32512),

		IBEAM(0x00036002, 32513),
		CROSSHAIR(0x00036003, 32515),

		POINTING_HAND(0x00036004, 32649),

		RESIZE_EW(0x00036005, 32644),
		RESIZE_NS(0x00036006, 32645),
		RESIZE_ALL(0x00036009, 32646),

		NOT_ALLOWED(0x0003600A, 32648);

		final int glfw;
		final int windows;

		Shape(int glfw, int windows)
		{
			this.glfw = glfw;
			this.windows = windows;
		}
	}

	/**
	 * The shape requested in this frame; requests are taken only while asking.
	 */
	private static Shape pending   = Shape.ARROW;
	private static boolean asking;

	/** The shape last set on the window. */
	private static Shape current = Shape.ARROW;

	/** The shape chosen at the end of the last frame. */
	public static volatile Shape lastFrame = Shape.ARROW;

	public static volatile int changes;

	private CursorShapes() {}

	/** Whether the option to change the cursor is shown and on. */
	public static boolean enabled() { return Look121.ALLOW_CURSOR_CHANGES.isShown() && Look121.ALLOW_CURSOR_CHANGES.get(); }

	/** Requests a shape for this frame. */
	public static void request(Shape shape) { if (CursorShapes.asking) CursorShapes.pending = shape; }

	/** The shape last set. */
	public static Shape current() { return CursorShapes.current; }

	/**
	 * The render tick brackets each frame: requests are collected between its start and its end.
	 */
	@SubscribeEvent
	public static void onRenderTick(TickEvent.RenderTickEvent event)
	{
		if (event.phase == TickEvent.Phase.START)
		{
			beginFrame(CursorShapes.enabled());
		}
		else
		{
			endFrame();
		}
	}

	/**
	 * Starts a frame: the request goes back to the arrow, and requests are taken only if enabled.
	 */
	public static void beginFrame(boolean enabled)
	{
		// Each frame starts from the arrow, so a widget that stops asking loses its shape at the
		// next frame's end.
		CursorShapes.pending = Shape.ARROW;
		CursorShapes.asking = enabled;
	}

	/**
	 * Ends a frame and sets the last requested shape, or the arrow if nothing was asked.
	 */
	public static void endFrame()
	{
		// When the option is off, asking stays false and the arrow is set, so turning the option
		// off restores the arrow.
		Shape shape = CursorShapes.asking ? CursorShapes.pending : Shape.ARROW;
		CursorShapes.asking = false;
		CursorShapes.lastFrame = shape;
		CursorShapes.select(shape);
	}

	static void select(Shape shape)
	{
		// set only on changes, and remembered only if the backend took it.
		if (shape != CursorShapes.current && CursorBackend.select(shape))
		{
			CursorShapes.current = shape;
			CursorShapes.changes++;
		}
	}

	/**
	 * Returns the cursor to the arrow.
	 */
	public static void reset()
	{
		// This does not touch asking, so a reset inside a frame can still be overridden by later
		// requests in that frame.
		CursorShapes.pending = Shape.ARROW;
		CursorShapes.select(Shape.ARROW);
	}

	// ---- the widgets ---------------------------------------------------------

	/**
	 * Requests the shape a button asks for under the mouse.
	 */
	public static void button(Object button, int mouseX, int mouseY)
	{
		if (!CursorShapes.asking || !(button instanceof GuiButton)) return;

		GuiButton b = (GuiButton) button;
		Shape shape = CursorShapes.buttonShape(b, mouseX, mouseY);
		if (shape != null)
		{
			CursorShapes.pending = shape;
		}
	}

	/**
	 * The shape a button asks for under the mouse - {@code null} if it asks for none.
	 */
	public static Shape buttonShape(GuiButton b, int mouseX, int mouseY)
	{
		// invisible buttons, and the mouse outside the button.
		if (!b.field_146125_m) return null;
		// Bounds are half-open: a button at x 10 with width 20 covers 10 to 29.
		if (mouseX < b.field_146128_h || mouseY < b.field_146129_i)                            return null;
		if (mouseX >= b.field_146128_h + b.field_146120_f || mouseY >= b.field_146129_i + b.field_146121_g) return null;

		// recipe buttons, the selected recipe tab and the recipe overlay's buttons keep the arrow.
		Class<?> type = b.getClass();
		// These checks come before the disabled check, so these buttons keep the arrow even when
		// disabled.
		if (b instanceof GuiButtonRecipe) return null;
		if (b instanceof GuiButtonRecipeTab && ((GuiButtonRecipeTab) b).func_191754_c()) return null;
		if (type.getName().startsWith("net.minecraft.client.gui.recipebook.GuiRecipeOverlay")) return null;

		if (!b.field_146124_l) return Shape.NOT_ALLOWED;

		// a slider being dragged shows the horizontal resize arrow.
		return Boolean.TRUE.equals(CursorShapes.sliderDragging(b)) ? Shape.RESIZE_EW : Shape.POINTING_HAND;
	}

	/**
	 * Text fields: the I-beam when editable, the not-allowed sign otherwise.
	 */
	public static void textField(GuiTextField field, boolean enabled)
	{
		if (!CursorShapes.asking || !field.func_146176_q()) return;

		// the mouse position in GUI coordinates.
		Minecraft mc = Minecraft.func_71410_x();
		GuiScreen screen = mc.field_71462_r;
		if (screen == null) return;

		// LWJGL's Mouse counts y from the bottom, so y is flipped. Example with a ratio of 4 and a
		// screen 270 high: Mouse y 1079 gives 270 - 269 - 1 = 0, the top row.
		int mouseX = Mouse.getX() * screen.field_146294_l / mc.field_71443_c;
		int mouseY = screen.field_146295_m - Mouse.getY() * screen.field_146295_m / mc.field_71440_d - 1;

		if (mouseX < field.field_146209_f || mouseY < field.field_146210_g) return;
		// Half-open bounds as for buttons; the last request of the frame wins, so a field drawn
		// after a button overrides it.
		if (mouseX >= field.field_146209_f + field.field_146218_h || mouseY >= field.field_146210_g + field.field_146219_i) return;

		CursorShapes.pending = enabled ? Shape.IBEAM : Shape.NOT_ALLOWED;
	}

	/**
	 * The scroll bar of a list: the pointing hand, or the vertical resize arrow while it is dragged.
	 *
	 * @param initialSliderY non-negative while the bar is held
	 * @param dragDelta      negative while the bar itself is dragged
	 */
	public static void list(GuiSlot list, boolean scrolling, int mouseX, int mouseY, int barX, int initialSliderY, float dragDelta)
	{
		if (!CursorShapes.asking || !scrolling || list.func_148135_f() <= 0) return;

		// x is inclusive at both ends, so 7 columns count; y is half-open.
		if (mouseX < barX || mouseX > barX + 6 || mouseY < list.field_148153_b || mouseY >= list.field_148154_c) return;

		// Both conditions must hold for the vertical arrow; merely hovering the bar gives the
		// hand.
		CursorShapes.pending = initialSliderY >= 0 && dragDelta < 0.0F ? Shape.RESIZE_NS : Shape.POINTING_HAND;
	}

	// ---- the screens ---------------------------------------------------------

	/**
	 * Screens whose clickable parts are no buttons: links in chat and books, the creative menu's tabs and
	 * scroll bar, and the enchanting table's options.
	 */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onDrawScreen(GuiScreenEvent.DrawScreenEvent.Post event)
	{
		// Requests outside a frame are dropped here as well as in request.
		if (!CursorShapes.asking) return;

		GuiScreen screen = event.getGui();
		int mouseX = event.getMouseX();
		int mouseY = event.getMouseY();

		try
		{
			if (screen instanceof GuiChat)
			{
				ITextComponent component = Minecraft.func_71410_x().field_71456_v.func_146158_b().func_146236_a(Mouse.getX(), Mouse.getY());
				// insertions count while shift is held.
				if (component != null && CursorShapes.clickable(component.func_150256_b(), GuiScreen.func_146272_n())) CursorShapes.pending = Shape.POINTING_HAND;
			}
			else if (screen instanceof GuiScreenBook)
			{
				ITextComponent component = ((GuiScreenBook) screen).func_175385_b(mouseX, mouseY);

				if (component != null && CursorShapes.clickable(component.func_150256_b(), false)) CursorShapes.pending = Shape.POINTING_HAND;
			}
			else if (screen instanceof GuiContainerCreative)
			{
				CursorShapes.creative((GuiContainerCreative) screen, mouseX, mouseY);
			}
			else if (screen instanceof GuiEnchantment)
			{
				CursorShapes.enchanting((GuiEnchantment) screen, mouseX, mouseY);
			}
		}
		catch (RuntimeException ignored)
		{
			// the cursor keeps what was requested so far.
		}
	}

	/**
	 * Whether the style has a click event, or an insertion if insertions count.
	 */
	static boolean clickable(Style style, boolean insertion)
	{
		return style.func_150235_h() != null || insertion && style.func_179986_j() != null;
	}

	/**
	 * The creative menu: the hand over the other tabs; over the scroll bar the hand, the vertical resize
	 * arrow while scrolling, or the not-allowed sign if the tab does not scroll.
	 */
	private static void creative(GuiContainerCreative screen, int mouseX, int mouseY)
	{
		// Once set, the creative menu keeps whatever shape earlier widgets requested for the rest
		// of the run.
		if (CursorShapes.creativeFailed) return;

		try
		{
			// Both members are looked up together; if either lookup throws, creativeFailed is set,
			// so a half-filled pair is never used.
			if (CursorShapes.overTab == null)
			{
				// both are private in GuiContainerCreative.
				CursorShapes.overTab = ReflectionHelper.findMethod(GuiContainerCreative.class, "isMouseOverTab", "func_147049_a", CreativeTabs.class, int.class, int.class);
				CursorShapes.scrolling = ReflectionHelper.findField(GuiContainerCreative.class, "isScrolling", "field_147066_y");
			}

			int selected = screen.func_147056_g();

			for (CreativeTabs tab : CreativeTabs.field_78032_a)
			{
				if (tab == null || tab.func_78021_a() == selected) continue;   // missing or already selected

				if ((Boolean) CursorShapes.overTab.invoke(screen, tab, mouseX, mouseY))
				{
					CursorShapes.pending = Shape.POINTING_HAND;
					return;
				}
			}

			// only tabs with a scroll bar; the inventory tab has none.
			CreativeTabs tab = selected >= 0 && selected < CreativeTabs.field_78032_a.length ? CreativeTabs.field_78032_a[selected] : null;
			if (tab == null || tab == CreativeTabs.field_78036_m || !tab.func_78017_i()) return;

			// the scroll bar's area.
			int x = screen.getGuiLeft() + 175;
			int y = screen.getGuiTop() + 18;
			if (mouseX < x || mouseY < y || mouseX >= x + 14 || mouseY >= y + 112) return;

			boolean canScroll = ((GuiContainerCreative.ContainerCreative) screen.field_147002_h).func_148328_e();
			// Not-allowed takes precedence over the scrolling state.
			CursorShapes.pending = !canScroll ? Shape.NOT_ALLOWED : CursorShapes.scrolling.getBoolean(screen) ? Shape.RESIZE_NS : Shape.POINTING_HAND;
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			// remember the failure, so that it is not tried again every frame.
			CursorShapes.creativeFailed = true;
			BackportCore.LOGGER.warn("Cursor shapes: the creative menu's tabs are not reachable ({}); they keep the arrow", e.toString());
		}
	}

	private static boolean creativeFailed;

	private static Method overTab;
	private static Field  scrolling;

	/**
	 * The enchanting table: the hand over the options the player can take.
	 */
	private static void enchanting(GuiEnchantment screen, int mouseX, int mouseY)
	{
		ContainerEnchantment container = (ContainerEnchantment) screen.field_147002_h;
		EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
		if (player == null) return;

		int lapis = container.func_178147_e();

		for (int i = 0; i < 3; i++)
		{
			int levels = container.field_75167_g[i];
			// Options with no level cost or with -1 in the second array are skipped.
			if (levels == 0 || container.field_185001_h[i] == -1) continue;

			// Option i (0 to 2) needs a count of at least i + 1; for example, the third option
			// needs 3.
			boolean activated = lapis >= i + 1 && player.field_71068_ca >= levels || player.field_71075_bZ.field_75098_d;
			if (!activated) continue;

			// the option's button area.
			int dx = mouseX - (screen.getGuiLeft() + 60);
			int dy = mouseY - (screen.getGuiTop() + 14 + 19 * i);
			// Options are 108 by 19 and stacked 19 apart, so option 2 starts 52 below the top of
			// the GUI.
			if (dx >= 0 && dy >= 0 && dx < 108 && dy < 19) CursorShapes.pending = Shape.POINTING_HAND;
		}
	}

	/** The boolean drag field of a slider class, by MCP or SRG name, or {@code null}. */
	private static final ClassValue<Field> DRAGGING = new ClassValue<Field>()
	{
		@Override
		protected Field computeValue(Class<?> type)
		{
			// The walk stops below GuiButton, so only subclass fields match; ClassValue caches the
			// result per class, including a null.
			for (Class<?> c = type; c != null && c != GuiButton.class && c != Object.class; c = c.getSuperclass())
			{
				for (String name : new String[] { "dragging", "field_146135_o", "isMouseDown", "field_175228_o"})
				{
					try
					{
						Field f = c.getDeclaredField(name);
						// A field of that name that is not a primitive boolean is passed over, and
						// the next name is tried.
						if (f.getType() != Boolean.TYPE) continue;

						f.setAccessible(true);
						return f;
					}
					catch (final NoSuchFieldException | SecurityException ignored)
					{
					}
				}
			}
			return null;
		}
	};

	/** Whether a slider is being dragged: {@code null} if the button is no slider. */
	static Boolean sliderDragging(GuiButton b)
	{
		final Field f = DRAGGING.get(b.getClass());
		if (f == null) return null;

		try
		{
			return f.getBoolean(b);
		}
		catch (final IllegalAccessException e)
		{
			// An unreadable field is treated like no slider, which gives the hand.
			return null;
		}
	}

	/** Which backend sets the cursor. */
	public static String backend() { return CursorBackend.describe(); }
}
