package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;
import com.midezo.backportcore.presentation.option.OptionStore;
import com.mojang.text2speech.Narrator;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiLanguage;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiOptionButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiScreenOptionsSounds;
import net.minecraft.client.gui.chat.NarratorChatListener;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;

/**
 * Asks the player once, on a first start, what help they want with the game.
 *
 * <p>The prompt replaces the first title screen. Once it is left, the decision
 * is recorded in the option store so it is not shown again.
 */
@SideOnly(Side.CLIENT)
public final class AccessibilityOnboarding {

	public static final String STORE_KEY = "backportcore:onboard_accessibility";

	private boolean checked;

	/** How many times the prompt has been shown. */
	public static volatile int shown;

	/** Whether this start should ask at all. */
	public static boolean pending() {
		// Only the stored value "false" suppresses the prompt. A missing or any other value asks
		// again.
		return VanillaRevisions.accessibilityOnboarding(Presentation.newest(LookArea.OPTIONS))
			&& !"false".equals(OptionStore.get(STORE_KEY));
	}

	static void finished() {
		OptionStore.put(STORE_KEY, "false");
	}

	/**
	 * LOW priority runs after higher-priority handlers, so this sees the screen they set.
	 */
	@SubscribeEvent(priority = EventPriority.LOW)
	public void onOpen(GuiOpenEvent event) {
		if (checked) {
			return;
		}
		// Screens opened before the title screen do not use up the one check.
		if (!(event.getGui() instanceof GuiMainMenu)) {
			return; // undecided until the title screen opens
		}
		// Set before pending() is read, so returning to the title screen later in this session
		// never prompts again, even before the answer is stored.
		checked = true; // asked once, whatever the answer
		if (pending()) {
			event.setGui(new Screen());
			shown++;
			BackportCore.LOGGER.info("Presentation: first start, showing the accessibility onboarding");
		}
	}

	public static final class Screen extends GuiScreen {

		/** The width of the text card, padding included; the text wraps to it. */
		private static final int TEXT_WIDTH = 374;
		private static final int OUTLINE = 0xFFA0A0A0;

		private static final int CONTINUE = 200;
		private static final int NARRATOR = 1;
		private static final int SOUNDS = 2;
		private static final int ACCESSIBILITY = 3;
		private static final int LANGUAGE = 4;

		private List<String> lines;
		private int textX;
		private int textY;
		private int textW;
		private int textH;
		private int ticks;
		private boolean narrated;
		private boolean ended;

		@Override
		public void func_73866_w_() {
			// This method runs again on every resize, so the old buttons must be dropped.
			field_146292_n.clear();
			// The sentence keeps the breaks its translators wrote, and wraps
			// any one of its paragraphs that the width cannot take.
			lines = field_146289_q.func_78271_c(
				I18n.func_135052_a("accessibility.onboarding.screen.title").replace("\\n", "\n"),
				TEXT_WIDTH - 8);
			int widest = 0;
			for (String l : lines) {
				widest = Math.max(widest, field_146289_q.func_78256_a(l));
			}
			// Padding of 4 on each side. Wrapping to TEXT_WIDTH - 8 keeps the card at 374 or less.
			textW = widest + 8;
			textH = lines.size() * field_146289_q.field_78288_b + 8;

			// Centre the text card and the button grid in the space below the
			// logo, above the Continue button.
			int contents = textH + 16 + 56 + 8;
			// 90 keeps the card below the logo and 33 keeps it above Continue, which sits 27 from
			// the bottom. Half the spare height goes above the contents. With a height of 240 and
			// three lines (textH 35), contents is 115 and top is 91. When the screen is too short,
			// the max keeps top at 90 and the grid may overlap Continue.
			int top = 90 + Math.max(0, (field_146295_m - 33 - 90 - contents) / 2);
			textX = field_146294_l / 2 - textW / 2;
			textY = top + 8;
			int gridY = top + textH + 16 + 4;
			int left = field_146294_l / 2 - 154;
			int right = field_146294_l / 2 + 4;

			GuiOptionButton narrator = new GuiOptionButton(NARRATOR, left, gridY + 4,
				GameSettings.Options.NARRATOR, field_146297_k.field_71474_y.func_74297_c(GameSettings.Options.NARRATOR));
			// Disabled when the narrator is not available.
			narrator.field_146124_l = NarratorChatListener.field_193643_a.func_193640_a();
			field_146292_n.add(narrator);
			field_146292_n.add(new IconButton(SOUNDS, right, gridY + 4,
				I18n.func_135052_a("options.sounds"), "icon/music_notes", 16));
			field_146292_n.add(new IconButton(ACCESSIBILITY, left, gridY + 32,
				I18n.func_135052_a("accessibility.onboarding.accessibility.button"), "icon/accessibility", 15));
			field_146292_n.add(new IconButton(LANGUAGE, right, gridY + 32,
				I18n.func_135052_a("options.language"), "icon/language", 15));
			field_146292_n.add(new GuiButton(CONTINUE, field_146294_l / 2 - 75, field_146295_m - 27, 150, 20,
				I18n.func_135052_a("gui.continue")));
		}

