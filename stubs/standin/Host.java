// Stand-in for the host program (FML's loader and the Minecraft server/client start): finds the mods on the class
// path, runs the FML lifecycle on them with their event-bus subscribers, then runs a dedicated server or a client
// with an integrated server, taking console lines from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraft.init.Bootstrap;
import net.minecraft.launchwrapper.Launch;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.config.Config;
import net.minecraftforge.common.config.ConfigManager;
import net.minecraftforge.fml.common.AutomaticEventSubscriber;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.FMLModContainer;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.event.FMLConstructionEvent;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLLoadCompleteEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerAboutToStartEvent;
import net.minecraftforge.fml.common.event.FMLServerStartedEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppedEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.registries.GameData;

public final class Host {
    /** The mods found, with their containers. */
    public static final List<ModContainer> MODS = new ArrayList<>();
    /** Every class of the scanned mod sources that carries one of the annotations the host reads. */
    public static final List<Class<?>> ANNOTATED = new ArrayList<>();

    private Host() {}

    public static void main(String[] args) throws Exception {
        Side side = args[0].equals("client") ? Side.CLIENT : Side.SERVER;
        File folder = new File(args.length > 1 ? args[1] : "run/" + args[0]).getAbsoluteFile();
        startMods(side, folder);
        if (side == Side.SERVER) {
            runServer(new DedicatedServer(new File(folder, "world")));
        } else {
            ClientHost.run(folder);
        }
    }

    /**
     * Construction to load complete: the mods' constructors, their subscribers, and every lifecycle and
     * registry event, on the given side with the game folder given.
     */
    public static void startMods(Side side, File gameDir) throws Exception {
        gameDir.mkdirs();
        FMLCommonHandler.instance().setSide(side);
        Loader.instance().setConfigDir(new File(gameDir, "config"));
        Bootstrap.func_151354_b();
        if (side == Side.CLIENT) {
            // The game's client exists before any mod is constructed.
            ClientHost.create(gameDir);
        }
        for (String id : System.getProperty("standin.mods", "").split(",")) {
            if (!id.isBlank()) {
                Loader.instance().registerMod(new FMLModContainer(id.trim(), id.trim(), "", null, null, ""));
            }
        }
        List<String> mods = new ArrayList<>();
        List<String> annotated = new ArrayList<>();
        scan(mods, annotated);
        for (String name : annotated) {
            Class<?> c;
            try {
                c = Class.forName(name, false, Launch.classLoader);
            } catch (ClassNotFoundException | LinkageError e) {
                // Built against a mod that is not installed (a JEI plugin without JEI, say): never loaded.
                continue;
            }
            ANNOTATED.add(c);
            CapabilityManager.INSTANCE.addInjectTargets(c);
            if (c.isAnnotationPresent(Config.class)) {
                ConfigManager.register(c);
            }
        }
        for (String name : mods) {
            Class<?> c = Class.forName(name, true, Launch.classLoader);
            Object mod = c.getDeclaredConstructor().newInstance();
            ModContainer container = Loader.instance().registerMod(mod, source(c));
            Loader.instance().setActiveModContainer(container);
            MODS.add(container);
            ConfigManager.sync(container.getModId(), Config.Type.INSTANCE);
            AutomaticEventSubscriber.inject(container, ANNOTATED, side);
        }
        fire(new FMLConstructionEvent());
        CapabilityItemHandler.register();
        fire(new FMLPreInitializationEvent());
        GameData.postRegistryEvents();
        if (side == Side.CLIENT) {
            ClientHost.buildRenderers();
        }
        if (Loader.isModLoaded("crafttweaker")) {
            OtherMods.registerZenClasses(ANNOTATED);
        }
        fire(new FMLInitializationEvent());
        fire(new FMLPostInitializationEvent());
        if (Loader.isModLoaded("dynamictrees")) {
            OtherMods.populateTreeDatabase();
        }
        fire(new FMLLoadCompleteEvent());
        if (Loader.isModLoaded("crafttweaker")) {
            OtherMods.applyLateActions();
        }
        if (Loader.isModLoaded("jei") && side == Side.CLIENT) {
            OtherMods.startJei(ANNOTATED);
        }
    }

    /** Calls each mod's @Mod.EventHandler methods that take this event. */
    public static void fire(Object event) throws Exception {
        // Handlers are found and invoked here by reflection in MODS order, with no dependency
        // sorting or mod state checks, unlike FML, which delivers lifecycle events through each
        // container's event bus.
        for (ModContainer container : MODS) {
            Object mod = container.getMod();
            Loader.instance().setActiveModContainer(container);
            for (Method m : mod.getClass().getDeclaredMethods()) {
                if (m.isAnnotationPresent(Mod.EventHandler.class) && m.getParameterCount() == 1
                        && m.getParameterTypes()[0].isInstance(event)) {
                    m.setAccessible(true);
                    m.invoke(mod, event);
                }
            }
        }
    }

