package com.midezo.backportcore.gameevent;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

/** Server-side call sites that witness an event and {@link GameEvents#emit emit} it. */
public final class GameEventHooks {

    private GameEventHooks() {}

    /** {@code HIT_GROUND} when a non-living entity is on the ground after falling
     *  ({@code fallDistance > 0}). */
    public static void landed(Entity entity, boolean onGround, IBlockState state) {
        // Skips when not on the ground, when there was no fall, for living entities, with no
        // world, on the client, or when game events are inactive.
        if (!onGround || entity.field_70143_R <= 0.0F || entity instanceof EntityLivingBase
                || entity.field_70170_p == null || entity.field_70170_p.field_72995_K
                || !GameEvents.active()) {
            return;
        }
        GameEvents.emit(entity.field_70170_p, GameEvent.HIT_GROUND,
                new Vec3d(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v),
                GameEventContext.of(entity, state));
    }

    /** Sets the block state and emits {@code BLOCK_CHANGE} when the write succeeded on
     *  the server. Returns whether the state was set. */
    public static boolean rainFill(World world, BlockPos pos, IBlockState state, int flags) {
        // The block is written regardless; only the event depends on the side and on active().
        boolean set = world.func_180501_a(pos, state, flags);
        if (set && !world.field_72995_K && GameEvents.active()) {
            GameEvents.emit(world, GameEvent.BLOCK_CHANGE, pos, GameEventContext.of(state));
        }
        return set;
    }

    /** {@code BLOCK_DESTROY} for the block currently at {@code pos}; skipped when it is air. */
    public static void blockDestroyed(World world, BlockPos pos) {
        if (world.field_72995_K || !GameEvents.active()) {
            return;
        }
        IBlockState state = world.func_180495_p(pos);
        // Destroying air emits nothing.
        if (state.func_177230_c().isAir(state, world, pos)) {
            return;
        }
        GameEvents.emit(world, GameEvent.BLOCK_DESTROY, pos, GameEventContext.of(state));
    }

    /** {@code ITEM_INTERACT_FINISH} when an entity stops using an item while
     *  {@code isHandActive()} is still true. */
    public static void stoppedUsing(EntityLivingBase entity) {
        // Emits only while the entity is still using an item, and only on the server.
        if (entity.field_70170_p.field_72995_K || !entity.func_184587_cr() || !GameEvents.active()) {
            return;
        }
        GameEvents.emit(entity.field_70170_p, GameEvent.ITEM_INTERACT_FINISH,
                new Vec3d(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v),
                GameEventContext.of(entity));
    }
}
