package com.midezo.backportcore.waterlog.fluidlogged;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.terrain.WorldHeights;

import git.jbredwards.fluidlogged_api.api.capability.IFluidStateCapability;
import git.jbredwards.fluidlogged_api.api.capability.IFluidStateContainer;
import git.jbredwards.fluidlogged_api.api.util.FluidState;
import git.jbredwards.fluidlogged_api.mod.FluidloggedAPI;
import git.jbredwards.fluidlogged_api.mod.asm.iface.IHardcodedCapability;
import git.jbredwards.fluidlogged_api.mod.common.capability.FluidStateCapabilityVanilla;
import git.jbredwards.fluidlogged_api.mod.common.message.SMessageSyncFluidStates;

import it.unimi.dsi.fastutil.chars.AbstractChar2ObjectMap;
import it.unimi.dsi.fastutil.chars.Char2ObjectMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTPrimitive;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagLong;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ChunkWatchEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Fluidlogged API's per-chunk fluid-state capability, split into 16-block sections starting at the
 * world's minimum height. Each 16-block band is its own vanilla-style container rebased onto the band.
 */
public final class SectionFluidStates implements IFluidStateCapability
{
    /** NBT key for entries outside y 0..255, written only when non-empty. */
    public static final String EXTENDED = "backportcore:extended";

    private static boolean warned; // one log line per session instead of one per chunk

    private final int chunkX, chunkZ;
    private final int minSection;
    private final Section[] sections;

    /**
     * Covers {@code [minY, maxYExclusive)}, rounded outward to whole bands, with at least one band.
     */
    public SectionFluidStates(int chunkX, int chunkZ, int minY, int maxYExclusive) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        // The arithmetic shift floors negatives: minY -64 gives section -4, and -1 gives -1.
        minSection = minY >> 4;
        // For minY -64 and maxYExclusive 320: (335 >> 4) - (-4) = 24 bands. A range that is empty
        // or inverted still gets one band.
        int count = Math.max(1, ((maxYExclusive + 15) >> 4) - minSection);
        sections = new Section[count];

