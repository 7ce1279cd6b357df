// Stand-in for net.minecraft.client.resources.I18n (net.minecraft): client translation through the loaded lang files, falling back to the class path ones.
package net.minecraft.client.resources;

public class I18n {
    private static Locale field_135054_a;

    static void func_135051_a(Locale locale) {
        field_135054_a = locale;
    }

    public static String func_135052_a(String key, Object... args) {
        Locale locale = field_135054_a;
        if (locale != null && locale.func_188568_a(key)) {
            return locale.func_135023_a(key, args);
        }
        // The fallback is this stub's; the real method formats through the locale alone.
        return net.minecraft.util.text.translation.I18n.func_74837_a(key, args);
    }

    public static boolean func_188566_a(String key) {
        Locale locale = field_135054_a;
        return locale != null && locale.func_188568_a(key) || net.minecraft.util.text.translation.I18n.func_94522_b(key);
    }
}
