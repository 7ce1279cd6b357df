package com.midezo.backportcore.presentation.versions.client;

import com.midezo.backportcore.presentation.Contribution;
import com.midezo.backportcore.presentation.LegacyCopies;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.client.DebugParts;
import com.midezo.backportcore.presentation.client.DebugText;
import com.midezo.backportcore.presentation.client.PresentationHooks;
import com.midezo.backportcore.presentation.versions.Look116;

import java.lang.reflect.Field;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiCreateWorld;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiWorldSelection;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.init.MobEffects;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.GameType;
import net.minecraft.world.WorldEntitySpawner;
import net.minecraft.world.WorldServer;
import net.minecraftforge.client.event.FOVUpdateEvent;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

/**
 * Client-only 1.16 behaviours:
 *
 * <ul>
 *   <li>(Menus) Opening the world selection from the main menu with no saved
 *       worlds goes straight to the create world screen, via
 *       {@link GuiOpenEvent}.</li>
 *   <li>The nausea overlay drawn at the strength left by the screen effect
 *       scale, hooked at {@link RenderGameOverlayEvent.Pre} {@code ALL}, and
 *       FOV changes scaled by the FOV effect scale.</li>
 *   <li>{@link #gameModeSwitcher()} and {@link #spectatorToggle()} bound to
 *       F3+F4 and F3+N, permission-gated.</li>
 *   <li>Debug text: targeted block and fluid coordinates, server-side spawn
 *       counts.</li>
 * </ul>
 */
public final class Look116Client {

  static final String LEGACY = "com.midezo.netherupdatebackport.lookfeel.client.LookAndFeelClient";
  static final ResourceLocation NAUSEA = new ResourceLocation("backportcore", "look/1.16/textures/misc/nausea.png");
  private Look116Client() {}

  static void init() {
    Contribution v116 = Presentation.core("1.16");
    v116.debugKey(Keyboard.KEY_F4, "debug.gamemodes.help", Look116Client::gameModeSwitcher);
    v116.debugKey(Keyboard.KEY_N, "debug.creative_spectator.help", Look116Client::spectatorToggle);

    DebugText.add("1.16",
        "spawn counts, targeted block coordinates",
        Look116Client::debugText);

    // PreviousGameMode is registered whatever the legacy check says, because the F3+N toggle reads
    // it. When coreRuns reports false for LEGACY, Handlers stay unregistered, so the FOV scaling,
    // the nausea overlay and the menu redirect are all off.
    MinecraftForge.EVENT_BUS.register(new PreviousGameMode());
    if (LegacyCopies.coreRuns(LEGACY)) {
      MinecraftForge.EVENT_BUS.register(new Handlers());
    }
  }