		@Override
		public void func_73876_c() {
			ticks++;
			// Waits 40 ticks (two seconds at 20 per second) and for the window to have focus.
			// Until then it keeps checking every tick.
			if (!narrated && ticks >= 40 && Display.isActive()) {
				narrated = true;
				say(I18n.func_135052_a("accessibility.onboarding.screen.narrator"));
			}
		}

		@Override
		protected void func_146284_a(GuiButton button) throws IOException {
			// Disabled buttons do nothing, including through Enter.
			if (!button.field_146124_l) {
				return;
			}
			switch (button.field_146127_k) {
				case NARRATOR:
					// Cycle the narrator mode and save it.
					field_146297_k.field_71474_y.func_74306_a(GameSettings.Options.NARRATOR, 1);
					button.field_146126_j = field_146297_k.field_71474_y.func_74297_c(GameSettings.Options.NARRATOR);
					// Writes the options file so the new mode survives a restart.
					field_146297_k.field_71474_y.func_74303_b();
					break;
				case SOUNDS:
					// The parent is a new title screen, so backing out of these screens does not
					// bring the prompt back.
					leave(new GuiScreenOptionsSounds(new GuiMainMenu(), field_146297_k.field_71474_y));
					break;
				case ACCESSIBILITY:
					leave(OptionsListScreen.accessibility(new GuiMainMenu()));
					break;
				case LANGUAGE:
					leave(new GuiLanguage(new GuiMainMenu(), field_146297_k.field_71474_y, field_146297_k.func_135016_M()));
					break;
				case CONTINUE:
					leave(new GuiMainMenu());
					break;
				default:
					break;
			}
		}

		@Override
		protected void func_73869_a(char typedChar, int keyCode) throws IOException {
			if (keyCode == Keyboard.KEY_ESCAPE) {
				leave(new GuiMainMenu());
				return;
			}
			// Enter presses the narrator button, so it can be toggled without
			// the mouse.
			if ((keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER)
				&& !field_146292_n.isEmpty()) {
				// The narrator button must stay the first one added in func_73866_w_, or Enter
				// presses another button.
				GuiButton narrator = field_146292_n.get(0);
				if (narrator.field_146124_l) {
					// Called directly, func_146284_a plays no click, so the sound is played here.
					narrator.func_146113_a(field_146297_k.func_147118_V());
					func_146284_a(narrator);
				}
			}
		}

		private void leave(GuiScreen next) {
			// ended makes finished() run once. It is set before the screen switch, which closes
			// this screen through func_146281_b.
			if (!ended) {
				ended = true;
				finished();
				// Stop any narration of the prompt that is still queued.
				clearNarrator();
			}
			field_146297_k.func_147108_a(next);
		}

		@Override
		public void func_146281_b() {
			// Closing the screen any other way still records the prompt as
			// answered, so it does not return on the next start.
			if (!ended) {
				ended = true;
				finished();
			}
		}

		@Override
		public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
			func_146276_q_();
			drawLogo();
			// The fill is inset by 1 so the four outline lines below frame it.
			Gui.func_73734_a(textX + 1, textY + 1, textX + textW - 1, textY + textH - 1, 0xFF000000);
			func_73730_a(textX, textX + textW - 1, textY, OUTLINE);
			func_73730_a(textX, textX + textW - 1, textY + textH - 1, OUTLINE);
			func_73728_b(textX, textY, textY + textH - 1, OUTLINE);
			func_73728_b(textX + textW - 1, textY, textY + textH - 1, OUTLINE);
			// 4 of the 8 padding sits above the first line.
			int y = textY + 4;
			for (String l : lines) {
				// Centred on the screen, which is also the card's centre.
				func_73732_a(field_146289_q, l, field_146294_l / 2, y, 0xFFFFFF);
				y += field_146289_q.field_78288_b;
			}
			super.func_73863_a(mouseX, mouseY, partialTicks);
		}

