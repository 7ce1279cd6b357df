// Stand-in for net.minecraftforge.event.entity.player.PlayerInteractEvent (Forge): a player's clicks on blocks, items and entities.
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

public class PlayerInteractEvent extends PlayerEvent {
    private final EnumHand hand;
    private final BlockPos pos;
    private final EnumFacing face;
    private EnumActionResult cancellationResult = EnumActionResult.PASS;

    private PlayerInteractEvent(EntityPlayer player, EnumHand hand, BlockPos pos, EnumFacing face) {
        super(player);
        this.hand = hand;
        this.pos = pos;
        this.face = face;
    }

    public EnumHand getHand() {
        return hand;
    }

    // The stack in the hand used.
    public ItemStack getItemStack() {
        return getEntityPlayer().func_184586_b(hand);
    }

    public BlockPos getPos() {
        return pos;
    }

    public EnumFacing getFace() {
        return face;
    }

    public World getWorld() {
        return getEntityPlayer().field_70170_p;
    }

    public EnumActionResult getCancellationResult() {
        return cancellationResult;
    }

    public void setCancellationResult(EnumActionResult result) {
        this.cancellationResult = result;
    }

    // Right click on an entity at a point of its box.
    @Cancelable
    public static class EntityInteractSpecific extends PlayerInteractEvent {
        /**
         * localPos and target cannot be read here, while Forge's class has getLocalPos and
         * getTarget.
         */
        private final Vec3d localPos;
        private final Entity target;

        public EntityInteractSpecific(EntityPlayer player, EnumHand hand, Entity target, Vec3d localPos) {
            super(player, hand, new BlockPos(target), null);
            this.localPos = localPos;
            this.target = target;
        }
    }

    // Right click on an entity.
    @Cancelable
    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(EntityPlayer player, EnumHand hand, Entity target) {
            super(player, hand, new BlockPos(target), null);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }

    // Right click on a block; the block and item actions can be allowed or denied separately.
    @Cancelable
    public static class RightClickBlock extends PlayerInteractEvent {
        private Event.Result useBlock = Event.Result.DEFAULT;
        private Event.Result useItem = Event.Result.DEFAULT;
        private final Vec3d hitVec;

        public RightClickBlock(EntityPlayer player, EnumHand hand, BlockPos pos, EnumFacing face, Vec3d hitVec) {
            super(player, hand, pos, face);
            this.hitVec = hitVec;
        }

        public Event.Result getUseBlock() {
            return useBlock;
        }

        public Event.Result getUseItem() {
            return useItem;
        }

        @Override
        public void setCanceled(boolean canceled) {
            super.setCanceled(canceled);
            if (canceled) {
                useBlock = Event.Result.DENY;
                useItem = Event.Result.DENY;
            }
        }
    }

    // Right click with an item in the air or before a block's own action.
    @Cancelable
    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(EntityPlayer player, EnumHand hand) {
            super(player, hand, new BlockPos(player), null);
        }
    }

    // Left click on a block (start of mining).
    @Cancelable
    public static class LeftClickBlock extends PlayerInteractEvent {
        /**
         * Forge's LeftClickBlock also carries useBlock and useItem results that a cancel sets to
         * DENY; this stub has neither of them, and no getHitVec.
         */
        private final Vec3d hitVec;

        public LeftClickBlock(EntityPlayer player, BlockPos pos, EnumFacing face, Vec3d hitVec) {
            super(player, EnumHand.MAIN_HAND, pos, face);
            this.hitVec = hitVec;
        }
    }
}