  /**
   * Customized running debug text for 1.16.
   *
   * <ul>
   *   <li>Right: a targeted block row above the block id, and the targeted
   *       fluid row overwritten with the coordinates of a ray cast that
   *       stops on liquids.</li>
   *   <li>Left: server-side spawn counts (chunks + monster/creature/ambient/water
   *       creatures) next to the local difficulty row. Single player only; the
   *       server's internals are reached reflectively and any failure
   *       just drops the row.</li>
   * </ul>
   */
  static void debugText(DebugText.Lines lines) {
    Minecraft mc = lines.mc;

    // drop the "Looking at" rows
    int looking;
    // Loops until find reports no match, so every "Looking at" row is removed, not just the first.
    while ((looking = DebugText.Lines.find(lines.left, "Looking at")) >= 0) {
      lines.left.remove(looking);
    }

    // the targeted block coordinates, right above the block id row
    RayTraceResult hit = mc.field_71476_x;
    if (hit != null && hit.field_72313_a == RayTraceResult.Type.BLOCK && hit.func_178782_a() != null
        && mc.field_71441_e != null) {
      BlockPos pos = hit.func_178782_a();
      String id = String.valueOf(Block.field_149771_c.func_177774_c(mc.field_71441_e.func_180495_p(pos)
          .func_177230_c()));
      String line = TextFormatting.UNDERLINE + "Targeted Block: " + pos.func_177958_n() + ", "
          + pos.func_177956_o() + ", " + pos.func_177952_p();
      int at = lines.right.indexOf(id);
      // An id row at index 0, or one that is absent, gets no coordinate row, because the check
      // reads the row above it.
      if (at > 0) {
        // reuse the slot when the row is already ours (a redraw must not
        // stack a second coordinate row).
        String before = lines.right.get(at - 1);
        if (before != null && before.contains("Targeted Block")) {
          lines.right.set(at - 1, line);
        } else {
          lines.right.add(at, line);
        }
      }
    }

    // the targeted fluid row gets the coordinates of a 20-block ray cast
    // from the eyes that stops on liquids.
    int fluid = DebugText.Lines.find(lines.right, TextFormatting.UNDERLINE + "Targeted Fluid");
    if (fluid >= 0 && mc.func_175606_aa() != null && mc.field_71441_e != null) {
      Entity eye = mc.func_175606_aa();
      Vec3d from = eye.func_174824_e(lines.partialTicks);
      Vec3d look = eye.func_70676_i(lines.partialTicks);
      // The look vector is scaled by 20 before it is added, so the cast ends 20 blocks out. A hit
      // beyond that leaves the fluid row as vanilla wrote it.
      Vec3d far = from.func_72441_c(look.field_72450_a * 20.0, look.field_72448_b * 20.0, look.field_72449_c * 20.0);
      RayTraceResult liquid = mc.field_71441_e.func_147447_a(from, far, true, false, false);
      // That trace stops only on source liquid; flowing liquid before its hit counts too.
      BlockPos flowing = DebugParts.firstLiquid(mc.field_71441_e, from, liquid != null ? liquid.field_72307_f : far);
      if (flowing != null) liquid = new RayTraceResult(new Vec3d(flowing), EnumFacing.UP, flowing);
      if (liquid != null && liquid.func_178782_a() != null) {
        BlockPos pos = liquid.func_178782_a();
        lines.right.set(fluid, TextFormatting.UNDERLINE + "Targeted Fluid: " + pos.func_177958_n() + ", "
            + pos.func_177956_o() + ", " + pos.func_177952_p());
      }
    }

    // server-side spawn counts next to the local difficulty row, single
    // player only (on a multiplayer client the integrated server does not
    // exist).
    IntegratedServer server = mc.func_71401_C();
    int difficulty = DebugText.Lines.find(lines.left, "Local Difficulty: ");
    if (server != null && mc.field_71439_g != null && difficulty >= 0) {
      // The world is looked up by the player's dimension, so the counts follow the dimension the
      // player is in. A null world or a reflective failure adds no row.
      String spawn = spawnLine(server.func_71218_a(mc.field_71439_g.field_71093_bK));
      if (spawn != null) {
        lines.left.add(difficulty + 1, spawn);
      }
    }
    // Counts every pass, including passes that changed nothing.
    debugEdits++;
  }

  /**
   * Builds the "SC: chunks, M: n, C: n, A: n, W: n" row, or null when the internal
   * fields are not present in the running version (dropping the row beats crashing
   * the gui, the debug text is called every rendered frame).
   */
  private static Field spawner;
  private static Field eligible;

