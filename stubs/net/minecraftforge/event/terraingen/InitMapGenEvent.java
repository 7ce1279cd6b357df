// Stand-in for net.minecraftforge.event.terraingen.InitMapGenEvent (Forge): a chunk generator sets up a cave or structure generator,
// which handlers may replace.
package net.minecraftforge.event.terraingen;

import net.minecraft.world.gen.MapGenBase;
import net.minecraftforge.fml.common.eventhandler.Event;

public class InitMapGenEvent extends Event {
    public enum EventType {
        CAVE, MINESHAFT, NETHER_BRIDGE, NETHER_CAVE, RAVINE, SCATTERED_FEATURE, STRONGHOLD, VILLAGE, OCEAN_MONUMENT,
        WOODLAND_MANSION, CUSTOM
    }

    private final EventType type;
    /**
     * No getter here, unlike Forge's getOriginalGen.
     */
    private final MapGenBase originalGen;
    private MapGenBase newGen;

    public InitMapGenEvent(EventType type, MapGenBase original) {
        this.type = type;
        this.originalGen = original;
        this.newGen = original;
    }

    public EventType getType() {
        return type;
    }

    public MapGenBase getNewGen() {
        return newGen;
    }

    public void setNewGen(MapGenBase newGen) {
        this.newGen = newGen;
    }
}
