// Stand-in for net.minecraft.client.resources.Language (net.minecraft): a language code with region, name and text direction.
package net.minecraft.client.resources;

public class Language implements Comparable<Language> {
    private final String field_135039_a;
    private final String field_135037_b;
    private final String field_135038_c;
    private final boolean field_135036_d;

    public Language(String code, String region, String name, boolean bidirectional) {
        this.field_135039_a = code;
        this.field_135037_b = region;
        this.field_135038_c = name;
        this.field_135036_d = bidirectional;
    }

    @Override
    public String toString() {
        return String.format("%s (%s)", this.field_135038_c, this.field_135037_b);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Language && this.field_135039_a.equals(((Language) o).field_135039_a);
    }

    @Override
    public int hashCode() {
        return this.field_135039_a.hashCode();
    }

    @Override
    public int compareTo(Language other) {
        return this.field_135039_a.compareTo(other.field_135039_a);
    }
}
