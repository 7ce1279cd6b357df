// Stand-in for net.minecraftforge.event.terraingen.WorldTypeEvent (Forge): a world type builds its biome layers, which may be replaced.
package net.minecraftforge.event.terraingen;

import net.minecraft.world.WorldType;
import net.minecraft.world.gen.layer.GenLayer;
import net.minecraftforge.fml.common.eventhandler.Event;

public class WorldTypeEvent extends Event {
    private final WorldType worldType;

    public WorldTypeEvent(WorldType worldType) {
        this.worldType = worldType;
    }

    public WorldType getWorldType() {
        return worldType;
    }

    public static class InitBiomeGens extends WorldTypeEvent {
        private final long seed;
        /**
         * No getter here, unlike Forge's getOriginalBiomeGens.
         */
        private final GenLayer[] originalBiomeGens;
        private GenLayer[] newBiomeGens;

        public InitBiomeGens(WorldType worldType, long seed, GenLayer[] original) {
            super(worldType);
            this.seed = seed;
            this.originalBiomeGens = original;
            this.newBiomeGens = original.clone();
        }

        public long getSeed() {
            return seed;
        }

        public GenLayer[] getNewBiomeGens() {
            return newBiomeGens;
        }

        public void setNewBiomeGens(GenLayer[] newBiomeGens) {
            this.newBiomeGens = newBiomeGens;
        }
    }
}
