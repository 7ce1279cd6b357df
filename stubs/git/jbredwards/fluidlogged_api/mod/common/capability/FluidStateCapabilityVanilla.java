// Stand-in for git.jbredwards.fluidlogged_api.mod.common.capability.FluidStateCapabilityVanilla (Fluidlogged API): a chunk's fluid states (y 0..255) by packed position.
package git.jbredwards.fluidlogged_api.mod.common.capability;

import java.util.function.BiConsumer;

import git.jbredwards.fluidlogged_api.api.capability.IFluidStateCapability;
import git.jbredwards.fluidlogged_api.api.capability.IFluidStateContainer;
import git.jbredwards.fluidlogged_api.api.util.FluidState;
import it.unimi.dsi.fastutil.chars.Char2ObjectMap;
import it.unimi.dsi.fastutil.chars.Char2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.chars.CharSet;
import net.minecraft.block.Block;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.util.Constants;

public class FluidStateCapabilityVanilla implements IFluidStateCapability, IFluidStateContainer {
    protected final int chunkX;
    protected final int chunkZ;
    protected final Char2ObjectMap<FluidState> fluidStates = new Char2ObjectOpenHashMap<>();
    // How many fluid states each layer (serialized y) holds, and the lowest layer holding any (-1: none).
    public final int[] layers = new int[256];
    public int lowestYPos = -1;

    public FluidStateCapabilityVanilla(int chunkX, int chunkZ) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    // x in bits 0..3, z in bits 4..7, y from bit 8.
    public char serializePos(BlockPos pos) {
        return (char) ((pos.func_177958_n() & 15) | (pos.func_177952_p() & 15) << 4 | serializeY(pos.func_177956_o()));
    }

    public int serializeY(int y) {
        return (y & 255) << 8;
    }

    public int deserializeX(char pos) {
        return chunkX << 4 | (pos & 15);
    }

    public int deserializeY(char pos) {
        return pos >> 8 & 255;
    }

    public int deserializeZ(char pos) {
        return chunkZ << 4 | (pos >> 4 & 15);
    }

    public BlockPos deserializePos(char pos) {
        return new BlockPos(deserializeX(pos), deserializeY(pos), deserializeZ(pos));
    }

    public CharSet getSerializedPositions() {
        return fluidStates.keySet();
    }

    @Override
    public IFluidStateContainer getContainer(int y) {
        return this;
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        FluidState s = fluidStates.get(serializePos(pos));
        return s == null ? FluidState.EMPTY : s;
    }

    @Override
    public void setFluidState(BlockPos pos, FluidState state) {
        char key = serializePos(pos);
        int layer = key >> 8 & 255;
        FluidState old = state.isEmpty() ? fluidStates.remove(key) : fluidStates.put(key, state);
        if (old == null && !state.isEmpty()) layers[layer]++;
        else if (old != null && state.isEmpty()) layers[layer]--;
        lowestYPos = -1;
        for (int i = 0; i < layers.length; i++) {
            if (layers[i] > 0) {
                lowestYPos = i;
                break;
            }
        }
    }

    @Override
    public void forEach(BiConsumer<Character, FluidState> action) {
        for (Char2ObjectMap.Entry<FluidState> e : fluidStates.char2ObjectEntrySet()) action.accept(e.getCharKey(), e.getValue());
    }

    // {data:[{pos:<serialized>,id:"domain:block",meta:n},..],version:1}
    @Override
    public NBTBase serializeNBT() {
        NBTTagList list = new NBTTagList();
        forEach((pos, state) -> {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74768_a("pos", pos);
            tag.func_74778_a("id", String.valueOf(state.getBlock().getRegistryName()));
            if (state.getMetadata() != 0) tag.func_74768_a("meta", state.getMetadata());
            list.func_74742_a(tag);
        });
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74782_a("data", list);
        nbt.func_74768_a("version", 1);
        return nbt;
    }

    @Override
    public void deserializeNBT(NBTBase nbt) {
        if (!(nbt instanceof NBTTagCompound compound)) return;
        NBTTagList list = compound.func_150295_c("data", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            Block block = Block.func_149684_b(tag.func_74779_i("id"));
            if (block == null) continue;
            setFluidState(deserializePos((char) tag.func_74762_e("pos")), FluidState.of(block.func_176203_a(tag.func_74762_e("meta"))));
        }
    }
}
