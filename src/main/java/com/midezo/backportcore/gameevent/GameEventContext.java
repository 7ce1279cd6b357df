package com.midezo.backportcore.gameevent;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;

/** Optional context attached to a {@link GameEvent}: the source entity and/or the block
 *  state it acted on. Both may be null. Kept immutable and shareable via {@link #NONE}. */
public final class GameEventContext {

    public static final GameEventContext NONE = new GameEventContext(null, null);

    @Nullable
    public final Entity source;
    @Nullable
    public final IBlockState state;

    private GameEventContext(@Nullable Entity source, @Nullable IBlockState state) {
        this.source = source;
        this.state = state;
    }

    public static GameEventContext of(@Nullable Entity source, @Nullable IBlockState state) {
        // An empty context always yields the shared NONE instance, with no allocation.
        return (source == null && state == null) ? NONE : new GameEventContext(source, state);
    }

    public static GameEventContext of(@Nullable Entity source) {
        // These two overloads make of(null) ambiguous; cast the null to pick one.
        return of(source, null);
    }

    public static GameEventContext of(@Nullable IBlockState state) {
        return of(null, state);
    }
}