  /**
   * Example row: "SC: 289, M: 12, C: 4, A: 1, W: 0". Any exception, whether from the reflection or
   * from the counts, yields null.
   */
  static String spawnLine(WorldServer world) {
    if (world == null) {
      return null;
    }
    try {
      // Looked up once and cached in statics for every later frame. Only spawner is checked to
      // decide whether to look up again.
      if (spawner == null) {
        spawner = ReflectionHelper.findField(WorldServer.class, "entitySpawner", "field_175742_R");
        eligible = ReflectionHelper.findField(WorldEntitySpawner.class, "eligibleChunksForSpawning", "field_77193_b");
      }
      int chunks = ((Set<?>) eligible.get(spawner.get(world))).size();
      // the first letter of the creature type is the abbreviation:
      // M/C/A/W (monster, creature, ambient, water creature).
      StringBuilder s = new StringBuilder("SC: ").append(chunks);
      for (EnumCreatureType type : new EnumCreatureType[]{
          EnumCreatureType.MONSTER, EnumCreatureType.CREATURE,
          EnumCreatureType.AMBIENT, EnumCreatureType.WATER_CREATURE}) {
        // The letter comes from the enum constant's name, so reordering the array changes the row
        // order but not the letters.
        s.append(", ").append(Character.toUpperCase(type.name().charAt(0)))
            .append(": ").append(world.countEntities(type, true));
      }
      return s.toString();
    } catch (Exception ignored) {
      return null;
    }
  }

  /** F3+F4 handler: opens the game mode switcher, permission-gated, client-side. */
  public static boolean gameModeSwitcher() {
    Minecraft mc = Minecraft.func_71410_x();
    if (mc.field_71439_g == null) {
      return false;
    }
    // A denied permission still returns true, so the key counts as handled. The method returns
    // false only when there is no player.
    if (!mc.field_71439_g.func_70003_b(2, "")) {
      PresentationHooks.debugFeedback("debug.gamemodes.error");
    } else {
      mc.func_147108_a(new GuiGameModeSwitcher());
    }
    return true;
  }

  /**
   * F3+N handler: toggle spectator, and back to the previous non-spectator
   * mode, permission-gated.
   */
  static boolean spectatorToggle() {
    Minecraft mc = Minecraft.func_71410_x();
    if (mc.field_71439_g == null) {
      return false;
    }
    if (!mc.field_71439_g.func_70003_b(2, "")) {
      PresentationHooks.debugFeedback("debug.creative_spectator.error");
    } else if (!mc.field_71439_g.func_175149_v()) {
      mc.field_71439_g.func_71165_d("/gamemode spectator");
    } else {
      GameType previous = PreviousGameMode.get();
      // With no remembered mode, or with NOT_SET or SPECTATOR, the toggle falls back to creative,
      // so it never sends spectator again while already in spectator.
      if (previous == null || previous == GameType.NOT_SET || previous == GameType.SPECTATOR) {
        previous = GameType.CREATIVE;
      }
      mc.field_71439_g.func_71165_d("/gamemode " + previous.func_77149_b());
    }
    return true;
  }

  /**
   * Event handlers for the FOV effect scale, the scaled nausea overlay and
   * the redirect from the world selection to world creation.
   */
  public static final class Handlers {

    /**
     * LOWEST priority runs this after the other FOV handlers, so their final value is what gets
     * scaled. Example: scale 0.5 turns 1.3 into 1.15. At scale 1 or above the value is left alone.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onFov(FOVUpdateEvent event) {
      float scale = Look116.fovEffectScale();
      if (scale < 1.0F) {
        event.setNewfov(1.0F + scale * (event.getNewfov() - 1.0F));
      }
    }

    @SubscribeEvent
    public void onOverlay(RenderGameOverlayEvent.Pre event) {
      if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) {
        return;
      }
      Minecraft mc = Minecraft.func_71410_x();
      EntityPlayerSP player = mc.field_71439_g;
      // only drawn while nauseous and the screen effect scale is below full,
      // at the strength the scale leaves.
      float scale = Look116.screenEffectScale();
      if (player == null || scale >= 1.0F || !player.func_70644_a(MobEffects.field_76431_k)) {
        return;
      }
      // Interpolated from field_71080_cy toward field_71086_bY by the partial tick. The strength
      // passed on is reduced by the scale; for example, 0.8 at scale 0.25 gives 0.6.
      float portal = player.field_71080_cy
          + (player.field_71086_bY - player.field_71080_cy) * event.getPartialTicks();
      if (portal > 0.0F) {
        drawConfusion(mc, event.getResolution().func_78326_a(),
            event.getResolution().func_78328_b(), portal * (1.0F - scale));
      }
    }

    /**
     * Menus hook:
     *
     * <ul>
     *   <li>1.16: opening the world selection from the main menu with no
     *       saved worlds goes to the create world screen instead</li>
     * </ul>
     */
    @SubscribeEvent
    public void onGuiOpen(GuiOpenEvent event) {
      // Only a world selection opened from the main menu is redirected. The same screen opened
      // from anywhere else passes through.
      if (event.getGui() instanceof GuiWorldSelection
          && Minecraft.func_71410_x().field_71462_r instanceof GuiMainMenu
          && Presentation.isAtLeast(LookArea.MENUS, "1.16")
          ) {
        if (noWorlds(Minecraft.func_71410_x())) {
          event.setGui(new GuiCreateWorld(null));
          createWorldRedirects++;
        }
      }
    }
  }

