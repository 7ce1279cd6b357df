package com.midezo.backportcore.gameevent;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

/**
 * Where a listener hears the world from.
 */
public interface PositionSource {

    /** The current position, or null when the source has no position in this world. */
    @Nullable
    Vec3d position(World world);

    /** Writes the source to a tag. */
    void write(NBTTagCompound tag);

    /** A fixed block-center position. */
    final class Block implements PositionSource {

        public final BlockPos pos;

        /** Stores an immutable copy of the position. */
        public Block(BlockPos pos) {
            // Taking a copy means later changes to a mutable position passed in cannot move the
            // listener.
            this.pos = pos.func_185334_h();
        }

        @Override
        public Vec3d position(World world) {
            // The block center matches GameEvents.emit for a BlockPos, so events from the
            // listener's own block are at distance 0.
            return new Vec3d(pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5);
        }

        @Override
        public void write(NBTTagCompound tag) {
            tag.func_74778_a("type", "block");
            tag.func_74768_a("x", pos.func_177958_n());
            tag.func_74768_a("y", pos.func_177956_o());
            tag.func_74768_a("z", pos.func_177952_p());
        }
    }

    /**
     * Follows an entity; silent once the entity is dead or in another world.
     */
    final class EntitySource implements PositionSource {

        public final Entity entity;

        /** Offset above the entity's position. */
        public final float yOffset;

        public EntitySource(Entity entity, float yOffset) {
            this.entity = entity;
            this.yOffset = yOffset;
        }

        @Override
        @Nullable
        public Vec3d position(World world) {
            // Returning null here makes emit skip the listener and makes move deregister it.
            if (entity.field_70128_L || entity.field_70170_p != world) {
                return null;
            }
            return new Vec3d(entity.field_70165_t, entity.field_70163_u + yOffset, entity.field_70161_v);
        }

        @Override
        public void write(NBTTagCompound tag) {
            tag.func_74778_a("type", "entity");
            tag.func_74768_a("id", entity.func_145782_y());
            tag.func_74776_a("y", yOffset);
        }
    }
}
