// Stand-in for net.minecraft.client.Minecraft (net.minecraft): the client singleton; holds settings, screens, world and player, runs client ticks.
package net.minecraft.client;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import javax.annotation.Nullable;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import net.minecraft.client.audio.MusicTicker;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.gui.toasts.GuiToast;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.particle.ParticleManager;
import net.minecraft.client.renderer.BlockRendererDispatcher;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.renderer.debug.DebugRenderer;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.resources.DefaultResourcePack;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.IResourcePack;
import net.minecraft.client.resources.LanguageManager;
import net.minecraft.client.resources.ResourcePackRepository;
import net.minecraft.client.resources.SimpleReloadableResourceManager;
import net.minecraft.client.resources.data.MetadataSerializer;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.profiler.Profiler;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.FrameTimer;
import net.minecraft.util.IThreadListener;
import net.minecraft.util.Session;
import net.minecraft.world.storage.ISaveFormat;
import net.minecraft.world.storage.SaveFormatOld;
import net.minecraft.util.MouseHelper;
import net.minecraft.util.Timer;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.GameType;
import net.minecraft.world.WorldSettings;
import net.minecraft.world.WorldType;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class Minecraft implements IThreadListener {
    private static Minecraft field_71432_P;

    public final File field_71412_D;
    public GameSettings field_71474_y;
    @Nullable public GuiScreen field_71462_r;
    public EntityPlayerSP field_71439_g;
    public WorldClient field_71441_e;
    public PlayerControllerMP field_71442_b;
    public FontRenderer field_71466_p;
    public GuiIngame field_71456_v;
    public int field_71443_c = 854;
    public int field_71440_d = 480;
    public boolean field_71415_G;
    public MouseHelper field_71417_B;
    public final Profiler field_71424_I = new Profiler();
    public String field_71426_K = "";
    public RayTraceResult field_71476_x;
    public Entity field_147125_j;
    public LoadingScreenRenderer field_71461_s;

    // Render-side parts: filled by the start or the renderer stand-in; nothing here draws.
    public RenderGlobal field_71438_f;
    public EntityRenderer field_71460_t;
    public ParticleManager field_71452_i;
    public DebugRenderer field_184132_p;
    public TextureManager field_71446_o;
    public RenderItem field_175621_X;
    public ItemRenderer field_175620_Y;
    public RenderManager field_175616_W;
    public BlockRendererDispatcher field_175618_aM;
    public TextureMap field_147128_au;
    public Framebuffer field_147124_at;
    private final FrameTimer field_181542_y = new FrameTimer();
    private Entity field_175622_Z;

    private final Timer field_71428_T = new Timer(20.0F);
    private boolean field_71431_Q;
    private int field_71436_X = 854;
    private int field_71435_Y = 480;
    private boolean field_184129_aV;
    private long field_83002_am = -1L;
    private String field_71465_an = "root";
    private final List<IResourcePack> field_110449_ao = new ArrayList<>();
    private final DefaultResourcePack field_110450_ap;
    private final MetadataSerializer field_110452_an = new MetadataSerializer();
    private final ResourcePackRepository field_110448_aq;
    private final SimpleReloadableResourceManager field_110451_am;
    private final LanguageManager field_135017_as;
    private final SoundHandler field_147127_av;
    private MusicTicker field_147126_aw;
    private final GuiToast field_193034_aS;
    private IntegratedServer field_71437_Z;
    private Session field_71449_j = new Session("Player", "00000000-0000-0000-0000-000000000000", "0", "legacy");
    private final ISaveFormat field_71469_aa;
    private NetHandlerPlayClient connection;
    private ServerData field_71422_O;
    private boolean demo;
    private volatile boolean running = true;
    private boolean field_147123_G;

    private final Queue<ListenableFutureTask<?>> field_152351_aB = new ArrayDeque<>();
    /**
     * Every runScheduledTasks call overwrites this, so whichever thread runs the queue becomes the
     * client thread. The real client fixes its thread once, when it is built.
     */
    private Thread field_152352_aC = Thread.currentThread();
    private float renderPartialTicks;
    private static int field_71470_ab;
    private int fpsFrames;
    private long fpsSince = -1L;
    private static final long START_NANOS = System.nanoTime();

    /** Creates the client with its game folder (options.txt, resourcepacks/, saves/ live there) and makes it the singleton. */
    public Minecraft(File gameDir) {
        // The real client is built from its launch configuration and loads resources later in its
        // start-up, but this constructor sets up and reloads the resource packs at once.
        field_71432_P = this;
        this.field_71412_D = gameDir;
        gameDir.mkdirs();
        this.field_110450_ap = new DefaultResourcePack();
        this.field_110449_ao.add(field_110450_ap);
        this.field_110451_am = new SimpleReloadableResourceManager(field_110452_an);
        this.field_71469_aa = new SaveFormatOld(new File(gameDir, "saves"));
        this.field_71474_y = new GameSettings(this, gameDir);
        this.field_110448_aq = new ResourcePackRepository(new File(gameDir, "resourcepacks"), field_110450_ap, field_110452_an, field_71474_y);
        this.field_135017_as = new LanguageManager(field_110452_an, field_71474_y.field_74363_ab);
        this.field_110451_am.func_110542_a(field_135017_as);
        this.field_147127_av = new SoundHandler(field_110451_am, field_71474_y);
        this.field_110451_am.func_110542_a(field_147127_av);
        this.field_147126_aw = new MusicTicker(this);
        this.field_71466_p = new FontRenderer(field_71474_y, null, null, false);
        this.field_110451_am.func_110542_a(field_71466_p);
        this.field_71456_v = new net.minecraftforge.client.GuiIngameForge(this);
        this.field_193034_aS = new GuiToast(this);
        this.field_71461_s = new LoadingScreenRenderer(this);
        this.field_71417_B = new MouseHelper();
        this.func_110436_a();
    }

    /** Asks the game to stop (the start's loop ends when this is false). */
    public void func_71400_g() {
        this.running = false;
    }

    public boolean isRunning() {
        return this.running;
    }

    public static Minecraft func_71410_x() {
        return field_71432_P;
    }

    // ---- screens ----

    public void func_147108_a(@Nullable GuiScreen screen) {
        GuiScreen old = this.field_71462_r;
        if (screen == null && this.field_71441_e == null) {
            screen = new GuiMainMenu();
        } else if (screen == null && this.field_71439_g != null && this.field_71439_g.func_110143_aJ() <= 0.0F) {
            screen = new net.minecraft.client.gui.GuiGameOver(null);
        }
        GuiOpenEvent event = new GuiOpenEvent(screen);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        screen = event.getGui();
        if (old != null && screen != old) {
            old.func_146281_b();
        }
        if (screen instanceof GuiMainMenu || screen instanceof net.minecraft.client.gui.GuiMultiplayer) {
            this.field_71474_y.field_74330_P = false;
            this.field_71456_v.func_146158_b().func_146231_a(true);
        }
        this.field_71462_r = screen;
        if (screen != null) {
            // This only clears the focus flag. The real client also releases the mouse cursor when
            // a screen opens.
            this.field_71415_G = false;
            KeyBinding.func_74506_a();
            ScaledResolution res = new ScaledResolution(this);
            screen.func_146280_a(this, res.func_78326_a(), res.func_78328_b());
        } else {
            this.field_147127_av.func_147687_e();
            this.func_71381_h();
        }
    }

    public void func_71381_h() {
        // This only sets the flag. The real method also requires an active window and grabs the
        // mouse cursor.
        if (this.field_71462_r == null) {
            this.field_71415_G = true;
        }
    }

    // ---- ticks (used by the start) ----

    /** One client tick: TickEvent.ClientTickEvent START, scheduled tasks, screen and hud updates, END. */
    public void runTick() {
        // This tick does less than the real one. It has no player controller update, no world
        // entity update and no renderer or texture ticks.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        this.runScheduledTasks();
        if (this.field_71462_r == null) {
            this.runTickInput();
        }
        if (this.field_71462_r != null) {
            try {
                this.field_71462_r.func_146269_k();
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            if (this.field_71462_r != null) {
                this.field_71462_r.func_73876_c();
            }
        }
        if (this.field_71441_e != null) {
            this.field_71456_v.func_73831_a();
        }
        // Nothing in this stub ever sets field_147123_G, so the world always ticks. The real
        // client sets its pause flag in single player while a pausing screen is open.
        if (this.field_71441_e != null && !this.field_147123_G) {
            this.field_71441_e.func_72835_b();
            if (this.field_71452_i != null) {
                this.field_71452_i.func_78868_a();
            }
            if (this.field_71439_g != null) {
                this.field_71441_e.func_73029_E(net.minecraft.util.math.MathHelper.func_76128_c(this.field_71439_g.field_70165_t),
                        net.minecraft.util.math.MathHelper.func_76128_c(this.field_71439_g.field_70163_u),
                        net.minecraft.util.math.MathHelper.func_76128_c(this.field_71439_g.field_70161_v));
            }
        }
        this.field_147126_aw.func_73660_a();
        this.field_147127_av.func_73660_a();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Mouse and keyboard events while no screen is open (only when the start created LWJGL's Mouse/Keyboard). */
    private void runTickInput() {
        if (Mouse.isCreated()) {
            while (Mouse.next()) {
                int button = Mouse.getEventButton();
                if (button >= 0) {
                    KeyBinding.func_74510_a(button - 100, Mouse.getEventButtonState());
                    if (Mouse.getEventButtonState()) {
                        KeyBinding.func_74507_a(button - 100);
                    }
                }
                MinecraftForge.EVENT_BUS.post(new InputEvent.MouseInputEvent());
            }
        }
        if (Keyboard.isCreated()) {
            while (Keyboard.next()) {
                this.func_184118_az();
            }
        }
    }

    /** One keyboard event while no screen is open: key bindings, F3 combinations, ESC/chat/command/inventory keys. */
    public void func_184118_az() {
        // Unlike the real keyboard handling, F1 does not toggle hiding the hud here.
        int key = Keyboard.getEventKey() == Keyboard.KEY_NONE ? Keyboard.getEventCharacter() + 256 : Keyboard.getEventKey();
        boolean down = Keyboard.getEventKeyState();
        // F3 + C held for 6 seconds crashes the game on purpose; letting go of either key cancels it.
        if (this.field_83002_am > 0L) {
            if (func_71386_F() - this.field_83002_am >= 6000L) {
                throw new RuntimeException("Manually triggered debug crash");
            }
            if (!Keyboard.isKeyDown(Keyboard.KEY_C) || !Keyboard.isKeyDown(Keyboard.KEY_F3)) {
                this.field_83002_am = -1L;
            }
        } else if (Keyboard.isKeyDown(Keyboard.KEY_C) && Keyboard.isKeyDown(Keyboard.KEY_F3)) {
            this.field_184129_aV = true;
            this.field_83002_am = func_71386_F();
        }
        this.func_152348_aa();
        KeyBinding.func_74510_a(key, down);
        if (down) {
            KeyBinding.func_74507_a(key);
            // func_184122_c always returns false here, so this branch never runs. F3 combinations
            // other than F3+C therefore do nothing and don't stop the overlay from toggling when
            // F3 is released.
            if (Keyboard.isKeyDown(Keyboard.KEY_F3) && this.func_184122_c(key)) {
                this.field_184129_aV = true;
            } else if (this.field_71462_r == null && this.field_71441_e != null) {
                if (key == Keyboard.KEY_ESCAPE) {
                    this.func_147108_a(new net.minecraft.client.gui.GuiIngameMenu());
                } else if (this.field_71474_y.field_74310_D.isActiveAndMatches(key)) {
                    this.func_147108_a(new net.minecraft.client.gui.GuiChat());
                } else if (this.field_71474_y.field_74323_J.isActiveAndMatches(key)) {
                    this.func_147108_a(new net.minecraft.client.gui.GuiChat("/"));
                } else if (this.field_71474_y.field_151445_Q.isActiveAndMatches(key) && this.field_71439_g != null) {
                    this.func_147108_a(new net.minecraft.client.gui.inventory.GuiInventory(this.field_71439_g));
                }
            }
        } else if (key == Keyboard.KEY_F3) {
            // F3 released: the overlay toggles unless F3 was used for a combination.
            if (!this.field_184129_aV) {
                this.field_71474_y.field_74330_P = !this.field_71474_y.field_74330_P;
                this.field_71474_y.field_74329_Q = this.field_71474_y.field_74330_P && GuiScreen.func_146272_n();
            }
            this.field_184129_aV = false;
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.KeyInputEvent());
    }

    /** Keys that work on every screen: fullscreen, screenshot (nothing is drawn to save), Ctrl+B cycles the narrator. */
    public void func_152348_aa() {
        int key = Keyboard.getEventKey() == Keyboard.KEY_NONE ? Keyboard.getEventCharacter() + 256 : Keyboard.getEventKey();
        if (key == Keyboard.KEY_NONE || Keyboard.isRepeatEvent() || !Keyboard.getEventKeyState()) {
            return;
        }
        // The screenshot key does nothing here, while the real client saves a screenshot. The
        // Ctrl+B check below also ignores whether the open screen has focus.
        if (this.field_71474_y.field_152395_am.isActiveAndMatches(key)) {
            this.func_71352_k();
        } else if (key == Keyboard.KEY_B && GuiScreen.func_146271_m()) {
            this.field_71474_y.func_74306_a(GameSettings.Options.NARRATOR, 1);
        }
    }

    /** One pass of the game loop: the ticks due by the clock, one frame, the profiler chart, the window's close button. */
    public void func_71411_J() {
        long start = System.nanoTime();
        this.field_71428_T.func_74275_a();
        for (int i = 0; i < Math.min(10, this.field_71428_T.field_74280_b); ++i) {
            this.runTick();
        }
        // No world is rendered and no buffer is swapped here. The real loop renders through
        // EntityRenderer and updates the display.
        this.runRenderTick(this.field_71428_T.field_194147_b, 0, 0);
        if (this.field_71474_y.field_74330_P && this.field_71474_y.field_74329_Q && !this.field_71474_y.field_74319_N) {
            this.func_71366_a(System.nanoTime() - start);
        }
        if (Keyboard.isCreated() && Display.isCloseRequested()) {
            this.func_71400_g();
        }
    }

    /** Frame cap: 30 on menus without a world, else the option. */
    public int func_90020_K() {
        return this.field_71441_e == null && this.field_71462_r != null ? 30 : this.field_71474_y.field_74350_i;
    }

    /**
     * One frame: TickEvent.RenderTickEvent START, the in-game hud while a world is loaded (unless F1 hides it with no
     * screen open), the open screen's drawScreen (both draw nothing), END; counts the frames of each second (the fps).
     */
    public void runRenderTick(float partialTicks, int mouseX, int mouseY) {
        this.renderPartialTicks = partialTicks;
        long now = func_71386_F();
        if (this.fpsSince < 0L) {
            this.fpsSince = now;
        }
        this.fpsFrames++;
        if (now - this.fpsSince >= 1000L) {
            field_71470_ab = (int) (this.fpsFrames * 1000L / (now - this.fpsSince));
            // This holds only the frame rate. The real debug string also carries chunk-update and
            // render-setting figures.
            this.field_71426_K = field_71470_ab + " fps";
            this.fpsFrames = 0;
            this.fpsSince = now;
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partialTicks));
        if (this.field_71441_e != null && (!this.field_71474_y.field_74319_N || this.field_71462_r != null)) {
            this.field_71456_v.func_175180_a(partialTicks);
        }
        if (this.field_71462_r != null) {
            this.field_71462_r.drawScreenWithEvents(mouseX, mouseY, partialTicks);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTicks));
    }

    public void runScheduledTasks() {
        this.field_152352_aC = Thread.currentThread();
        while (true) {
            ListenableFutureTask<?> task;
            synchronized (this.field_152351_aB) {
                task = this.field_152351_aB.poll();
            }
            if (task == null) {
                return;
            }
            task.run();
        }
    }

    public <V> ListenableFuture<V> func_152343_a(Callable<V> callable) {
        if (this.func_152345_ab()) {
            try {
                return Futures.immediateFuture(callable.call());
            } catch (Exception e) {
                return Futures.immediateFailedFuture(e);
            }
        }
        ListenableFutureTask<V> task = ListenableFutureTask.create(callable);
        synchronized (this.field_152351_aB) {
            this.field_152351_aB.add(task);
        }
        return task;
    }

    @Override
    public ListenableFuture<Object> func_152344_a(Runnable runnable) {
        return this.func_152343_a(Executors.callable(runnable));
    }

    @Override
    public boolean func_152345_ab() {
        return Thread.currentThread() == this.field_152352_aC;
    }

    // ---- resources ----

    public void func_110436_a() {
        List<IResourcePack> packs = new ArrayList<>(this.field_110449_ao);
        packs.addAll(this.field_110448_aq.selectedPacks());
        this.field_110451_am.func_110541_a(packs);
    }

    public ListenableFuture<Object> func_175603_A() {
        return this.func_152344_a(this::func_110436_a);
    }

    public IResourceManager func_110442_L() {
        return this.field_110451_am;
    }

    public ResourcePackRepository func_110438_M() {
        return this.field_110448_aq;
    }

    public LanguageManager func_135016_M() {
        return this.field_135017_as;
    }

    public SoundHandler func_147118_V() {
        return this.field_147127_av;
    }

    public MusicTicker func_181535_r() {
        return this.field_147126_aw;
    }

    public MusicTicker.MusicType func_147109_W() {
        if (this.field_71462_r instanceof net.minecraft.client.gui.GuiWinGame) {
            return MusicTicker.MusicType.CREDITS;
        }
        if (this.field_71439_g == null) {
            return MusicTicker.MusicType.MENU;
        }
        net.minecraft.world.WorldProvider provider = this.field_71439_g.field_70170_p.field_73011_w;
        if (provider instanceof net.minecraft.world.WorldProviderHell) {
            return MusicTicker.MusicType.NETHER;
        }
        if (provider instanceof net.minecraft.world.WorldProviderEnd) {
            return this.field_71456_v.func_184046_j().func_184053_e() ? MusicTicker.MusicType.END_BOSS : MusicTicker.MusicType.END;
        }
        net.minecraft.entity.player.PlayerCapabilities abilities = this.field_71439_g.field_71075_bZ;
        return abilities.field_75098_d && abilities.field_75101_c ? MusicTicker.MusicType.CREATIVE : MusicTicker.MusicType.GAME;
    }

    public GuiToast func_193033_an() {
        return this.field_193034_aS;
    }

    // ---- render-side getters (null unless the renderer stand-in filled them) ----

    public TextureManager func_110434_K() {
        return this.field_71446_o;
    }

    public RenderItem func_175599_af() {
        return this.field_175621_X;
    }

    public ItemRenderer func_175597_ag() {
        return this.field_175620_Y;
    }

    public RenderManager func_175598_ae() {
        return this.field_175616_W;
    }

    public BlockRendererDispatcher func_175602_ab() {
        return this.field_175618_aM;
    }

    public TextureMap func_147117_R() {
        return this.field_147128_au;
    }

    public Framebuffer func_147110_a() {
        return this.field_147124_at;
    }

    public FrameTimer func_181539_aj() {
        return this.field_181542_y;
    }

    public float func_184121_ak() {
        return this.renderPartialTicks;
    }

    // ---- world, player, server ----

    @Nullable
    public Entity func_175606_aa() {
        return this.field_175622_Z != null ? this.field_175622_Z : this.field_71439_g;
    }

    public void func_71403_a(@Nullable WorldClient world) {
        this.field_71441_e = world;
        if (world == null) {
            this.field_71439_g = null;
            this.field_175622_Z = null;
            this.connection = null;
            this.field_71437_Z = null;
        }
    }

    /** What starts a new single-player world (set by the start); GuiCreateWorld's Create calls it. */
    public interface WorldLauncher {
        void launch(String folder, String name, long seed, GameType gameType, boolean structures, boolean hardcore, boolean cheats,
                boolean bonusChest, WorldType type, String generatorOptions);
    }

    private WorldLauncher worldLauncher;

    public void setWorldLauncher(@Nullable WorldLauncher launcher) {
        this.worldLauncher = launcher;
    }

    public void launchIntegratedServer(String folder, String name, long seed, GameType gameType, boolean structures, boolean hardcore,
            boolean cheats, boolean bonusChest, WorldType type, String generatorOptions) {
        if (this.worldLauncher != null) {
            this.worldLauncher.launch(folder, name, seed, gameType, structures, hardcore, cheats, bonusChest, type, generatorOptions);
        }
    }

    /**
     * launchIntegratedServer: starts the world through the launcher the start set (new random-seed settings when none
     * are given), then shows the loading screen's title and, while its integrated server has not reached its tick
     * loop, its message every 200 ms.
     */
    public void func_71371_a(String folder, String name, @Nullable WorldSettings settings) {
        if (settings == null) settings = new WorldSettings(new java.util.Random().nextLong(), GameType.SURVIVAL, true, false, WorldType.field_77137_b);
        // The real method builds and starts the integrated server itself. Here the work is handed
        // to the launcher, and with none set nothing starts.
        launchIntegratedServer(folder, name, settings.func_77160_d(), settings.func_77162_e(), settings.func_77164_g(), settings.func_77158_f(),
                settings.func_77163_i(), settings.func_77167_c(), settings.func_77165_h(), settings.func_82749_j());
        this.field_71461_s.func_73721_b(net.minecraft.client.resources.I18n.func_135052_a("menu.loadingLevel"));
        while (this.field_71437_Z != null && !this.field_71437_Z.func_71200_ad() && !this.field_71437_Z.func_71241_aa()) {
            this.field_71461_s.func_73719_c(net.minecraft.client.resources.I18n.func_135052_a("menu.loadingLevel"));
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Used by the start: sets the integrated server (null when none runs). */
    public void setIntegratedServer(@Nullable IntegratedServer server) {
        this.field_71437_Z = server;
    }

    /** Used by the start: sets the connection of the player. */
    public void setConnection(@Nullable NetHandlerPlayClient connection) {
        this.connection = connection;
    }

    public Session func_110432_I() {
        return this.field_71449_j;
    }

    /** Used by the start: the player's name and id. */
    public void setSession(Session session) {
        this.field_71449_j = session;
    }

    public ISaveFormat func_71359_d() {
        return this.field_71469_aa;
    }

    @Nullable
    public IntegratedServer func_71401_C() {
        return this.field_71437_Z;
    }

    public boolean func_71387_A() {
        return this.field_71437_Z != null;
    }

    public boolean func_71356_B() {
        return this.field_71437_Z != null;
    }

    @Nullable
    public NetHandlerPlayClient func_147114_u() {
        return this.connection;
    }

    @Nullable
    public ServerData func_147104_D() {
        return this.field_71422_O;
    }

    public boolean func_71355_q() {
        return this.demo;
    }

    public boolean func_181540_al() {
        return false;
    }

    public boolean func_147113_T() {
        return this.field_147123_G;
    }

    public boolean func_189648_am() {
        return this.field_71474_y.field_178879_v;
    }

    /**
     * Unlike the real method, this adds no "(+NBT)" lore, and a skull with an owner is not stored
     * as SkullOwner.
     */
    public ItemStack func_184119_a(ItemStack stack, TileEntity te) {
        net.minecraft.nbt.NBTTagCompound tag = te.func_189515_b(new net.minecraft.nbt.NBTTagCompound());
        stack.func_77983_a("BlockEntityTag", tag);
        return stack;
    }

    // ---- display ----

    public boolean func_71372_G() {
        return this.field_71431_Q;
    }

    /**
     * The real method also switches the display mode and window size. Here only the flag, the
     * option and LWJGL's fullscreen state change, and a failed switch restores the flag instead of
     * only logging the error.
     */
    public void func_71352_k() {
        this.field_71431_Q = !this.field_71431_Q;
        this.field_71474_y.field_74353_u = this.field_71431_Q;
        if (Keyboard.isCreated()) { // the start opened a window
            try {
                Display.setFullscreen(this.field_71431_Q);
            } catch (LWJGLException e) {
                this.field_71431_Q = !this.field_71431_Q;
                this.field_71474_y.field_74353_u = this.field_71431_Q;
            }
        }
    }

    /**
     * Unlike the real resize, no framebuffer or renderer is resized. Only the sizes, kept at 1 or
     * more, and the open screen change.
     */
    public void func_71370_a(int width, int height) {
        this.field_71443_c = Math.max(1, width);
        this.field_71440_d = Math.max(1, height);
        if (this.field_71462_r != null) {
            ScaledResolution res = new ScaledResolution(this);
            this.field_71462_r.func_175273_b(this, res.func_78326_a(), res.func_78328_b());
        }
    }

    /**
     * This body is empty, while the real method draws the profiler chart.
     */
    private void func_71366_a(long elapsedTicksTime) {
    }

    /**
     * This always returns false, while the real method carries out F3 + key debug actions and
     * reports whether one ran.
     */
    private boolean func_184122_c(int keyCode) {
        return false;
    }

    public void func_175601_h() {
    }

    public boolean func_152349_b() {
        return this.field_71474_y.field_151455_aw || this.field_71466_p != null && this.field_71466_p.func_82883_a();
    }

    public static boolean func_71375_t() {
        Minecraft mc = field_71432_P;
        return mc != null && mc.field_71474_y.field_74347_j;
    }

    public static long func_71386_F() {
        return (System.nanoTime() - START_NANOS) / 1000000L;
    }
}
