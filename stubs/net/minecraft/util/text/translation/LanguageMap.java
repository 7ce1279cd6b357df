// Stand-in for net.minecraft.util.text.translation.LanguageMap (Minecraft/Forge): key=value lines of every assets/<domain>/lang/en_us.lang on the classpath.
package net.minecraft.util.text.translation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

public class LanguageMap {
    private static final Pattern NUMERIC_VARIABLE = Pattern.compile("%(\\d+\\$)?[\\d\\.]*[df]");
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.lang");
    private static LanguageMap instance;

    private final Map<String, String> languageList = new HashMap<>();

    private LanguageMap() {
        // Every domain's en_us.lang found under the class path roots is read at first use;
        // Minecraft's LanguageMap reads only the minecraft domain's file here, and Forge adds mod
        // files later through inject.
        loadClasspath();
    }

    static synchronized LanguageMap func_74808_a() {
        if (instance == null) instance = new LanguageMap();
        return instance;
    }

    // Adds the key=value lines of one lang file (Forge's LanguageMap.inject).
    public static void inject(InputStream in) {
        func_74808_a().read(in);
    }

    private void read(InputStream in) {
        try {
            for (String line : IOUtils.readLines(in, StandardCharsets.UTF_8)) {
                if (line.isEmpty() || line.charAt(0) == '#') continue;
                int eq = line.indexOf('=');
                // A line starting with '=' is skipped here, while Minecraft keeps it under an
                // empty key.
                if (eq <= 0) continue;
                String key = line.substring(0, eq);
                String value = NUMERIC_VARIABLE.matcher(line.substring(eq + 1)).replaceAll("%$1s");
                synchronized (this) {
                    languageList.put(key, value);
                }
            }
        } catch (IOException e) {
            // an unreadable file adds nothing
        }
    }

    // Finds every assets/<domain>/lang/en_us.lang below the class path roots (folders and jars).
    private void loadClasspath() {
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = LanguageMap.class.getClassLoader();
            Enumeration<URL> roots = cl.getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File[] domains = new File(url.toURI()).listFiles();
                    if (domains == null) continue;
                    for (File d : domains) {
                        File lang = new File(d, "lang/en_us.lang");
                        if (lang.isFile()) {
                            try (InputStream in = new java.io.FileInputStream(lang)) {
                                read(in);
                            }
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    URLConnection conn = url.openConnection();
                    if (!(conn instanceof JarURLConnection jc)) continue;
                    JarFile jar = jc.getJarFile();
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        JarEntry e = entries.nextElement();
                        if (LANG_FILE.matcher(e.getName()).matches()) {
                            try (InputStream in = jar.getInputStream(e)) {
                                read(in);
                            }
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException | RuntimeException e) {
            // what could be read stays
        }
    }

    public synchronized String func_74805_b(String key) {
        String v = languageList.get(key);
        return v == null ? key : v;
    }

    public synchronized String func_74803_a(String key, Object... args) {
        String pattern = func_74805_b(key);
        try {
            return String.format(pattern, args);
        } catch (java.util.IllegalFormatException e) {
            return "Format error: " + pattern;
        }
    }

    public synchronized boolean func_94520_b(String key) {
        return languageList.containsKey(key);
    }
}
