// Stand-in for the host program's client start: the Minecraft client with its LWJGL window (or none), its render
// parts, an integrated server with one player, and standard input as that player's chat (what the player is shown
// in chat reaches standard output through GuiNewChat's "[CHAT]" log lines).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiScreenWorking;
import net.minecraft.client.gui.inventory.GuiFurnace;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.particle.ParticleManager;
import net.minecraft.client.renderer.BlockModelShapes;
import net.minecraft.client.renderer.BlockRendererDispatcher;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.renderer.block.model.ModelManager;
import net.minecraft.client.renderer.color.BlockColors;
import net.minecraft.client.renderer.color.ItemColors;
import net.minecraft.client.renderer.debug.DebugRenderer;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.SPacketChat;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityFurnace;
import net.minecraft.util.Session;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.DimensionType;
import net.minecraft.world.IWorldEventListener;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.NibbleArray;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.ColorHandlerEvent;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.registry.IEntityAdditionalSpawnData;

/**
 * Starts a Minecraft client in-process and joins it to an integrated server in the same process.
 * create makes the client and its window, buildRenderers makes the render parts, and run starts
 * the server on its own thread, joins one player and ticks the client until stop. Unlike the real
 * game, client and server exchange no network traffic. Link copies the server's chunks, entities
 * and inventory into the client world. The player's packets are run directly on the server thread.
 */
public final class ClientHost {
    private static final String NAME = "Player";
    private static Minecraft mc;
    private static boolean display;
    private static boolean rendersBuilt;

    private ClientHost() {}