        for (int i = 0; i < count; i++) sections[i] = new Section(chunkX, chunkZ, minSection + i);
    }

    /**
     * Replaces a chunk's vanilla holder with this one in worlds with extended heights.
     */
    public static void install(Chunk chunk) {
        World world = chunk.func_177412_p();
        if (world == null || !WorldHeights.isCavesAndCliffsExtended(world)) return;

        IHardcodedCapability holder = (IHardcodedCapability) chunk;
        IFluidStateCapability current = holder.getFluidStateCapability();
        // An exact class match, so a holder that is already sectioned, or of any other type, is
        // left alone, and a repeated install does nothing.
        if (current == null || current.getClass() != FluidStateCapabilityVanilla.class) return;

        // a vanilla holder that already stores water is left in place so its water is not lost
        if (!((FluidStateCapabilityVanilla) current).getSerializedPositions().isEmpty()) {
            if (!warned) {
                warned = true;
                BackportCore.LOGGER.warn("A chunk had Fluidlogged API water before it was made; its water stays in Fluidlogged API's store (y 0-255 only).");
            }
            return;
        }

        holder.setFluidStateCapability(new SectionFluidStates(chunk.field_76635_g, chunk.field_76647_h, WorldHeights.minY(world), WorldHeights.maxYExclusive(world)));
    }

    /** Registers the handler that syncs the bands to players watching a chunk. */
    static void register() {
        MinecraftForge.EVENT_BUS.register(new Sync());
    }

    /** A band of fluid states, using Fluidlogged API's vanilla encoding rebased onto its band. */
    public static final class Section extends FluidStateCapabilityVanilla
    {
        private final int baseY;

        Section(int chunkX, int chunkZ, int sectionY) {
            super(chunkX, chunkZ);
            // Section -4 gives a base of -64.
            baseY = sectionY << 4;
        }

        /** Bottom y of this band. */
        public int baseY() {
            return baseY;
        }

        /** Band-local y into bits 8..11 of the serialized position. */
        public int serializeY(int y) {
            // y -61 has low bits 3, giving 0x300.
            return (y & 0xF) << 8;
        }

        /** Rebuilds absolute y from the band base and bits 8..11. */
        public int deserializeY(char serializedPos) {
            // baseY is a multiple of 16, so OR equals addition, also below zero: -64 | 3 = -61.
            return baseY | ((serializedPos >> 8) & 0xF);
        }
    }

    public IFluidStateContainer getContainer(int y) {
        int i = (y >> 4) - minSection;
        // outside the chunk's range: a detached band whose writes are not kept
        if (i >= 0 && i < sections.length) return sections[i];
        // A new band on every call, so values written outside the range are lost.
        return new Section(chunkX, chunkZ, y >> 4);
    }

    /** A copy of the bands, bottom-up. */
    public Section[] sections() {
        // A shallow copy: reordering it leaves this holder unchanged, but the Section objects are
        // shared.
        return sections.clone();
    }

    /** Stored fluid blocks across all bands. */
    public int size() {
        int n = 0;
        for (Section s : sections) n += s.getSerializedPositions().size();
        return n;
    }

    // ------------------------------------------------------------------ persistence

    /** Version 2 data: bands in y 0..255 under {@code data}, the rest under {@link #EXTENDED}. */
    public NBTBase serializeNBT() {
        NBTTagList inside = new NBTTagList();
        NBTTagList outside = new NBTTagList();

        for (Section section : sections) {
            // Bands based at 0 through 240 go to data; bands based at -16 or at 256 and above go
            // to the extended list.
            NBTTagList into = section.baseY() < 256 && section.baseY() >= 0 ? inside : outside;

            section.forEach((pos, fluidState) -> {
                NBTTagCompound tag = new NBTTagCompound();
                // Absolute packed position, so it reads back without the band's base.
                tag.func_74772_a("pos", section.deserializePos(pos).func_177986_g());
                tag.func_74778_a("id", String.valueOf(fluidState.getBlock().getRegistryName()));
                // Meta 0 is omitted; reading treats a missing meta as 0.
                if (fluidState.getMetadata() != 0) tag.func_74768_a("meta", fluidState.getMetadata());
                into.func_74742_a(tag);
            });
        }

        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74782_a("data", inside);
        if (!outside.func_82582_d()) nbt.func_74782_a(EXTENDED, outside);
        nbt.func_74768_a("version", 2);
        return nbt;
    }

    /** Reads version 1 and version 2 compounds plus the extended list, or a bare list of entries. */
    public void deserializeNBT(NBTBase nbtIn) {
        if (nbtIn instanceof NBTTagCompound) {
            NBTTagCompound nbt = (NBTTagCompound) nbtIn;
            // A missing version reads as 0 and is treated as unknown.
            int version = nbt.func_74762_e("version");
            // better to drop the water of an unknown layout than misplace it
            if (version != 1 && version != 2) {
                BackportCore.LOGGER.warn("Chunk [{}, {}]: unknown Fluidlogged API data version {}; its water is not read.", chunkX, chunkZ, version);
                return;
            }

            // A list that is absent or not a compound list reads as empty, so each call can find
            // nothing.
            read(nbt.func_150295_c("data", 10));
            read(nbt.func_150295_c(EXTENDED, 10));

        } else if (nbtIn instanceof NBTTagList) { // list form: full pos and id only

            for (NBTBase base : (NBTTagList) nbtIn) {
                if (!(base instanceof NBTTagCompound)) continue;
                NBTTagCompound tag = (NBTTagCompound) base;
                // The list form skips entries without a string id or a long pos and ignores meta,
                // so the block's default state is used.
                if (!tag.func_150297_b("id", 8) || !tag.func_150297_b("pos", /*LONG*/4)) continue;

                Block block = Block.func_149684_b(tag.func_74779_i("id"));
                // Unknown block ids are dropped.
                if (block != null) set(BlockPos.func_177969_a(tag.func_74763_f("pos")), FluidState.of(block));
            }
        }
    }

    private void read(NBTTagList list) {
        for (NBTBase base : list) {
            NBTTagCompound tag = (NBTTagCompound) base;
            // type 99 accepts any numeric tag for `pos`
            if (!tag.func_150297_b("id", 8) || !tag.func_150297_b("pos", 99)) continue;
            Block block = Block.func_149684_b(tag.func_74779_i("id"));
            if (block == null) continue;

            // a non-long pos is chunk-local: y in the high byte, then z, then x
            BlockPos pos;
            NBTPrimitive posTag = (NBTPrimitive) tag.func_74781_a("pos");
            if (posTag instanceof NBTTagLong) {
                pos = BlockPos.func_177969_a(posTag.func_150291_c());
            } else {
                char c = (char) posTag.func_150287_d();
                // In chunk (2, -1), c = 0x4A3 gives x 32|3 = 35, y 4, and z -16|10 = -6. This form
                // reaches only y 0..255.
                pos = new BlockPos(chunkX << 4 | ((c ) & 0xF), c >> 8, chunkZ << 4 | ((c >> 4) & 0xF));
            }

            set(pos, FluidState.of(block.func_176203_a(tag.func_74762_e("meta"))));
        }
    }

    private void set(BlockPos pos, FluidState state) {
        // Positions outside the covered range land in a detached band and are dropped.
        getContainer(pos.func_177956_o()).setFluidState(pos, state);
    }

    // ------------------------------------------------------------------ network sync

    /**
     * One message per non-empty band, skipping the band whose base is y 0.
     */
    public List<SMessageSyncFluidStates> syncMessages() {
        List<SMessageSyncFluidStates> out = new ArrayList<SMessageSyncFluidStates>();
        // The band based at y 0 is never sent from here, even when it holds fluid, and empty bands
        // are skipped.
        for (Section section : sections) if (section.baseY() != 0 && !section.getSerializedPositions().isEmpty()) out.add(message(section));
        return out;
    }

    static SMessageSyncFluidStates message(Section section) {
        SMessageSyncFluidStates message = new SMessageSyncFluidStates();

        List<Char2ObjectMap.Entry<FluidState>> data = new ArrayList<Char2ObjectMap.Entry<FluidState>>();
        section.forEach((pos, fluidState) -> data.add(new AbstractChar2ObjectMap.BasicEntry<FluidState>(pos, fluidState)));
        message.data = data.toArray(new Char2ObjectMap.Entry[0]);

        message.chunkX = section.deserializeX((char) 0) >> 4;
        message.chunkZ = section.deserializeZ((char) 0) >> 4;
        message.indexY = section.baseY();

        message.layersLength = section.layers.length;
        message.lowestYPos = section.lowestYPos;

        message.isValid = true;
        return message;
    }

    /**
     * On chunk watch, sends every synced band of a sectioned chunk to the watching player.
     */
    public static final class Sync {
        @SubscribeEvent
        public void watch(ChunkWatchEvent.Watch event) {
            Chunk chunk = event.getChunkInstance();
            if (chunk == null) return;

            IFluidStateCapability cap = ((IHardcodedCapability) chunk).getFluidStateCapability();
            // Chunks that keep a vanilla holder get nothing from this handler.
            if (!(cap instanceof SectionFluidStates)) return;

            EntityPlayerMP player = event.getPlayer();
            for (SMessageSyncFluidStates message : ((SectionFluidStates) cap).syncMessages()) {
                FluidloggedAPI.WRAPPER.sendTo(message, player);
            }
        }
    }
}
