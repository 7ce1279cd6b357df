/*
 * Test helpers for structure locating. The first helper replays each scattered-placement grid ring
 * by ring to confirm that a locate result is the nearest start of the wanted id or tag. The others
 * load chunks around a column, read a generator's saved starts by reflection, and drive server
 * commands or tab completion through a private sender that records every message it receives.
 * checkRingOrder relies on StructureLocate for tag expansion, placement factories and start
 * lookups, and on each grid's spacing and candidate chunk. The command helpers only pass through
 * the server's command manager.
 */
package com.midezo.backportcore.locate;

import com.midezo.backportcore.structure.ScatteredPlacement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.StructureStart;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

public final class LocateChecks {

    private LocateChecks() {}

    /**
     * Checks that {@code found} is the nearest start of the wanted id or tag measured from
     * {@code from}, by replaying the placement grids ring by ring. Returns null when
     * {@code found} is the nearest, otherwise a one-line description of the mismatch.
     */
    @Nullable
    public static String checkRingOrder(WorldServer world, BlockPos from, String idOrTag,
                                        StructureLocate.Found found) {
        String key = StructureLocate.normalize(idOrTag);
        // A tag key expands to its member ids; a plain key is matched alone.
        Collection<String> wanted = key.startsWith("#") ? StructureLocate.members(key)
                : Collections.singleton(key);
        List<StructureLocate.Placement> placements = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Each factory is asked for its placement in this world and a null result is dropped, so
        // names stays in step with placements and index i names the grid cited in a mismatch
        // message.
        for (Map.Entry<String, StructureLocate.PlacementFactory> e
                : StructureLocate.factoriesFor(wanted).entrySet()) {
            try {
                StructureLocate.Placement p = e.getValue().in(world);
                if (p != null) {
                    placements.add(p);
                    names.add(e.getKey());
                }
            } catch (StructureLocate.Unavailable skipped) {
                // placements unavailable in this world are left out of the check
            }
        }
        if (placements.isEmpty()) {
            return "no grid for " + key + " in this world";
        }
        long seed = world.func_72905_C();
        // Shifting right by 4 turns block coordinates into chunk coordinates and floors for
        // negatives, so block -1 lies in chunk -1 and block 31 in chunk 1.
        int fromX = from.func_177958_n() >> 4;
        int fromZ = from.func_177952_p() >> 4;
        int foundX = found.pos.func_177958_n() >> 4;
        int foundZ = found.pos.func_177952_p() >> 4;
        // the smallest ring of the found chunk among the grids that start a wanted id there
        int ring = -1;
        for (StructureLocate.Placement p : placements) {
            ScatteredPlacement g = p.grid();
            // A grid counts only when its candidate for the found chunk's cell is that chunk
            // itself and the start there is a wanted id.
            ChunkPos c = g.candidate(seed, foundX, foundZ);
            if (c.field_77276_a != foundX || c.field_77275_b != foundZ
                    || !wanted.contains(p.startAt(foundX, foundZ))) {
                continue;
            }
            // The ring is the Chebyshev distance in grid cells. For example, with spacing 32,
            // from-chunk 10 and found-chunk 70 fall in cells 0 and 2, so the ring is 2; floorDiv
            // puts chunk -1 in cell -1 rather than 0.
            int r = Math.max(
                    Math.abs(Math.floorDiv(foundX, g.spacing()) - Math.floorDiv(fromX, g.spacing())),
                    Math.abs(Math.floorDiv(foundZ, g.spacing()) - Math.floorDiv(fromZ, g.spacing())));
            ring = ring < 0 ? r : Math.min(ring, r);
        }
        if (ring < 0) {
            return "chunk " + foundX + ", " + foundZ + " is no wanted grid's start";
        }
        // Holds the smallest squared block distance among hits in the found ring; it stays at
        // MAX_VALUE when that ring has none.
        double best = Double.MAX_VALUE;
        for (int i = 0; i < placements.size(); i++) {
            StructureLocate.Placement p = placements.get(i);
            ScatteredPlacement g = p.grid();
            int ox = Math.floorDiv(fromX, g.spacing());
            int oz = Math.floorDiv(fromZ, g.spacing());
            // Rings run outward from the sender's cell up to the found ring; the Chebyshev test
            // below skips inner cells, so ring r visits only its 8r border cells (one cell at r =
            // 0).
            for (int r = 0; r <= ring; r++) {
                for (int rx = ox - r; rx <= ox + r; rx++) {
                    for (int rz = oz - r; rz <= oz + r; rz++) {
                        if (Math.max(Math.abs(rx - ox), Math.abs(rz - oz)) != r) {
                            continue;
                        }
                        // Each cell is probed at its origin chunk, and the grid maps that to the
                        // cell's single candidate chunk.
                        ChunkPos c = g.candidate(seed, rx * g.spacing(), rz * g.spacing());
                        String id = p.startAt(c.field_77276_a, c.field_77275_b);
                        if (id == null || !wanted.contains(id)) {
                            continue;
                        }
                        // A wanted start in a smaller ring than the found one means the result is
                        // not the nearest.
                        if (r < ring) {
                            return names.get(i) + " starts " + id + " at chunk " + c.field_77276_a + ", "
                                    + c.field_77275_b + " in ring " + r + ", nearer than the found ring " + ring;
                        }
                        best = Math.min(best,
                                from.func_177951_i(p.locatePos(c.field_77276_a, c.field_77275_b)));
                        // stop scanning this ring after its first hit
                        rx = ox + r + 1;
                        // At the found ring, only the first border hit enters best: the break
                        // leaves the rz loop and the moved rx ends the rx loop, after which r
                        // passes ring and this placement is done.
                        break;
                    }
                }
            }
        }
        // Squared distances are compared, so a tie still returns null; square roots are taken only
        // for the message.
        double d = from.func_177951_i(found.pos);
        return d <= best ? null
                : "found " + found + " at distance " + Math.sqrt(d)
                        + ", but ring " + ring + " has one at " + Math.sqrt(best);
    }