		/**
		 * Draws the title logo and the edition strip in the layout the current
		 * title logo revision uses.
		 */
		private void drawLogo() {
			GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
			GlStateManager.func_179147_l();
			field_146297_k.func_110434_K().func_110577_a(new ResourceLocation("textures/gui/title/minecraft.png"));
			if (TitleLogo.layout() == VanillaRevisions.TitleLogo.LOGO_1_20) {
				func_146110_a(field_146294_l / 2 - 128, 30, 0.0F, 0.0F, 256, 44, 256.0F, 64.0F);
				field_146297_k.func_110434_K().func_110577_a(new ResourceLocation("textures/gui/title/edition.png"));
				func_146110_a(field_146294_l / 2 - 64, 67, 0.0F, 0.0F, 128, 14, 128.0F, 16.0F);
			} else {
				int x = field_146294_l / 2 - 137;
				func_73729_b(x, 30, 0, 0, 155, 44);
				func_73729_b(x + 155, 30, 0, 45, 155, 44);
				field_146297_k.func_110434_K().func_110577_a(new ResourceLocation("textures/gui/title/edition.png"));
				func_146110_a(x + 88, 67, 0.0F, 0.0F, 98, 14, 128.0F, 16.0F);
			}
			GlStateManager.func_179084_k();
		}

		@Override
		public boolean func_73868_f() {
			return false;
		}
	}

	/**
	 * A button with a sprite from the game's resources drawn at its right
	 * edge. The sprite is looked up once; when it is missing, the button is
	 * drawn as a plain one.
	 */
	static final class IconButton extends GuiButton {

		private final ResourceLocation sprite;
		private final int size;
		private Boolean present;

		IconButton(int id, int x, int y, String text, String sprite, int size) {
			super(id, x, y, 150, 20, text);
			this.sprite = new ResourceLocation("textures/gui/sprites/" + sprite + ".png");
			this.size = size;
		}

		private boolean hasSprite(Minecraft mc) {
			// Checked on the first draw only; a sprite that appears or goes later is not seen.
			if (present == null) {
				try {
					// The stream is opened only to test that the sprite exists.
					mc.func_110442_L().func_110536_a(sprite).close();
					present = true;
				} catch (IOException e) {
					present = false;
				}
			}
			return present;
		}

		@Override
		public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
			if (!field_146125_m || !hasSprite(mc)) {
				super.func_191745_a(mc, mouseX, mouseY, partialTicks);
				return;
			}
			// GuiButton draws and centres its own label. Let it draw nothing,
			// then draw the label and the sprite here.
			String text = field_146126_j;
			field_146126_j = "";
			super.func_191745_a(mc, mouseX, mouseY, partialTicks);
			field_146126_j = text;
			// Disabled, hovered and normal label colours, as GuiButton uses them.
			int color = !field_146124_l ? 10526880
				: field_146123_n ? 16777120 : 14737632;
			int textLeft = field_146128_h + 2;
			// Centred on the strip the image leaves.
			int textRight = field_146128_h + field_146120_f - size - 4;
			func_73732_a(mc.field_71466_p, text, (textLeft + textRight) / 2,
				field_146129_i + (field_146121_g - 8) / 2,
				VanillaRevisions.buttonTextColor(color));
			GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
			GlStateManager.func_179147_l();
			mc.func_110434_K().func_110577_a(sprite);
			// 2 in from the right edge, centred on the button's height.
			func_146110_a(field_146128_h + field_146120_f - size - 2, field_146129_i + field_146121_g / 2 - size / 2,
				0.0F, 0.0F, size, size, size, size);
			GlStateManager.func_179084_k();
		}
	}

	/** Reads the game's narrator instance out of NarratorChatListener. */
	private static Object narrator() throws ReflectiveOperationException {
		return ReflectionHelper.findField(NarratorChatListener.class, "narrator", "field_192580_a")
			.get(NarratorChatListener.field_193643_a);
	}

	/** Speaks the text through the game's narrator when the narrator is active. */
	static void say(String text) {
		if (!NarratorChatListener.field_193643_a.func_193640_a()) {
			return;
		}
		try {
			((Narrator) narrator()).say(text);
		} catch (ReflectiveOperationException | RuntimeException e) {
			BackportCore.LOGGER.debug("Presentation: could not narrate the onboarding", e);
		}
	}

	/** Clears any speech still queued on the game's narrator. */
	static void clearNarrator() {
		try {
			((Narrator) narrator()).clear();
		} catch (ReflectiveOperationException | RuntimeException e) {
			BackportCore.LOGGER.debug("Presentation: could not clear the narrator", e);
		}
	}

}
