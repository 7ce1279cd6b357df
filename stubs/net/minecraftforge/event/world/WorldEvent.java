// Stand-in for net.minecraftforge.event.world.WorldEvent (Forge): a world loads, unloads, saves or picks its spawn lists.
package net.minecraftforge.event.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.EnumCreatureType;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

public class WorldEvent extends Event {
    private final World world;

    public WorldEvent(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    public static class Load extends WorldEvent {
        public Load(World world) {
            super(world);
        }
    }

    public static class Unload extends WorldEvent {
        public Unload(World world) {
            super(world);
        }
    }

    public static class Save extends WorldEvent {
        public Save(World world) {
            super(world);
        }
    }

    // The mobs that may spawn at a place; the list can change, cancel gives none.
    @Cancelable
    public static class PotentialSpawns extends WorldEvent {
        private final EnumCreatureType type;
        private final BlockPos pos;
        private final List<Biome.SpawnListEntry> list;

        public PotentialSpawns(World world, EnumCreatureType type, BlockPos pos, List<Biome.SpawnListEntry> oldList) {
            super(world);
            this.type = type;
            this.pos = pos;
            this.list = oldList != null ? new ArrayList<>(oldList) : new ArrayList<>();
        }

        public EnumCreatureType getType() {
            return type;
        }

        public BlockPos getPos() {
            return pos;
        }

        public List<Biome.SpawnListEntry> getList() {
            return list;
        }
    }
}