    /**
     * Loads or generates every chunk within Chebyshev {@code radius} of the given chunk column.
     */
    public static void generateAround(WorldServer world, int chunkX, int chunkZ, int radius) {
        // Visits (2 * radius + 1) squared columns, for example 9 for radius 1; a negative radius
        // visits none.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                world.func_72964_e(chunkX + dx, chunkZ + dz);
            }
        }
    }

    /**
     * The saved start for the chunk column, or null when the generator has none recorded there.
     */
    @Nullable
    public static StructureStart savedStart(MapGenStructure generator, int chunkX, int chunkZ) {
        // The generator's private start map is read by reflection under either of its two field
        // names.
        @SuppressWarnings("unchecked")
        Map<Long, StructureStart> map = (Map<Long, StructureStart>) ReflectionHelper.getPrivateValue(
                MapGenStructure.class, generator, "structureMap", "field_75053_d");
        // Keys are the chunk column packed into a long; an absent key gives null.
        return map.get(ChunkPos.func_77272_a(chunkX, chunkZ));
    }

    /** Runs a command through the server's command manager and returns the messages sent back. */
    public static List<String> run(MinecraftServer server, WorldServer world, BlockPos at,
                                   String command) {
        // A fresh sender per call means the returned list holds only this command's replies.
        Sender sender = new Sender(server, world, at);
        server.func_71187_D().func_71556_a(sender, command);
        return sender.said;
    }

    /** Asks the server's command manager for the completions of a command line. */
    public static List<String> complete(MinecraftServer server, WorldServer world, BlockPos at,
                                        String line) {
        // The sender built here only supplies position, world and permissions; its collected
        // messages are discarded.
        return server.func_71187_D().func_180524_a(new Sender(server, world, at), line, at);
    }

    /**
     * Passes every permission check and has feedback on, but no entity; it is placed at the given
     * block, with its vector position at the block's x and z centre.
     */
    private static final class Sender implements ICommandSender {
        private final MinecraftServer server;
        private final WorldServer world;
        private final BlockPos at;
        final List<String> said = new ArrayList<>();

        Sender(MinecraftServer server, WorldServer world, BlockPos at) {
            this.server = server;
            this.world = world;
            this.at = at;
        }

        @Override public String func_70005_c_() {
            return "LocateCheck";
        }

        @Override public ITextComponent func_145748_c_() {
            return new TextComponentString(func_70005_c_());
        }

        @Override public void func_145747_a(ITextComponent component) {
            // Only the unformatted text is kept, so styles, click and hover data are dropped.
            said.add(component.func_150260_c());
        }

        @Override public boolean func_70003_b(int permLevel, String commandName) {
            return true;
        }

        @Override public BlockPos func_180425_c() {
            return at;
        }

        @Override public Vec3d func_174791_d() {
            return new Vec3d(at.func_177958_n() + 0.5, at.func_177956_o(), at.func_177952_p() + 0.5);
        }

        @Override public World func_130014_f_() {
            return world;
        }

        @Nullable @Override public Entity func_174793_f() {
            return null;
        }

        @Override public boolean func_174792_t_() {
            return true;
        }

        @Nullable @Override public MinecraftServer func_184102_h() {
            return server;
        }
    }
}
