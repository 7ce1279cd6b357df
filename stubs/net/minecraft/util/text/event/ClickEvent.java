// Stand-in for net.minecraft.util.text.event.ClickEvent (Minecraft): what clicking a chat text does.
package net.minecraft.util.text.event;

import java.util.HashMap;
import java.util.Map;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action func_150669_a() {
        return action;
    }

    public String func_150668_b() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof ClickEvent c && action == c.action && java.util.Objects.equals(value, c.value);
    }

    @Override
    public int hashCode() {
        return 31 * action.hashCode() + (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return "ClickEvent{action=" + action + ", value='" + value + "'}";
    }

    public enum Action {
        OPEN_URL("open_url", true),
        OPEN_FILE("open_file", false),
        RUN_COMMAND("run_command", true),
        SUGGEST_COMMAND("suggest_command", true),
        CHANGE_PAGE("change_page", true);

        // Looked up by canonical name; the mod adds its own constant to this map by reflection.
        private static final Map<String, Action> NAME_MAPPING = new HashMap<>();

        static {
            for (Action a : values()) NAME_MAPPING.put(a.canonicalName, a);
        }

        private final boolean allowedInChat;
        private final String canonicalName;

        Action(String canonicalName, boolean allowedInChat) {
            this.canonicalName = canonicalName;
            this.allowedInChat = allowedInChat;
        }

        public boolean func_150674_a() {
            return allowedInChat;
        }

        public String func_150673_b() {
            return canonicalName;
        }

        public static Action func_150672_a(String name) {
            return NAME_MAPPING.get(name);
        }
    }
}
