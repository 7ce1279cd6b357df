package com.midezo.backportcore.presentation.versions.client;

import com.midezo.backportcore.presentation.LegacyCopies;
import com.midezo.backportcore.presentation.client.DebugText;
import com.midezo.backportcore.presentation.client.FogPipeline;
import com.midezo.backportcore.presentation.versions.Look118;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Client-only modern behaviours that need an event or tick on the client side:
 *
 * <ul>
 *   <li><b>1.18</b> Cloud height and the hiding of lightning flashes in the
 *       sky colour.</li>
 *   <li><b>1.18.1</b> Terrain fog that starts farther out.</li>
 *   <li><b>1.18.2</b> Block and chunk debug rows.</li>
 *   <li>The autosave indicator HUD: "Saving world", fed by
 *       {@link WorldEvent.Save} and {@link TickEvent}.</li>
 * </ul>
 */
public final class Look118Client {

  static final String LEGACY = "com.midezo.cavesandcliffsbackport.lookfeel.client.LookAndFeelClient";
  private Look118Client() {}

  static void init() {
    // cloud height, and lightning flashes taken back out of the sky colour.
    FogPipeline.add("1.18", "clouds at 192, lightning flashes", new FogPipeline.Step() {
      @Override
      public void clouds(FogPipeline.Clouds clouds) {
        // The current height is passed in, so Look118.cloudHeight decides per dimension and may
        // return it unchanged.
        clouds.height = Look118.cloudHeight(clouds.provider.getDimension(), clouds.height);
      }

      @Override
      public void sky(FogPipeline.Sky sky) {
        // Runs only while func_175658_ac() is positive, and only when the option is both shown and
        // on.
        if (Look118.HIDE_LIGHTNING_FLASHES.isShown()
            && Look118.HIDE_LIGHTNING_FLASHES.get()
            && sky.world != null && sky.world.func_175658_ac() > 0) {
          // undoLightningFlash works on the array, which is then read back, so the three channels
          // are copied out first and copied back in afterwards.
          double[] rgb = {sky.red, sky.green, sky.blue};
          Look118.undoLightningFlash(rgb, sky.world.func_175658_ac(), sky.partialTicks);
          sky.red = rgb[0];
          sky.green = rgb[1];
          sky.blue = rgb[2];
          flashesHidden++;
        }
      }
    });
    FogPipeline.add("1.18.1", "fog starts farther out", new FogPipeline.Step() {
      @Override
      public void distance(FogPipeline.Distance d) {
        // only when no fog start was set yet and the fog is not thick here.
        if (d.fogMode != -1 && Float.isNaN(d.start()) && !thickFog(d.entity)) {
          d.set(Look118.terrainFogStart(d.far), Look118.terrainFogEnd(d.far));
        }
      }
    });
    DebugText.add("1.18.2", "block and chunk rows", Look118Client::debugText);
    if (LegacyCopies.coreRuns(LEGACY)) {
      MinecraftForge.EVENT_BUS.register(new AutosaveIndicator());
    }
  }

  /** Whether the fog is thick: no world or entity, dimension fog at the entity, or a fog-creating boss bar. */
  private static boolean thickFog(Entity entity) {
    Minecraft mc = Minecraft.func_71410_x();
    return mc.field_71441_e == null || entity == null
        || mc.field_71441_e.field_73011_w.func_76568_b((int) entity.field_70165_t, (int) entity.field_70161_v)
        || mc.field_71456_v.func_184046_j().func_184056_f();
  }

  /** Replaces the "Block: " and "Chunk: " rows. */
  static void debugText(DebugText.Lines lines) {
    Entity e = lines.mc.func_175606_aa();
    if (e == null) {
      return;
    }
    // The position uses the bottom of the bounding box rather than the eyes, so both rows report
    // the block at the entity's feet.
    BlockPos pos = new BlockPos(e.field_70165_t, e.func_174813_aQ().field_72338_b, e.field_70161_v);
    int block = DebugText.Lines.find(lines.left, "Block: ");
    int chunk = DebugText.Lines.find(lines.left, "Chunk: ");
    // Each row is rewritten only when it is present; a missing row is never added.
    if (block >= 0) {
      lines.left.set(block, Look118.blockRow(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()));
    }
    if (chunk >= 0) {
      lines.left.set(chunk, Look118.chunkRow(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()));
    }
    debugEdits++;
  }