  /**
   * Draws the nausea texture as a centered full-screen quad sized by the
   * strength, with additive blending, no depth test and the strength as
   * colour factor.
   */
  private static void drawConfusion(Minecraft mc, int width, int height, float strength) {
    // The size runs from 2 at strength 0 down to 1 at strength 1, and the quad stays centered.
    // Example: width 320 at strength 0.5 gives size 1.5, w 480 and x -80, so the quad overhangs
    // each side by 80.
    double size = 2.0 + -1.0 * strength;
    double w = width * size;
    double h = height * size;
    double x = (width - w) / 2.0;
    double y = (height - h) / 2.0;
    // Depth test and depth writes are turned off, so depth already in the buffer does not clip the
    // quad and the quad does not clip later HUD drawing.
    GlStateManager.func_179097_i();
    GlStateManager.func_179132_a(false);
    GlStateManager.func_179147_l();
    GlStateManager.func_187428_a(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE,
        GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
    // With ONE/ONE blending the colour is added to the screen. The factors scale with strength, so
    // strength 0 adds nothing and strength 1 adds at most 0.2, 0.4 and 0.2 of the texture.
    GlStateManager.func_179131_c(0.2F * strength, 0.4F * strength, 0.2F * strength, 1.0F);
    mc.func_110434_K().func_110577_a(NAUSEA);
    Tessellator tessellator = Tessellator.func_178181_a();
    BufferBuilder buffer = tessellator.func_178180_c();
    buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181707_g);
    buffer.func_181662_b(x, y + h, -90.0D).func_187315_a(0.0D, 1.0D).func_181675_d();
    buffer.func_181662_b(x + w, y + h, -90.0D).func_187315_a(1.0D, 1.0D).func_181675_d();
    buffer.func_181662_b(x + w, y, -90.0D).func_187315_a(1.0D, 0.0D).func_181675_d();
    buffer.func_181662_b(x, y, -90.0D).func_187315_a(0.0D, 0.0D).func_181675_d();
    tessellator.func_78381_a();
    // restore the default colour, blend and depth state.
    GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    GlStateManager.func_187428_a(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
        GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
    GlStateManager.func_179084_k();
    GlStateManager.func_179132_a(true);
    GlStateManager.func_179126_j();
    // Counted only when a quad was actually drawn.
    nauseaFrames++;
  }

  /** Nausea overlays drawn by {@link #drawConfusion}. */
  public static volatile int nauseaFrames;
  /** Redirects from the menu to world generation. */
  public static volatile int createWorldRedirects;
  /** Debug text passes (spawn rows, block/fluid coordinates). */
  public static volatile int debugEdits;

  /**
   * Whether the player has no worlds at all. False when the probe itself fails,
   * so a broken save scan never redirects the menu.
   */
  public static boolean noWorlds(Minecraft mc) {
    try {
      return mc.func_71359_d().func_75799_b().isEmpty();
    } catch (Exception e) {
      return false;
    }
  }

}
