// Stand-in for rtg.api.config.property.ConfigProperty (RTG): one named biome setting and its value.
package rtg.api.config.property;

public class ConfigProperty<T> {
    private final String name;
    private T value;

    public ConfigProperty(String name, T defaultValue) {
        this.name = name;
        this.value = defaultValue;
    }

    public T get() {
        return value;
    }

    public ConfigProperty<T> set(T value) {
        this.value = value;
        return this;
    }
}
