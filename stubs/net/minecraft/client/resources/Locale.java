// Stand-in for net.minecraft.client.resources.Locale (net.minecraft): the translations of the chosen languages, read from the packs' lang files.
package net.minecraft.client.resources;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

import net.minecraft.util.ResourceLocation;

public class Locale {
    private static final Pattern NUMERIC = Pattern.compile("%(\\d+\\$)?[\\d\\.]*[df]");
    Map<String, String> field_135032_a = new HashMap<>();
    private boolean field_135029_d;

    public synchronized void func_135022_a(IResourceManager resourceManager, List<String> languages) {
        this.field_135032_a.clear();
        for (String language : languages) {
            String file = String.format("lang/%s.lang", language);
            for (String domain : resourceManager.func_135055_a()) {
                try {
                    for (IResource resource : resourceManager.func_135056_b(new ResourceLocation(domain, file))) {
                        try (InputStream in = resource.func_110527_b()) {
                            this.read(in);
                        }
                    }
                } catch (IOException e) {
                    // a domain without this lang file adds nothing
                }
            }
        }
        int unicode = 0;
        int total = 0;
        for (String value : this.field_135032_a.values()) {
            for (char c : value.toCharArray()) {
                total++;
                if (c > 255) {
                    unicode++;
                }
            }
        }
        this.field_135029_d = total > 0 && (float) unicode / (float) total > 0.1F;
    }

    private void read(InputStream in) throws IOException {
        for (String line : IOUtils.readLines(in, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.charAt(0) == '#') {
                continue;
            }
            int eq = line.indexOf('=');
            // A line starting with '=' is skipped here; the real Locale splits at the first '='
            // and stores such a line under an empty key.
            if (eq > 0) {
                this.field_135032_a.put(line.substring(0, eq), NUMERIC.matcher(line.substring(eq + 1)).replaceAll("%$1s"));
            }
        }
    }

    public synchronized boolean func_188568_a(String key) {
        return this.field_135032_a.containsKey(key);
    }

    public synchronized String func_135023_a(String key, Object[] args) {
        String value = this.field_135032_a.getOrDefault(key, key);
        try {
            return String.format(value, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + value;
        }
    }

    /** Every loaded key and its text. */
    public synchronized Map<String, String> entries() {
        return new HashMap<>(this.field_135032_a);
    }
}
