/*
 * Wires the attachment store into Forge events. Each entity, tile entity, chunk and world gets one
 * Provider holding an AttachmentHolder under a single capability key, and Forge saves and loads it
 * through the provider's NBT methods. A player clone copies the old holder's contents onto the new
 * entity. Logins, dimension changes, respawns, entity tracking and chunk watching send current
 * state to the affected server player through AttachmentSync. Changes queued by the holders are
 * flushed once at the end of each server tick.
 */
package com.midezo.backportcore.attachment;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.world.ChunkWatchEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

final class AttachmentEvents {

    /**
     * Owns the one AttachmentHolder for its owner and forwards NBT saving and loading to it.
     */
    static final class Provider implements ICapabilitySerializable<NBTTagCompound> {
        final AttachmentHolder holder;

        Provider(Object owner) {
            holder = new AttachmentHolder(owner);
        }

        @Override
        public boolean hasCapability(Capability<?> capability, @Nullable EnumFacing facing) {
            // Only the attachment capability is reported, whatever the facing.
            return capability == Attachments.CAPABILITY;
        }

        @Override
        @Nullable
        public <T> T getCapability(Capability<T> capability, @Nullable EnumFacing facing) {
            // Every other capability gets null, so the holder is reachable only through
            // Attachments.CAPABILITY.
            return capability == Attachments.CAPABILITY ? Attachments.CAPABILITY.cast(holder) : null;
        }

        @Override
        public NBTTagCompound serializeNBT() {
            return holder.serializeNBT();
        }

        @Override
        public void deserializeNBT(NBTTagCompound nbt) {
            holder.deserializeNBT(nbt);
        }
    }

    private static void attach(AttachCapabilitiesEvent<?> event, Object owner) {
        // No provider is added while Attachments.CAPABILITY is null. A key already present is
        // skipped, so an owner never ends up with two holders under the same key.
        if (Attachments.CAPABILITY != null && !event.getCapabilities().containsKey(Attachments.KEY)) {
            event.addCapability(Attachments.KEY, new Provider(owner));
        }
    }

    // ---- capability attachment ----

    @SubscribeEvent
    public void attachEntity(AttachCapabilitiesEvent<Entity> event) {
        attach(event, event.getObject());
    }

    @SubscribeEvent
    public void attachTile(AttachCapabilitiesEvent<TileEntity> event) {
        attach(event, event.getObject());
    }

    @SubscribeEvent
    public void attachChunk(AttachCapabilitiesEvent<Chunk> event) {
        attach(event, event.getObject());
    }

    @SubscribeEvent
    public void attachWorld(AttachCapabilitiesEvent<World> event) {
        attach(event, event.getObject());
    }

    // ---- persistence / lifecycle ----

    // copies the old player's attachments onto the new player entity
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void clone(PlayerEvent.Clone event) {
        // HIGH priority runs this before normal-priority Clone handlers, so they already see the
        // copied attachments.
        AttachmentHolder old = Attachments.holder(event.getOriginal());
        AttachmentHolder now = Attachments.holder(event.getEntityPlayer());
        // Nothing is copied if either player lacks a holder or both resolve to the same holder.
        if (old == null || now == null || old == now) return;
        // On death, copyFrom skips types that do not copy on death and drops entries of
        // unregistered types.
        now.copyFrom(old, event.isWasDeath());
    }

    @SubscribeEvent
    public void login(net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are sent state. The same check guards the dimension-change and
        // respawn handlers.
        if (event.player instanceof EntityPlayerMP)
            AttachmentSync.sendOwnAndWorld((EntityPlayerMP) event.player);
    }

    @SubscribeEvent
    public void changedDimension(net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.player instanceof EntityPlayerMP)
            AttachmentSync.sendOwnAndWorld((EntityPlayerMP) event.player);
    }

    @SubscribeEvent
    public void respawn(net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerRespawnEvent event) {
        if (event.player instanceof EntityPlayerMP)
            AttachmentSync.sendOwnAndWorld((EntityPlayerMP) event.player);
    }

    @SubscribeEvent
    public void startTracking(PlayerEvent.StartTracking event) {
        // The tracked entity's attachments go only to the player who started tracking it.
        if (event.getEntityPlayer() instanceof EntityPlayerMP)
            AttachmentSync.sendEntityTo(event.getTarget(), (EntityPlayerMP) event.getEntityPlayer());
    }

    @SubscribeEvent
    public void watchChunk(ChunkWatchEvent.Watch event) {
        Chunk chunk = event.getChunkInstance();
        // A null chunk instance is skipped.
        if (chunk != null) AttachmentSync.sendChunkTo(chunk, event.getPlayer());
    }

    @SubscribeEvent
    public void serverTick(TickEvent.ServerTickEvent event) {
        // Flushing only in the END phase sends each tick's queued changes once per tick.
        if (event.phase == TickEvent.Phase.END) AttachmentSync.flush();
    }

}
