// Stand-in for FML's coremod manager: reads FMLCorePlugin from each manifest on the class path, calls the
// plugin's injectData and registers the transformers it names, in order, with the launch class loader.
package standin;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Manifest;

import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

public final class Coremods {
    /** Plugin class names already loaded: a plugin seen in two manifests loads once. */
    private static final java.util.Set<String> LOADED = new java.util.HashSet<>();

    private Coremods() {}

    public static void load() throws Exception {
        Enumeration<URL> manifests = Launch.classLoader.getResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            URL url = manifests.nextElement();
            Manifest manifest;
            try (InputStream in = url.openStream()) {
                manifest = new Manifest(in);
            }
            String plugin = manifest.getMainAttributes().getValue("FMLCorePlugin");
            if (plugin == null || !LOADED.add(plugin.trim())) {
                continue;
            }
            load(plugin.trim());
        }
        // Installed other mods that are coremods too (their jars' manifests name these plugins); hidden ones are not found.
        for (String plugin : new String[] {"git.jbredwards.fluidlogged_api.mod.asm.FluidloggedPlugin"}) {
            if (Launch.classLoader.findResource(plugin.replace('.', '/') + ".class") != null && LOADED.add(plugin)) {
                load(plugin);
            }
        }
    }

    private static void load(String className) throws Exception {
        Class<?> c = Class.forName(className, true, Launch.classLoader);
        IFMLLoadingPlugin.TransformerExclusions exclusions = c.getAnnotation(IFMLLoadingPlugin.TransformerExclusions.class);
        if (exclusions != null) {
            for (String prefix : exclusions.value()) {
                Launch.classLoader.addTransformerExclusion(prefix);
            }
        }
        IFMLLoadingPlugin plugin = (IFMLLoadingPlugin) c.getDeclaredConstructor().newInstance();
        Map<String, Object> data = new HashMap<>();
        data.put("runtimeDeobfuscationEnabled", Boolean.FALSE);
        data.put("coremodLocation", null);
        plugin.injectData(data);
        String[] transformers = plugin.getASMTransformerClass();
        if (transformers != null) {
            for (String t : transformers) {
                Launch.classLoader.registerTransformer(t);
            }
        }
        System.out.println("[coremod] " + className + ": " + (transformers == null ? 0 : transformers.length) + " transformers registered");
    }
}
