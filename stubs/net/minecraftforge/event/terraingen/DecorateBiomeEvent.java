// Stand-in for net.minecraftforge.event.terraingen.DecorateBiomeEvent (Forge): biome decoration of a chunk, per feature.
package net.minecraftforge.event.terraingen;

import java.util.Random;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

public class DecorateBiomeEvent extends Event {
    private final World world;
    /**
     * The random source is stored but no getter hands it out in this stub, unlike Forge, whose
     * event gives it to handlers through getRand.
     */
    private final Random rand;
    private final ChunkPos chunkPos;

    public DecorateBiomeEvent(World world, Random rand, ChunkPos chunkPos) {
        this.world = world;
        this.rand = rand;
        this.chunkPos = chunkPos;
    }

    public World getWorld() {
        return world;
    }

    public ChunkPos getChunkPos() {
        return chunkPos;
    }

    // One feature about to be placed; DENY skips it.
    @Event.HasResult
    public static class Decorate extends DecorateBiomeEvent {
        public enum EventType {
            BIG_SHROOM, CACTUS, CLAY, DEAD_BUSH, DESERT_WELL, LILYPAD, FLOWERS, FOSSIL, GRASS, ICE, LAKE_WATER,
            LAKE_LAVA, PUMPKIN, REED, ROCK, SAND, SAND_PASS2, SHROOM, TREE, CUSTOM
        }

        private final EventType type;

        public Decorate(World world, Random rand, ChunkPos chunkPos, EventType type) {
            super(world, rand, chunkPos);
            this.type = type;
        }

        public EventType getType() {
            return type;
        }
    }
}
