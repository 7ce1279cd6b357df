// Stand-in for net.minecraft.util.text.event.HoverEvent (Minecraft): what hovering a chat text shows.
package net.minecraft.util.text.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.text.ITextComponent;

public class HoverEvent {
    private final Action action;
    private final ITextComponent value;

    public HoverEvent(Action action, ITextComponent value) {
        this.action = action;
        this.value = value;
    }

    public Action func_150701_a() {
        return action;
    }

    public ITextComponent func_150702_b() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof HoverEvent h && action == h.action && java.util.Objects.equals(value, h.value);
    }

    @Override
    public int hashCode() {
        return 31 * action.hashCode() + (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return "HoverEvent{action=" + action + ", value='" + value + "'}";
    }

    public enum Action {
        SHOW_TEXT("show_text", true),
        SHOW_ITEM("show_item", true),
        SHOW_ENTITY("show_entity", true);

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

        public boolean func_150686_a() {
            return allowedInChat;
        }

        public String func_150685_b() {
            return canonicalName;
        }

        public static Action func_150684_a(String name) {
            return NAME_MAPPING.get(name);
        }
    }
}
