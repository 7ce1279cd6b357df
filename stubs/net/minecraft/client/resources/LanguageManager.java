// Stand-in for net.minecraft.client.resources.LanguageManager (net.minecraft): the chosen language; reloads the translations when the packs reload.
package net.minecraft.client.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import net.minecraft.client.resources.data.MetadataSerializer;

public class LanguageManager implements IResourceManagerReloadListener {
    protected static final Locale field_135049_a = new Locale();
    private final MetadataSerializer field_135047_b;
    private String field_135048_c;
    private final SortedSet<Language> languages = new TreeSet<>();

    public LanguageManager(MetadataSerializer serializer, String currentLanguage) {
        this.field_135047_b = serializer;
        this.field_135048_c = currentLanguage;
        this.languages.add(new Language("en_us", "US", "English", false));
        I18n.func_135051_a(field_135049_a);
    }

    @Override
    public void func_110549_a(IResourceManager resourceManager) {
        List<String> load = new ArrayList<>();
        load.add("en_us");
        if (!"en_us".equals(this.field_135048_c)) {
            load.add(this.field_135048_c);
            // The real manager lists languages from the packs' language metadata; this stub adds
            // one named only by its code.
            this.languages.add(new Language(this.field_135048_c, this.field_135048_c, this.field_135048_c, false));
        }
        field_135049_a.func_135022_a(resourceManager, load);
    }
}
