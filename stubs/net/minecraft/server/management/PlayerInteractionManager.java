// Stand-in for net.minecraft.server.management.PlayerInteractionManager (net.minecraft): a player's game type on the server.
package net.minecraft.server.management;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraft.world.GameType;
import net.minecraft.world.World;

public class PlayerInteractionManager {
    public World field_73092_a;
    public EntityPlayerMP field_73090_b;
    private GameType gameType = GameType.NOT_SET;

    public PlayerInteractionManager(World world) {
        this.field_73092_a = world;
    }

    /** setGameType: also sets the player's capabilities for it. */
    public void func_73076_a(GameType type) {
        this.gameType = type;
        if (field_73090_b != null) {
            type.func_77147_a(field_73090_b.field_71075_bZ);
        }
    }

    public GameType func_73081_b() {
        return gameType;
    }

    public boolean func_73083_d() {
        return gameType == GameType.CREATIVE;
    }

    /** initializeGameType: the world's type when not set. */
    public void func_73077_b(GameType type) {
        func_73076_a(gameType == GameType.NOT_SET ? type : gameType);
    }

    public void func_73080_a(net.minecraft.world.WorldServer world) {
        this.field_73092_a = world;
    }

    /** onBlockClicked: Forge's LeftClickBlock event (cancelled: nothing happens); in creative the block is broken at once. */
    public void func_180784_a(BlockPos pos, EnumFacing side) {
        Vec3d hit = new Vec3d(pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D);
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(field_73090_b, pos, side, hit))) return;
        // Outside creative, nothing happens here; the game's manager starts mining progress
        // instead, and breaks the block at once when it can be broken instantly.
        if (func_73083_d()) func_180237_b(pos);
    }

    /**
     * tryHarvestBlock: Forge's BreakEvent (cancelled: the block stays), then the player removes the block and, unless
     * creative, harvests it with the held tool where the tool can.
     */
    public boolean func_180237_b(BlockPos pos) {
        IBlockState state = field_73092_a.func_180495_p(pos);
        if (gameType == GameType.SPECTATOR || MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.world.BlockEvent.BreakEvent(field_73092_a, pos, state, field_73090_b))) {
            return false;
        }
        ItemStack held = field_73090_b.func_184614_ca();
        if (!held.func_190926_b() && held.func_77973_b().onBlockStartBreak(held, pos, field_73090_b)) return false;
        net.minecraft.tileentity.TileEntity te = field_73092_a.func_175625_s(pos);
        boolean harvest = !func_73083_d() && state.func_177230_c().canHarvestBlock(field_73092_a, pos, field_73090_b);
        // The held tool is never damaged and no experience drops in this stub; the game also wears
        // down the tool for the broken block and drops the block's experience.
        boolean removed = state.func_177230_c().removedByPlayer(state, field_73092_a, pos, field_73090_b, harvest);
        if (removed && harvest) state.func_177230_c().func_180657_a(field_73092_a, field_73090_b, pos, state, te, held.func_77946_l());
        return removed;
    }

    /** processRightClick: a right click with the held item in the air (RightClickItem event, then the item's use). */
    public EnumActionResult func_187250_a(EntityPlayer player, World world, ItemStack stack, EnumHand hand) {
        if (gameType == GameType.SPECTATOR || player.func_184811_cZ().func_185141_a(stack.func_77973_b())) return EnumActionResult.PASS;
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        // The stack's count and damage are not restored in creative here, unlike the game, which
        // resets them after the item is used.
        ActionResult<ItemStack> result = stack.func_77957_a(world, player, hand);
        player.func_184611_a(hand, result.func_188398_b());
        return result.func_188397_a();
    }

    /** processRightClickBlock: Forge's RightClickBlock event, the block's activation (not while sneaking with an item), then the item's use. */
    public EnumActionResult func_187251_a(EntityPlayer player, World world, ItemStack stack, EnumHand hand, BlockPos pos,
            EnumFacing facing, float hitX, float hitY, float hitZ) {
        Vec3d hit = new Vec3d(pos.func_177958_n() + hitX, pos.func_177956_o() + hitY, pos.func_177952_p() + hitZ);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, facing, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        // A spectator always gets PASS here; in the game, a spectator right-clicking a block that
        // holds a container opens it.
        if (gameType == GameType.SPECTATOR) return EnumActionResult.PASS;
        EnumActionResult result = EnumActionResult.PASS;
        IBlockState state = world.func_180495_p(pos);
        boolean emptyHands = player.func_184614_ca().func_190926_b() && player.func_184592_cb().func_190926_b();
        if (event.getUseBlock() != Event.Result.DENY && (!player.func_70093_af() || emptyHands || event.getUseBlock() == Event.Result.ALLOW)
                && state.func_177230_c().func_180639_a(world, pos, state, player, hand, facing, hitX, hitY, hitZ)) {
            result = EnumActionResult.SUCCESS;
        }
        if (stack.func_190926_b() || player.func_184811_cZ().func_185141_a(stack.func_77973_b())) return result;
        if (result != EnumActionResult.SUCCESS && event.getUseItem() != Event.Result.DENY
                || result == EnumActionResult.SUCCESS && event.getUseItem() == Event.Result.ALLOW) {
            int meta = stack.func_77960_j();
            int count = stack.func_190916_E();
            result = stack.func_179546_a(player, world, pos, hand, facing, hitX, hitY, hitZ);
            if (func_73083_d()) {
                stack.func_77964_b(meta);
                stack.func_190920_e(count);
            }
        }
        return result;
    }
}