    /**
     * Server events around the server's 20-ticks-a-second loop; lines of standard input run as console
     * commands on the server thread, and "stop" ends the loop.
     */
    public static void runServer(MinecraftServer server) throws Exception {
        FMLCommonHandler.instance().setMinecraftServerInstance(server, Thread.currentThread());
        startServer(server);
        System.out.println("Done: type a command, or stop");
        Thread console = new Thread(() -> readConsole(server), "Server console handler");
        console.setDaemon(true);
        console.start();
        server.run();
        stopServer(server);
        FMLCommonHandler.instance().setMinecraftServerInstance(null, null);
    }

    /** The server events around loading the worlds, up to the server being ready to run. */
    public static void startServer(MinecraftServer server) throws Exception {
        fire(new FMLServerAboutToStartEvent(server));
        server.func_71197_b();
        fire(new FMLServerStartingEvent(server));
        fire(new FMLServerStartedEvent(server));
    }

    /** The server events around saving and unloading the worlds, once the server's loop has ended. */
    public static void stopServer(MinecraftServer server) throws Exception {
        fire(new FMLServerStoppingEvent(server));
        server.func_71260_j();
        fire(new FMLServerStoppedEvent(server));
    }

    private static void readConsole(MinecraftServer server) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String command = line.trim();
                if (command.isEmpty()) {
                    continue;
                }
                // Vanilla's dedicated server runs stop as an ordinary command, and its console
                // thread only stops reading at end of input; here both stop and the end of
                // standard input shut the server down.
                if (command.equals("stop") || command.equals("/stop")) {
                    break;
                }
                server.func_152344_a(() -> server.func_71187_D().func_71556_a(server, command));
            }
        } catch (IOException e) {
            System.err.println("console: " + e);
        }
        server.func_152344_a(server::func_71263_m);
    }

    private static File source(Class<?> c) {
        URL url = c.getProtectionDomain().getCodeSource() == null ? null : c.getProtectionDomain().getCodeSource().getLocation();
        return url == null ? null : new File(url.getPath());
    }

    // ---------------------------------------------------------------- class scan

    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final List<String> READ = List.of(MOD, "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;",
            "Lnet/minecraftforge/common/capabilities/CapabilityInject;", "Lmezz/jei/api/JEIPlugin;",
            "Lcrafttweaker/annotations/ZenRegister;", "Lnet/minecraftforge/common/config/Config;");

    /** Reads the annotations of every class in the class path's folders and mod jars, without loading them. */
    private static void scan(List<String> mods, List<String> annotated) throws IOException {
        for (URL url : Launch.classLoader.getSources()) {
            Path path;
            try {
                path = Paths.get(url.toURI());
            } catch (Exception e) {
                continue;
            }
            if (Files.isDirectory(path)) {
                try (Stream<Path> files = Files.walk(path)) {
                    for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                        try (InputStream in = Files.newInputStream(p)) {
                            read(in, mods, annotated);
                        }
                    }
                }
            } else if (path.toString().endsWith(".jar") && Files.isRegularFile(path)) {
                try (JarFile jar = new JarFile(path.toFile())) {
                    // Only jars whose manifest has FMLCorePluginContainsFMLMod are scanned here,
                    // unlike FML, which also scans ordinary mod jars that are not coremods.
                    if (jar.getManifest() == null || jar.getManifest().getMainAttributes().getValue("FMLCorePluginContainsFMLMod") == null) {
                        continue;
                    }
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
                        JarEntry entry = e.nextElement();
                        if (entry.getName().endsWith(".class")) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                read(in, mods, annotated);
                            }
                        }
                    }
                }
            }
        }
    }

    private static void read(InputStream in, List<String> mods, List<String> annotated) throws IOException {
        ClassReader reader = new ClassReader(in);
        String name = reader.getClassName().replace('/', '.');
        boolean[] found = new boolean[2];
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                found[0] |= MOD.equals(descriptor);
                found[1] |= READ.contains(descriptor);
                return null;
            }

            @Override
            public org.objectweb.asm.FieldVisitor visitField(int access, String n, String d, String s, Object v) {
                return new org.objectweb.asm.FieldVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        found[1] |= READ.contains(descriptor);
                        return null;
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        if (found[0]) {
            mods.add(name);
        }
        if (found[1]) {
            annotated.add(name);
        }
    }
}
