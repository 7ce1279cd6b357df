// Stand-in for net.minecraftforge.event.world.BlockEvent (Forge): events about one block: break, place, drops, neighbour updates.
package net.minecraftforge.event.world;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

public class BlockEvent extends Event {
    private final World world;
    private final BlockPos pos;
    private final IBlockState state;

    public BlockEvent(World world, BlockPos pos, IBlockState state) {
        this.world = world;
        this.pos = pos;
        this.state = state;
    }

    public World getWorld() {
        return world;
    }

    public BlockPos getPos() {
        return pos;
    }

    public IBlockState getState() {
        return state;
    }

    // The items a broken block drops; the list can change.
    public static class HarvestDropsEvent extends BlockEvent {
        private final int fortuneLevel;
        private final List<ItemStack> drops;
        private final boolean isSilkTouching;
        /**
         * dropChance has no setter here, unlike Forge's setDropChance.
         */
        private float dropChance;
        private final EntityPlayer harvester;

        public HarvestDropsEvent(World world, BlockPos pos, IBlockState state, int fortuneLevel, float dropChance,
                List<ItemStack> drops, EntityPlayer harvester, boolean isSilkTouching) {
            super(world, pos, state);
            this.fortuneLevel = fortuneLevel;
            this.dropChance = dropChance;
            this.drops = drops;
            this.harvester = harvester;
            this.isSilkTouching = isSilkTouching;
        }

        public int getFortuneLevel() {
            return fortuneLevel;
        }

        public List<ItemStack> getDrops() {
            return drops;
        }

        public boolean isSilkTouching() {
            return isSilkTouching;
        }

        public float getDropChance() {
            return dropChance;
        }

        public EntityPlayer getHarvester() {
            return harvester;
        }
    }

    // A player is about to break a block; cancel keeps it.
    @Cancelable
    public static class BreakEvent extends BlockEvent {
        /**
         * Forge's BreakEvent also works out the experience to drop, read and set through
         * getExpToDrop and setExpToDrop; this stub has neither.
         */
        private final EntityPlayer player;

        public BreakEvent(World world, BlockPos pos, IBlockState state, EntityPlayer player) {
            super(world, pos, state);
            this.player = player;
        }

        public EntityPlayer getPlayer() {
            return player;
        }
    }

    // A player placed a block (already in the world); cancel restores the snapshot.
    @Cancelable
    public static class PlaceEvent extends BlockEvent {
        private final EntityPlayer player;
        private final BlockSnapshot blockSnapshot;
        private final IBlockState placedBlock;
        /**
         * placedAgainst has no getter here, unlike Forge's getPlacedAgainst.
         */
        private final IBlockState placedAgainst;
        private final EnumHand hand;

        public PlaceEvent(BlockSnapshot blockSnapshot, IBlockState placedAgainst, EntityPlayer player, EnumHand hand) {
            super(blockSnapshot.getWorld(), blockSnapshot.getPos(), blockSnapshot.getCurrentBlock());
            this.player = player;
            this.blockSnapshot = blockSnapshot;
            this.placedBlock = blockSnapshot.getCurrentBlock();
            this.placedAgainst = placedAgainst;
            this.hand = hand;
        }

        public EntityPlayer getPlayer() {
            return player;
        }

        public BlockSnapshot getBlockSnapshot() {
            return blockSnapshot;
        }

        public IBlockState getPlacedBlock() {
            return placedBlock;
        }

        public EnumHand getHand() {
            return hand;
        }
    }

    // A placement that changed several blocks (a bed, a door).
    @Cancelable
    public static class MultiPlaceEvent extends PlaceEvent {
        private final List<BlockSnapshot> blockSnapshots;

        public MultiPlaceEvent(List<BlockSnapshot> blockSnapshots, IBlockState placedAgainst, EntityPlayer player,
                EnumHand hand) {
            super(blockSnapshots.get(0), placedAgainst, player, hand);
            this.blockSnapshots = List.copyOf(blockSnapshots);
        }

        public List<BlockSnapshot> getReplacedBlockSnapshots() {
            return blockSnapshots;
        }
    }

    // A block is about to notify its neighbours; cancel stops the notification.
    @Cancelable
    public static class NeighborNotifyEvent extends BlockEvent {
        /**
         * notifiedSides and forceRedstoneUpdate cannot be read here, while Forge's class has
         * getNotifiedSides and getForceRedstoneUpdate.
         */
        private final EnumSet<EnumFacing> notifiedSides;
        private final boolean forceRedstoneUpdate;

        public NeighborNotifyEvent(World world, BlockPos pos, IBlockState state, EnumSet<EnumFacing> notifiedSides,
                boolean forceRedstoneUpdate) {
            super(world, pos, state);
            this.notifiedSides = notifiedSides;
            this.forceRedstoneUpdate = forceRedstoneUpdate;
        }
    }
}
