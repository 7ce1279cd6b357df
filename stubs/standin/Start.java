// Stand-in for the host's launcher (LaunchWrapper and FML's start): sets up the transforming class loader,
// loads the coremods named by the jar manifests, then hands over to Host inside that loader.
package standin;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.Launch;
import net.minecraft.launchwrapper.LaunchClassLoader;

public final class Start {
    /**
     * The other mods whose stand-ins are in stubs/, by mod id and package path: each is installed only
     * when named in -Dstandin.mods, and otherwise hidden from the game's class loader.
     */
    static final String[][] OTHER_MODS = {
        {"jei", "mezz/jei/"},
        {"crafttweaker", "crafttweaker/"},
        {"crafttweaker", "stanhebben/"},
        {"fluidlogged_api", "git/jbredwards/fluidlogged_api/"},
        {"rtg", "rtg/"},
        {"dynamictrees", "com/ferreusveritas/dynamictrees/"},
        {"itemmyholdreforged", "de/bene2212/"},
        {"quark", "vazkii/quark/"},
    };

    private Start() {}

    /**
     * Usage: {@code server <world folder>} or {@code client <game folder>}.
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 1 || !(args[0].equals("server") || args[0].equals("client"))) {
            System.err.println("usage: Start server|client [folder]");
            System.exit(2);
        }
        // Unlike LaunchWrapper, no tweak classes run here: the transforming loader goes straight
        // to Host.
        LaunchClassLoader loader = prepare();
        loader.loadClass("standin.Host").getMethod("main", String[].class).invoke(null, (Object) args);
    }

    /**
     * The class loader over this JVM's class path, with the manifests' coremods loaded and their
     * transformers registered. It becomes Launch.classLoader and the thread's context loader; later
     * calls return the same loader.
     */
    public static synchronized LaunchClassLoader prepare() throws Exception {
        if (Launch.classLoader != null) {
            return Launch.classLoader;
        }
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                urls.add(toUrl(entry));
            }
        }
        LaunchClassLoader loader = new LaunchClassLoader(urls.toArray(new URL[0]));
        List<String> mods = List.of(System.getProperty("standin.mods", "").split(","));
        for (String[] mod : OTHER_MODS) {
            if (!mods.contains(mod[0])) {
                loader.hide(mod[1]);
            }
        }
        Launch.classLoader = loader;
        Thread.currentThread().setContextClassLoader(loader);
        loader.loadClass("standin.Coremods").getMethod("load").invoke(null);
        return loader;
    }

    private static URL toUrl(String entry) throws MalformedURLException {
        return new File(entry).toURI().toURL();
    }
}
