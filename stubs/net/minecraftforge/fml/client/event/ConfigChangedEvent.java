// Stand-in for net.minecraftforge.fml.client.event.ConfigChangedEvent (Forge): a mod's config was changed from a screen.
package net.minecraftforge.fml.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

@Event.HasResult
public class ConfigChangedEvent extends Event {
    private final String modID;
    private final boolean isWorldRunning;
    private final boolean requiresMcRestart;
    private final String configID;

    public ConfigChangedEvent(String modID, String configID, boolean isWorldRunning, boolean requiresMcRestart) {
        this.modID = modID;
        this.configID = configID;
        this.isWorldRunning = isWorldRunning;
        this.requiresMcRestart = requiresMcRestart;
    }

    /**
     * Only the mod id has a getter here; Forge also exposes the config id and the world-running
     * and restart flags.
     */
    public String getModID() {
        return modID;
    }

    public static class OnConfigChangedEvent extends ConfigChangedEvent {
        public OnConfigChangedEvent(String modID, String configID, boolean isWorldRunning, boolean requiresMcRestart) {
            super(modID, configID, isWorldRunning, requiresMcRestart);
        }
    }

    public static class PostConfigChangedEvent extends ConfigChangedEvent {
        public PostConfigChangedEvent(String modID, String configID, boolean isWorldRunning, boolean requiresMcRestart) {
            super(modID, configID, isWorldRunning, requiresMcRestart);
        }
    }
}
