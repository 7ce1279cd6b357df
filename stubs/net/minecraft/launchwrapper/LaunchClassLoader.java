// Stand-in for net.minecraft.launchwrapper.LaunchClassLoader (LaunchWrapper): loads game classes through the registered transformers.
package net.minecraft.launchwrapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LaunchClassLoader extends URLClassLoader {
    private final List<URL> sources;
    private final List<IClassTransformer> transformers = new CopyOnWriteArrayList<>();
    /** Loaded by the parent, shared with the code that started the game. */
    private final List<String> classLoaderExceptions = new CopyOnWriteArrayList<>(Arrays.asList(
            "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.lwjgl.", "org.apache.logging.", "org.objectweb.asm.",
            "org.junit.", "org.opentest4j.", "org.apiguardian.", "net.minecraft.launchwrapper.", "standin.Start"));
    /** Loaded here but never transformed. */
    private final List<String> transformerExceptions = new CopyOnWriteArrayList<>(Arrays.asList(
            "com.google.", "io.netty.", "org.apache.", "it.unimi.", "com.sun.jna.", "javax.vecmath.", "org.junit."));

    /** Resource path prefixes of programs that are not installed: neither classes nor files are found. */
    private final List<String> absent = new CopyOnWriteArrayList<>();

    public LaunchClassLoader(URL[] sources) {
        super(sources, LaunchClassLoader.class.getClassLoader());
        this.sources = new ArrayList<>(Arrays.asList(sources));
    }

    public List<URL> getSources() {
        return sources;
    }

    public List<IClassTransformer> getTransformers() {
        return transformers;
    }

    public void registerTransformer(String transformerClassName) {
        try {
            transformers.add((IClassTransformer) loadClass(transformerClassName).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            // Throws on failure; LaunchWrapper instead logs the error and carries on without that
            // transformer.
            throw new IllegalStateException("cannot register transformer " + transformerClassName, e);
        }
    }

    /** Makes the classes and files under this path prefix (e.g. "mezz/jei/") unfindable, as if not installed. */
    public void hide(String pathPrefix) {
        absent.add(pathPrefix);
    }

    private boolean hidden(String path) {
        for (String prefix : absent) {
            if (path.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public URL getResource(String name) {
        return hidden(name) ? null : super.getResource(name);
    }

    @Override
    public java.util.Enumeration<URL> getResources(String name) throws IOException {
        return hidden(name) ? java.util.Collections.emptyEnumeration() : super.getResources(name);
    }

    @Override
    public URL findResource(String name) {
        return hidden(name) ? null : super.findResource(name);
    }

    /**
     * LaunchWrapper also has addClassLoaderExclusion, which this stub lacks, so
     * classLoaderExceptions cannot grow.
     */
    public void addTransformerExclusion(String prefix) {
        transformerExceptions.add(prefix);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : classLoaderExceptions) {
            if (name.startsWith(prefix)) {
                return super.loadClass(name, resolve);
            }
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                c = findClass(name);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        byte[] bytes = getClassBytes(name);
        if (bytes == null) {
            throw new ClassNotFoundException(name);
        }
        if (!excludedFromTransformers(name)) {
            for (IClassTransformer t : transformers) {
                // The name goes in as both arguments; LaunchWrapper passes names through a
                // registered rename transformer first.
                bytes = t.transform(name, name, bytes);
            }
        }
        return defineClass(name, bytes, 0, bytes.length);
    }

    private boolean excludedFromTransformers(String name) {
        for (String prefix : transformerExceptions) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public byte[] getClassBytes(String name) {
        URL url = findResource(name.replace('.', '/') + ".class");
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