  /**
   * In-world autosave indicator. Any {@link WorldEvent.Save} on the
   * integrated server sets the saving flag and counts a save; the
   * {@link TickEvent.ServerTickEvent} END clears the flag. The client tick
   * steps the indicator towards shown while a save is flagged or counted.
   */
  public static final class AutosaveIndicator {

    /** Set by a server-side world save, cleared at the end of each server tick. */
    private static volatile boolean saving;
    /** Number of server-side world saves seen. */
    private static volatile int saves;

    private int seenSaves;
    private float indicator;
    private float lastIndicator;

    @SubscribeEvent
    public void onSave(WorldEvent.Save event) {
      World world = event.getWorld();
      // Client-side worlds are skipped, and nothing is flagged or counted unless func_71387_A() is
      // true.
      if (world.field_72995_K || !Minecraft.func_71410_x().func_71387_A()) {
        return;
      }
      // These are static and volatile because the server thread writes them and the client thread
      // reads them. Every instance shares the same values.
      saving = true;
      saves++;
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
      if (event.phase == TickEvent.Phase.END) {
        saving = false;
      }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
      if (event.phase != TickEvent.Phase.END) {
        return;
      }
      Minecraft mc = Minecraft.func_71410_x();
      // the save count also catches saves that started and ended between
      // two client ticks.
      int now = saves;
      boolean showSaving = mc.func_71387_A() && (saving || now != seenSaves);
      // seenSaves catches up every tick, so each new save forces the flag for exactly one tick.
      // Example: if saves goes from 3 to 4 between two ticks while saving is already cleared, this
      // tick is flagged and the next is not.
      seenSaves = now;
      // The previous value is kept before stepping, so the overlay can blend between the two by
      // partial tick.
      lastIndicator = indicator;
      indicator = Look118.autosaveStep(indicator, showSaving);
    }

    @SubscribeEvent
    public void onOverlay(RenderGameOverlayEvent.Post event) {
      if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) {
        return;
      }
      Minecraft mc = Minecraft.func_71410_x();
      if (mc.field_71474_y.field_74319_N || !Look118.AUTOSAVE_INDICATOR.isShown()
              || !Look118.AUTOSAVE_INDICATOR.get()
          || indicator <= 0.0F && lastIndicator <= 0.0F) {
        return;
      }
      int alpha = Look118.autosaveAlpha(lastIndicator, indicator, event.getPartialTicks());
      // An alpha of 8 or below is skipped. FontRenderer draws a colour whose top six bits are all
      // zero as fully opaque, so a near-zero alpha would flash at full strength.
      if (alpha <= 8) {
        return;
      }
      ScaledResolution res = event.getResolution();
      FontRenderer font = mc.field_71466_p;
      // the vanilla saving message in the bottom right corner.
      String text = I18n.func_135052_a("menu.savingLevel");
      GlStateManager.func_179147_l();
      GlStateManager.func_187428_a(
          GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
          GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
      // Right-aligned 10 pixels in from the right edge and 15 up from the bottom. The alpha goes
      // into the top byte; for example, 128 gives 0x80FFFFFF.
      font.func_175063_a(text, res.func_78326_a() - font.func_78256_a(text) - 10,
          res.func_78328_b() - 15, 0xFFFFFF | alpha << 24);
      GlStateManager.func_179084_k();
      indicatorFrames++;
    }
  }

  /** Frames in which the autosave indicator was drawn. */
  public static volatile int indicatorFrames;
  /** Sky renders whose lightning flash was taken back out. */
  public static volatile int flashesHidden;
  /** Debug text passes (block and chunk rows). */
  public static volatile int debugEdits;
}
