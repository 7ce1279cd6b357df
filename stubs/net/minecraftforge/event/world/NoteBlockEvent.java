// Stand-in for net.minecraftforge.event.world.NoteBlockEvent (Forge): a note block is about to play.
package net.minecraftforge.event.world;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Cancelable;

public class NoteBlockEvent extends BlockEvent {
    private int noteId;

    protected NoteBlockEvent(World world, BlockPos pos, IBlockState state, int note) {
        super(world, pos, state);
        this.noteId = note;
    }

    // Instrument id as vanilla numbers it (0 harp .. 4 bass, and so on).
    @Cancelable
    public static class Play extends NoteBlockEvent {
        /**
         * The id is kept as a raw int, while Forge maps it to an Instrument and exposes
         * getInstrument.
         */
        private final int instrument;

        public Play(World world, BlockPos pos, IBlockState state, int note, int instrument) {
            super(world, pos, state, note);
            this.instrument = instrument;
        }
    }
}
