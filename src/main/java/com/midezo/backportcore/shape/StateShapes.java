package com.midezo.backportcore.shape;

import com.google.common.collect.UnmodifiableIterator;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraftforge.common.property.IExtendedBlockState;

/**
 * A per state shape table for a block, seeded by computing the shape of every
 * state of the block, so lookups become a single identity map hit. States
 * missing from the table fall back to their clean state, then to a fresh
 * computation.
 */
public final class StateShapes {

    private final Map<IBlockState, Shape> shapes;
    private final Function<IBlockState, Shape> compute;

    private StateShapes(Map<IBlockState, Shape> shapes, Function<IBlockState, Shape> compute) {
        this.shapes = shapes;
        this.compute = compute;
    }

    /**
     * Builds the table, calling {@code compute} for every state of
     * {@code block}. A null result is stored as the empty shape.
     */
    public static StateShapes of(Block block, Function<IBlockState, Shape> compute) {
        // Identity keyed, so only the exact state instances from the block's state list hit; equal
        // but distinct instances miss.
        Map<IBlockState, Shape> map = new IdentityHashMap<>();
        UnmodifiableIterator iterator = block.func_176194_O().func_177619_a().iterator();
        while (iterator.hasNext()) {
            IBlockState state = (IBlockState)iterator.next();
            Shape s = compute.apply(state);
            // Null results are stored as empty, so a null from the map always means a miss.
            map.put(state, s == null ? Shapes.empty() : s);
        }
        return new StateShapes(map, compute);
    }

    /**
     * The precomputed shape, or a fresh computation on a miss. A miss is not
     * cached.
     */
    public Shape get(IBlockState state) {
        Shape s = shapes.get(state);
        if (s != null) {
            return s;
        }
        if (state instanceof IExtendedBlockState) {
            // An extended state is never in the table itself, but its clean state may be.
            s = shapes.get(((IExtendedBlockState)state).getClean());
            if (s != null) {
                return s;
            }
        }
        // Not stored, so repeated misses compute again each time; compute must accept states
        // outside the block's state list.
        s = compute.apply(state);
        return s == null ? Shapes.empty() : s;
    }

    /** Size of the precomputed table. */
    public int size() {
        return shapes.size();
    }
}