    /** Before the mods are constructed (as Minecraft's init does): the client object and its window. */
    public static void create(File gameDir) {
        if (mc != null) {
            return;
        }
        mc = new Minecraft(gameDir);
        FMLCommonHandler.instance().setClientThread(mc);
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + NAME).getBytes(StandardCharsets.UTF_8));
        mc.setSession(new Session(NAME, id.toString(), "0", "legacy"));
        // Unlike the real game, which cannot start without a window, a missing display only leaves
        // display false, and the client goes on headless.
        display = openDisplay(gameDir, mc.field_71443_c, mc.field_71440_d);
    }

    /** After pre-init and the registry events, before init: the render parts, firing the Forge client events. */
    public static void buildRenderers() {
        if (rendersBuilt) {
            return;
        }
        rendersBuilt = true;
        // As the game does after the mods' pre-init: their resource packs join the resource manager.
        mc.func_110436_a();
        IReloadableResourceManager resources = (IReloadableResourceManager) mc.func_110442_L();
        MinecraftForge.EVENT_BUS.post(new ModelRegistryEvent());
        mc.field_71446_o = new TextureManager(resources);
        BlockColors blockColors = new BlockColors();
        ItemColors itemColors = new ItemColors(blockColors);
        MinecraftForge.EVENT_BUS.post(new ColorHandlerEvent.Block(blockColors));
        MinecraftForge.EVENT_BUS.post(new ColorHandlerEvent.Item(itemColors, blockColors));
        mc.field_147128_au = new TextureMap("textures");
        mc.field_71446_o.func_110579_a(TextureMap.field_110575_b, mc.field_147128_au);
        ModelManager models = new ModelManager(mc.field_147128_au);
        resources.func_110542_a(models); // bakes now and on every resource reload
        mc.field_175621_X = new RenderItem(mc.field_71446_o, models, itemColors);
        mc.field_175616_W = new RenderManager(mc.field_71446_o, mc.field_175621_X);
        mc.field_175620_Y = new ItemRenderer(mc);
        mc.field_175618_aM = new BlockRendererDispatcher(new BlockModelShapes(models), blockColors);
        mc.field_71460_t = new EntityRenderer(mc, resources);
        mc.field_71438_f = new RenderGlobal(mc);
        mc.field_71452_i = new ParticleManager(null, mc.field_71446_o);
        mc.field_184132_p = new DebugRenderer(mc);
        mc.field_147124_at = new Framebuffer(mc.field_71443_c, mc.field_71440_d, true);
        TileEntityRendererDispatcher.field_147556_a.field_147557_n = mc.field_71466_p;
    }

    /**
     * After load complete: title screen, then the single-player world started the game's way (launchIntegratedServer
     * with its loading screen, through a launcher that starts the integrated server), one player, then the game loop
     * until stop.
     */
    public static void run(File gameDir) throws Exception {
        create(gameDir);
        buildRenderers();
        mc.func_147108_a(null);

        CompletableFuture<Thread> started = new CompletableFuture<>();
        mc.setWorldLauncher((folder, name, seed, type, structures, hardcore, cheats, bonusChest, worldType, options) -> {
            IntegratedServer server = new IntegratedServer(new File(gameDir, "saves"), folder, seed);
            Thread serverThread = new Thread(() -> serve(server, started), "Server thread");
            server.setServerThread(serverThread);
            FMLCommonHandler.instance().setMinecraftServerInstance(server, serverThread);
            mc.setIntegratedServer(server);
            serverThread.start();
        });
        mc.func_71371_a("world", "world", null);
        mc.setWorldLauncher(null);
        IntegratedServer server = (IntegratedServer) FMLCommonHandler.instance().getMinecraftServerInstance();
        Thread serverThread = started.get();
        try {
            mc.func_147108_a(new GuiScreenWorking());
            join(server);
            Thread console = new Thread(() -> readInput(server), "Client console");
            console.setDaemon(true);
            console.start();
            System.out.println("Done: type a chat line or command, or stop");
            loop(server, serverThread);
        } finally {
            leave(server, serverThread);
        }
    }

    private static void serve(IntegratedServer server, CompletableFuture<Thread> started) {
        try {
            Host.startServer(server);
        } catch (Throwable t) {
            started.completeExceptionally(t);
            mc.setIntegratedServer(null);
            return;
        }
        started.complete(Thread.currentThread());
        try {
            server.run();
        } catch (RuntimeException | Error e) {
            e.printStackTrace();
        }
        try {
            Host.stopServer(server);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FMLCommonHandler.instance().setMinecraftServerInstance(null, null);
    }

    /**
     * The local player: on the server first (its connection is made the local one before PlayerLoggedInEvent's
     * handlers run), then the client's world, player (with the server player's entity id) and controller; the
     * player's packets go to the server thread, and what the server has around its player is passed to the client.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void join(IntegratedServer server) throws Exception {
        GameProfile profile = new GameProfile(UUID.fromString(mc.func_110432_I().func_148255_b()), NAME);
        NetworkManager manager = new NetworkManager(true);
        NetHandlerPlayClient connection = new LocalConnection(mc, manager, profile);
        manager.func_150719_a(connection);
        Object login = new Object() {
            @SubscribeEvent(priority = EventPriority.HIGHEST)
            public void loggedIn(PlayerEvent.PlayerLoggedInEvent event) {
                if (event.player instanceof EntityPlayerMP p && profile.equals(p.func_146103_bH())) {
                    NetworkRegistry.INSTANCE.setLocalConnection(p.field_71135_a, connection);
                }
            }
        };
        MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ClientConnectedToServerEvent(manager, connection, true, "MODDED"));
        MinecraftForge.EVENT_BUS.register(login);
        EntityPlayerMP serverPlayer;
        try {
            // The player joins without vanilla's login handshake or packet channel. Link then
            // stands in for the chunk, entity and inventory packets a real server would send.
            serverPlayer = server.func_175586_a(() -> new Link(server.joinPlayer(profile, manager), manager).player).get();
        } finally {
            MinecraftForge.EVENT_BUS.unregister(login);
        }
        connection.setPacketSink(packet -> server.func_152344_a(() -> ((Packet) packet).func_148833_a(serverPlayer.field_71135_a)));

        WorldInfo info = new WorldInfo(serverPlayer.field_70170_p.func_72912_H().func_76066_a());
        DimensionType dimension = DimensionType.func_186069_a(serverPlayer.field_71093_bK);
        WorldClient world = new WorldClient(connection, info, dimension.func_186070_d(), mc.field_71424_I);
        PlayerControllerMP controller = new PlayerControllerMP(mc, connection);
        controller.func_78746_a(serverPlayer.field_71134_c.func_73081_b());
        EntityPlayerSP player = new EntityPlayerSP(mc, world, connection, profile);
        player.func_145769_d(serverPlayer.func_145782_y());
        player.func_70080_a(serverPlayer.field_70165_t, serverPlayer.field_70163_u, serverPlayer.field_70161_v,
                serverPlayer.field_70177_z, serverPlayer.field_70125_A);
        player.func_184839_n(server.func_184103_al().getOpLevel(profile));
        // Typed chat is handed straight to the server thread rather than sent as a chat packet.
        player.chatSink = line -> server.func_152344_a(() -> chat(server, serverPlayer, line));
        mc.setConnection(connection);
        mc.setIntegratedServer(server);
        mc.field_71442_b = controller;
        mc.func_71403_a(world);
        mc.field_71439_g = player;
        world.func_72838_d(player);
        mc.field_71438_f.func_72732_a(world);
        mc.field_71452_i.func_78870_a(world);
        mc.func_147108_a(null);
    }

    /** What the server does with a chat packet: "/..." runs as the player's command, anything else is said. */
    private static void chat(IntegratedServer server, EntityPlayerMP player, String line) {
        if (line.startsWith("/")) {
            server.func_71187_D().func_71556_a(player, line);
        } else {
            // Broadcasts the line directly, without Forge's ServerChatEvent and without the length
            // and spam checks of vanilla's chat handling. Mods listening for that event therefore
            // see nothing.
            TextComponentTranslation said = new TextComponentTranslation("chat.type.text", player.func_145748_c_(), line);
            server.func_184103_al().func_148544_a(said, false);
        }
    }

    /** A line typed by the player into the chat screen: opened, sent (ClientChatEvent, client commands first), closed. */
    private static void send(String line) {
        GuiChat chat = new GuiChat();
        mc.func_147108_a(chat);
        chat.func_175281_b(line, true);
        if (mc.field_71462_r == chat) {
            mc.func_147108_a(null);
        }
    }

    /** Standard input's lines, sent on the client thread; stop (or the end) quits once earlier lines had their answers. */
    private static void readInput(IntegratedServer server) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String text = line.trim();
                if (text.equals("stop") || text.equals("/stop")) {
                    break;
                }
                if (!text.isEmpty()) {
                    mc.func_152344_a(() -> send(text));
                }
            }
        } catch (Exception e) {
            System.err.println("console: " + e);
        }
        mc.func_152344_a(() -> server.func_152344_a(() -> mc.func_152344_a(mc::func_71400_g)));
    }

    /** 20 client ticks a second on this thread (one frame after each when the window is open). */
    private static void loop(IntegratedServer server, Thread serverThread) throws InterruptedException {
        long next = System.nanoTime();
        while (mc.isRunning() && server.func_71278_l() && serverThread.isAlive()) {
            mc.runTick();
            if (display) {
                if (Display.wasResized()) {
                    mc.func_71370_a(Display.getWidth(), Display.getHeight());
                }
                ScaledResolution res = new ScaledResolution(mc);
                int x = Mouse.getX() * res.func_78326_a() / mc.field_71443_c;
                int y = res.func_78328_b() - Mouse.getY() * res.func_78328_b() / mc.field_71440_d - 1;
                // Draws one frame per tick with the partial tick fixed at 1.0F, unlike vanilla's
                // loop, which renders as often as it can and interpolates between ticks.
                mc.runRenderTick(1.0F, x, y);
                Display.update();
                if (Display.isCloseRequested()) {
                    mc.func_71400_g();
                }
            }
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            } else {
                next = System.nanoTime();
            }
        }
    }

    private static void leave(IntegratedServer server, Thread serverThread) throws InterruptedException {
        NetHandlerPlayClient connection = mc.func_147114_u();
        if (connection != null) {
            NetworkManager manager = connection.func_147298_b();
            MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent(manager, connection));
        }
        server.func_71263_m();
        serverThread.join();
        NetworkRegistry.INSTANCE.setLocalConnection(null, null);
        mc.func_71403_a(null);
        if (display) {
            Display.destroy();
        }
    }

    /** The LWJGL window, keyboard and mouse; false (and one line saying so) when there can be none. */
    private static boolean openDisplay(File gameDir, int width, int height) {
        String arch = System.getProperty("os.arch");
        String why = null;
        if (Boolean.getBoolean("standin.headless")) {
            why = "-Dstandin.headless=true";
        } else if (!System.getProperty("os.name").startsWith("Linux") || !arch.matches("amd64|x86_64|x86|i386")) {
            why = "LWJGL's natives exist only for x86 Linux (this is " + System.getProperty("os.name") + " " + arch + ")";
        } else if (!natives(new File(gameDir, "natives"))) {
            why = "LWJGL's natives (lwjgl-platform natives-linux) are not on the class path";
        } else if (System.getenv("DISPLAY") == null) {
            why = "no DISPLAY (run under xvfb-run -a for one)";
        }
        if (why == null) {
            try {
                Display.setDisplayMode(new DisplayMode(width, height));
                Display.setTitle("Minecraft 1.12.2");
                Display.setResizable(true);
                Display.create();
                if (!Keyboard.isCreated()) {
                    Keyboard.create();
                }
                if (!Mouse.isCreated()) {
                    Mouse.create();
                }
                System.out.println("Window opened: " + width + "x" + height + ", OpenGL " + GL11.glGetString(GL11.GL_VERSION)
                        + " on " + GL11.glGetString(GL11.GL_RENDERER));
                return true;
            } catch (Exception | LinkageError e) {
                why = e.toString();
            }
        }
        System.out.println("Window not opened, going on headless: " + why);
        return false;
    }

    /** -Dorg.lwjgl.librarypath, else LWJGL's natives copied from their jar on the class path (as the launcher does). */
    private static boolean natives(File dir) {
        String given = System.getProperty("org.lwjgl.librarypath");
        if (given != null) {
            System.setProperty("org.lwjgl.librarypath", new File(given).getAbsolutePath());
            return true;
        }
        boolean any = false;
        for (String name : new String[] {"liblwjgl64.so", "liblwjgl.so", "libopenal64.so", "libopenal.so"}) {
            try (InputStream in = ClientHost.class.getClassLoader().getResourceAsStream(name)) {
                if (in != null) {
                    dir.mkdirs();
                    Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    any = true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        if (any) {
            System.setProperty("org.lwjgl.librarypath", dir.getAbsolutePath());
        }
        return any;
    }

    /**
     * What the integrated server sends its player, passed on its thread to the client thread (in order): before each
     * tick of the player's world, the chunks within the view distance with their blocks and tile entities (and those
     * out of it unloaded), the entities tracking sees near the player, the player's inventory, and the furnace the
     * server opened for the player (a screen over a copy of it); each block change as it happens.
     */
    private static final class Link implements IWorldEventListener {
        private final EntityPlayerMP player;
        private final NetworkManager manager;
        private final Set<Long> chunks = new HashSet<>();
        private final Set<Integer> entities = new HashSet<>();
        private Container open;
        private TileEntityFurnace furnace;
        private TileEntityFurnace copy; // the client thread's

        Link(EntityPlayerMP player, NetworkManager manager) {
            this.player = player;
            this.manager = manager;
            player.func_71121_q().func_72954_a(this);
            MinecraftForge.EVENT_BUS.register(this);
        }

        private static void client(Consumer<WorldClient> change) {
            mc.func_152344_a(() -> {
                if (mc.field_71441_e != null) change.accept(mc.field_71441_e);
            });
        }

        @SubscribeEvent
        public void tick(TickEvent.WorldTickEvent event) {
            if (event.phase != TickEvent.Phase.START || event.world != player.field_70170_p) {
                return;
            }
            WorldServer world = player.func_71121_q();
            List<Consumer<WorldClient>> sends = new ArrayList<>();
            int r = world.func_73046_m().func_184103_al().func_72395_o();
            int px = MathHelper.func_76128_c(player.field_70165_t) >> 4, pz = MathHelper.func_76128_c(player.field_70161_v) >> 4;
            Set<Long> view = new HashSet<>();
            for (int x = px - r; x <= px + r; x++) {
                for (int z = pz - r; z <= pz + r; z++) {
                    view.add(ChunkPos.func_77272_a(x, z));
                    if (!chunks.contains(ChunkPos.func_77272_a(x, z))) {
                        sends.add(chunk(world.func_72964_e(x, z)));
                    }
                }
            }
            for (long key : chunks) {
                if (!view.contains(key)) {
                    sends.add(w -> w.func_72863_F().func_73234_b((int) key, (int) (key >> 32)));
                }
            }
            chunks.clear();
            chunks.addAll(view);

            Set<Integer> seen = new HashSet<>();
            // Entities cross as their save NBT plus spawn data, not as vanilla spawn packets.
            // Later ticks carry only position and rotation, not motion or watched data.
            for (Entity e : new ArrayList<>(world.field_72996_f)) {
                int id = e.func_145782_y();
                NBTTagCompound tag = new NBTTagCompound();
                if (e == player || e.field_70128_L || !world.func_73039_n().getTrackingPlayers(e).contains(player)
                        || !entities.contains(id) && !e.func_184198_c(tag)) {
                    continue;
                }
                seen.add(id);
                if (entities.contains(id)) {
                    double x = e.field_70165_t, y = e.field_70163_u, z = e.field_70161_v;
                    float yaw = e.field_70177_z, pitch = e.field_70125_A;
                    sends.add(w -> {
                        Entity c = w.func_73045_a(id);
                        if (c != null) c.func_70080_a(x, y, z, yaw, pitch);
                    });
                } else {
                    ByteBuf spawn = Unpooled.buffer();
                    if (e instanceof IEntityAdditionalSpawnData data) data.writeSpawnData(spawn);
                    sends.add(w -> {
                        Entity c = EntityList.func_75615_a(tag, w);
                        if (c == null) return;
                        if (c instanceof IEntityAdditionalSpawnData data) data.readSpawnData(spawn);
                        c.func_145769_d(id);
                        w.func_72838_d(c);
                    });
                }
            }
            for (int id : entities) {
                if (!seen.contains(id)) {
                    sends.add(w -> {
                        Entity c = w.func_73045_a(id);
                        if (c != null) w.func_72973_f(c);
                    });
                }
            }
            entities.clear();
            entities.addAll(seen);

            sends.add(inventory());
            List<Consumer<WorldClient>> now = sends;
            client(w -> now.forEach(send -> send.accept(w)));
        }

        /** A copy of a chunk's blocks, light, biomes and tile entities, and the client's chunk made of it. */
        private static Consumer<WorldClient> chunk(Chunk from) {
            ExtendedBlockStorage[] sections = new ExtendedBlockStorage[16];
            for (int i = 0; i < 16; i++) {
                ExtendedBlockStorage s = from.func_76587_i()[i];
                if (s == Chunk.field_186036_a) continue;
                sections[i] = new ExtendedBlockStorage(s.func_76662_d(), s.func_76671_l() != null);
                for (int j = 0; j < 4096; j++) {
                    sections[i].func_177484_a(j & 15, j >> 8, j >> 4 & 15, s.func_177485_a(j & 15, j >> 8, j >> 4 & 15));
                }
                sections[i].func_76659_c(new NibbleArray(s.func_76661_k().func_177481_a().clone()));
                if (s.func_76671_l() != null) sections[i].func_76666_d(new NibbleArray(s.func_76671_l().func_177481_a().clone()));
            }
            byte[] biomes = from.func_76605_m().clone();
            List<NBTTagCompound> tiles = new ArrayList<>();
            for (TileEntity te : from.func_177434_r().values()) tiles.add(te.func_189517_E_());
            return w -> {
                Chunk to = w.func_72863_F().func_73158_c(from.field_76635_g, from.field_76647_h);
                to.func_76602_a(sections);
                System.arraycopy(biomes, 0, to.func_76605_m(), 0, biomes.length);
                to.func_76590_a();
                to.func_76631_c();
                for (NBTTagCompound tag : tiles) {
                    TileEntity te = w.func_175625_s(new BlockPos(tag.func_74762_e("x"), tag.func_74762_e("y"), tag.func_74762_e("z")));
                    if (te != null) te.handleUpdateTag(tag);
                }
            };
        }

        /** The player's inventory, and the furnace the server has open for the player (opened or closed on the client as it changes). */
        private Consumer<WorldClient> inventory() {
            // Only a container whose first slot belongs to a furnace gets a client screen, whereas
            // vanilla opens any server container through its open-window packet.
            boolean changed = player.field_71070_bA != open;
            if (changed) {
                open = player.field_71070_bA;
                Slot first = open == null || open.field_75151_b.isEmpty() ? null : open.func_75139_a(0);
                furnace = first != null && first.field_75224_c instanceof TileEntityFurnace f ? f : null;
            }
            boolean opens = changed && furnace != null;
            ItemStack[] held = stacks(player.field_71071_by);
            ItemStack[] slots = furnace == null ? null : stacks(furnace);
            int[] fields = new int[furnace == null ? 0 : furnace.func_174890_g()];
            for (int i = 0; i < fields.length; i++) fields[i] = furnace.func_174887_a_(i);
            return w -> {
                EntityPlayerSP p = mc.field_71439_g;
                for (int i = 0; i < held.length; i++) {
                    if (!ItemStack.func_77989_b(p.field_71071_by.func_70301_a(i), held[i])) p.field_71071_by.func_70299_a(i, held[i]);
                }
                if (opens) {
                    copy = new TileEntityFurnace();
                    mc.func_147108_a(new GuiFurnace(p.field_71071_by, copy));
                } else if (changed && mc.field_71462_r instanceof GuiFurnace) {
                    mc.func_147108_a(null);
                }
                if (slots != null && copy != null) {
                    for (int i = 0; i < slots.length; i++) copy.func_70299_a(i, slots[i]);
                    for (int i = 0; i < fields.length; i++) copy.func_174885_b(i, fields[i]);
                }
            };
        }

        private static ItemStack[] stacks(IInventory inventory) {
            ItemStack[] out = new ItemStack[inventory.func_70302_i_()];
            for (int i = 0; i < out.length; i++) out[i] = inventory.func_70301_a(i).func_77946_l();
            return out;
        }

        /** A block changed in a chunk the client has: the new state, and the tile entity's update packet when it gives one. */
        @Override
        public void func_184376_a(World world, BlockPos at, IBlockState oldState, IBlockState newState, int flags) {
            BlockPos pos = at.func_185334_h();
            if (!chunks.contains(ChunkPos.func_77272_a(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4))) {
                return;
            }
            TileEntity te = world.func_175726_f(pos).func_177424_a(pos, Chunk.EnumCreateEntityType.CHECK);
            SPacketUpdateTileEntity data = te == null ? null : te.func_189518_D_();
            client(w -> {
                w.func_180501_a(pos, newState, 3);
                TileEntity c = data == null ? null : w.func_175625_s(pos);
                if (c != null) c.onDataPacket(manager, data);
            });
        }
    }

    /** The client end of the local connection: chat packets are shown on the client thread, as vanilla's handleChat. */
    private static final class LocalConnection extends NetHandlerPlayClient {
        private final Minecraft client;

        LocalConnection(Minecraft client, NetworkManager manager, GameProfile profile) {
            super(client, manager, profile);
            this.client = client;
        }

        @Override
        public void func_147251_a(SPacketChat packet) {
            client.func_152344_a(() -> {
                ClientChatReceivedEvent event = new ClientChatReceivedEvent(packet.func_192590_c(), packet.func_148915_c());
                if (!MinecraftForge.EVENT_BUS.post(event) && event.getMessage() != null) {
                    client.field_71456_v.func_191742_a(packet.func_192590_c(), event.getMessage());
                }
            });
        }
    }
}
