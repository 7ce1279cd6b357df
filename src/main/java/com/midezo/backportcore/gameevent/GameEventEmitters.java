package com.midezo.backportcore.gameevent;

import com.midezo.backportcore.asm.Asm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.block.Block;
import net.minecraft.block.BlockButton;
import net.minecraft.block.BlockCarrot;
import net.minecraft.block.BlockCrops;
import net.minecraft.block.BlockDirectional;
import net.minecraft.block.BlockDoor;
import net.minecraft.block.BlockFenceGate;
import net.minecraft.block.BlockJukebox;
import net.minecraft.block.BlockLever;
import net.minecraft.block.BlockPistonBase;
import net.minecraft.block.BlockTrapDoor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityAreaEffectCloud;
import net.minecraft.entity.EntityFlying;
import net.minecraft.entity.EntityLeashKnot;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IProjectile;
import net.minecraft.entity.effect.EntityLightningBolt;
import net.minecraft.entity.effect.EntityWeatherEffect;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.entity.item.EntityBoat;
import net.minecraft.entity.item.EntityEnderEye;
import net.minecraft.entity.item.EntityFallingBlock;
import net.minecraft.entity.item.EntityFireworkRocket;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.item.EntityItemFrame;
import net.minecraft.entity.item.EntityMinecart;
import net.minecraft.entity.item.EntityTNTPrimed;
import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.monster.EntityCreeper;
import net.minecraft.entity.monster.EntityEvoker;
import net.minecraft.entity.monster.EntitySnowman;
import net.minecraft.entity.monster.EntityVex;
import net.minecraft.entity.monster.EntityWitch;
import net.minecraft.entity.passive.EntityBat;
import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.entity.passive.EntityParrot;
import net.minecraft.entity.passive.EntityRabbit;
import net.minecraft.entity.passive.EntitySheep;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.passive.EntityWolf;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.entity.projectile.EntityEvokerFangs;
import net.minecraft.entity.projectile.EntityFishHook;
import net.minecraft.entity.projectile.EntityPotion;
import net.minecraft.entity.projectile.EntityThrowable;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.init.PotionTypes;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.EnumAction;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemArmorStand;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemBoat;
import net.minecraft.item.ItemElytra;
import net.minecraft.item.ItemEndCrystal;
import net.minecraft.item.ItemHangingEntity;
import net.minecraft.item.ItemMinecart;
import net.minecraft.item.ItemMonsterPlacer;
import net.minecraft.item.ItemShears;
import net.minecraft.item.ItemShield;
import net.minecraft.item.ItemSkull;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.PotionUtils;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.IShearable;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.EnderTeleportEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.ExplosionEvent;
import net.minecraftforge.event.world.NoteBlockEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Where game events originate - the player and server hooks that turn vanilla
 * actions into the vocabulary in {@link GameEvent}.
 *
 * <p>Version-gated events (anything 1.20 added) only fire when
 * {@link GameEvents#isAtLeast(String)} agrees.
 */
@Mod.EventBusSubscriber(modid = "backportcore")
public final class GameEventEmitters {

    private GameEventEmitters() {}

    /** Per-entity step tracker: last integer distance walked, and in-water. */
    private static final Map<Entity, int[]> WALKED = new WeakHashMap<>();

    private static final List<Click> CLICKS = new ArrayList<>();

    /** The block each player last right-clicked, so an opened container can be pinned to it. */
    private static final Map<EntityPlayer, BlockPos> LAST_CLICK = new WeakHashMap<>();

    /** A right-click on a block, with the hand's item before it. */
    private static final class Click {
        final World world;
        final EntityPlayer player;
        final BlockPos pos;
        final IBlockState before;
        final ItemStack held;
        final ItemStack heldCopy;
        final int heldCount;

        Click(World world, EntityPlayer player, BlockPos pos, IBlockState before, ItemStack held) {
            this.world = world;
            this.player = player;
            this.pos = pos;
            this.before = before;
            this.held = held;
            this.heldCopy = held.func_77946_l();
            this.heldCount = held.func_190916_E();
        }

        /** Whether the hand's item was consumed. */
        boolean used() {
            return held.func_190916_E() < heldCount;
        }
    }

    private static final List<Hit> HITS = new ArrayList<>();

    /** A player attacked something - resolved at the end of the tick. */
    private static final class Hit {
        final Entity target;
        final Entity attacker;
        final boolean framed;

        Hit(Entity target, Entity attacker) {
            this.target = target;
            this.attacker = attacker;
            this.framed = target instanceof EntityItemFrame
                    && !((EntityItemFrame) target).func_82335_i().func_190926_b();
        }
    }

    /** Emit at {@code pos} with a context built from the source entity and block state. */
    private static void emit(World world, GameEvent event, Vec3d pos,
            Entity entity, IBlockState block) {
        GameEvents.emit(world, event, pos, GameEventContext.of(entity, block));
    }

    private static Vec3d at(Entity e) {
        return new Vec3d(e.field_70165_t, e.field_70163_u, e.field_70161_v);
    }

    private static final Set<Entity> SWELLING = Collections.newSetFromMap(new WeakHashMap<>());

    // Steps, swimming, splashing, elytra glide - checked on each living update.
    @SubscribeEvent
    public static void livingUpdate(LivingEvent.LivingUpdateEvent event) {
        EntityLivingBase e = event.getEntityLiving();
        World world = e.field_70170_p;
        if (world.field_72995_K || !GameEvents.active()) {
            return;
        }

        int walked = (int) e.field_82151_R;
        boolean inWater = e.func_70090_H();
        int[] last = WALKED.get(e);
        // The first sighting records a baseline and emits nothing, so an entity already in water
        // on its first update does not splash.
        if (last == null) {
            last = new int[] {walked, inWater ? 1 : 0};
            WALKED.put(e, last);
        }

        // The age check also skips entities in their first ticks, for example one spawned straight
        // into water.
        if (inWater && last[1] == 0 && e.field_70173_aa > 1) {
            emit(world, GameEvent.SPLASH, at(e), e, null);
        }
        last[1] = inWater ? 1 : 0;

        // Steps count the integer part of the walked value. Going from 3.9 to 4.2 crosses 4 and
        // emits once, while 4.2 to 4.8 emits nothing.
        if (walked > last[0]) {
            last[0] = walked;
            // Branch order matters: riders first, then fliers, then swimmers. Only grounded
            // walkers reach the block check.
            if (e.func_184218_aH()) {
                // a rider's movement is not its own step
            } else if (e instanceof EntityFlying || e instanceof EntityBat
                    || (e instanceof EntityParrot && !e.field_70122_E)) {
                // A parrot counts as flapping only while off the ground. On the ground it falls
                // through to the step check.
                emit(world, GameEvent.FLAP, at(e), e, null);
            } else if (inWater) {
                emit(world, GameEvent.SWIM, at(e), e, null);
            } else if (e.field_70122_E) {
                // The block 0.2 below the feet is the one stood on. An air block there emits
                // nothing.
                BlockPos below = new BlockPos(e.field_70165_t, e.field_70163_u - 0.2, e.field_70161_v);
                IBlockState ground = world.func_180495_p(below);
                if (ground.func_185904_a() != Material.field_151579_a) {
                    emit(world, GameEvent.STEP, at(e), e, ground);
                }
            }
        } else if (walked < last[0]) {
            // A smaller value re-bases the tracker, so later increases count again instead of
            // waiting to pass the old maximum.
            last[0] = walked;
        }

        // Glides are sampled rather than continuous: the event fires when the glide counter is a
        // multiple of 10, for example at 10, 20 and 30.
        if (e.func_184613_cA() && ticksElytraFlying(e) % 10 == 0) {
            emit(world, GameEvent.ELYTRA_GLIDE, at(e), e, null);
        }

        if (e instanceof EntityWolf && GameEvents.isAtLeast("1.20")) {
            // one event when a shake starts
            boolean shaking = wolfShaking(e);
            // add() returns true only on the first tick of a shake. Removal once the shake ends
            // re-arms it for the next one.
            if (shaking && SHAKING.add(e)) {
                emit(world, GameEvent.ENTITY_ACTION, at(e), e, null);
            } else if (!shaking) {
                SHAKING.remove(e);
            }
        }

        if (e instanceof EntityCreeper) {
            // one event when a swell starts
            boolean swelling = ((EntityCreeper) e).func_70832_p() > 0;
            // As with the wolf, add() succeeds only on the first swelling tick.
            if (swelling && SWELLING.add(e)) {
                emit(world, GameEvent.PRIME_FUSE, at(e), e, null);
            } else if (!swelling) {
                SWELLING.remove(e);
            }
        }

        if (e instanceof EntityChicken) {
            chicken((EntityChicken) e);
        }

        // These mob behaviours are version-gated, and only the first matching type is checked.
        if (GameEvents.isAtLeast("1.20")) {
            if (e instanceof EntityWitch) {
                witch((EntityWitch) e);
            } else if (e instanceof EntitySheep) {
                sheep((EntitySheep) e);
            } else if (e instanceof EntityRabbit) {
                rabbit((EntityRabbit) e);
            }
        }
    }

    /** Witches currently drinking, so the end of a drink can be detected. */
    private static final Set<Entity> DRINKING = Collections.newSetFromMap(new WeakHashMap<>());

    private static void chicken(EntityChicken c) {
        // an adult chicken that is not a jockey is about to lay an egg
        if (!c.func_70631_g_() && !c.func_152116_bZ() && c.field_70887_j <= 1) {
            emit(c.field_70170_p, GameEvent.ENTITY_PLACE, at(c), c, null);
        }
    }

    private static void witch(EntityWitch w) {
        // Drinking is reported when it ends. The witch is remembered while drinking, and the event
        // fires on the first update where it no longer is.
        if (w.func_184730_o()) {
            DRINKING.add(w);
        } else if (DRINKING.remove(w)) {
            emit(w.field_70170_p, GameEvent.DRINK, at(w), w, null);
        }
    }

    private static Field sheepTimer;

    private static void sheep(EntitySheep sheep) {
        try {
            if (sheepTimer == null) {
                // A failed lookup is swallowed and leaves the field null, so the lookup is retried
                // on the next update.
                sheepTimer = ObfuscationReflectionHelper.findField(EntitySheep.class, "field_70899_e");
            }
            if (sheepTimer.getInt(sheep) == 4) {
                emit(sheep.field_70170_p, GameEvent.EAT, at(sheep), sheep, null);
            }
        } catch (RuntimeException | IllegalAccessException ignored) {
        }
    }

    private static Field carrotTicks;
    private static final Map<Entity, int[]> CARROTS = new WeakHashMap<>();

    private static void rabbit(EntityRabbit rabbit) {
        int ticks;
        try {
            if (carrotTicks == null) {
                carrotTicks = ObfuscationReflectionHelper.findField(EntityRabbit.class, "field_175541_bs");
            }
            ticks = carrotTicks.getInt(rabbit);
        } catch (RuntimeException | IllegalAccessException ignored) {
            return;
        }
        int[] last = CARROTS.get(rabbit);
        if (last == null) {
            // The first reading only sets a baseline, so a rabbit first seen mid-nibble does not
            // report.
            CARROTS.put(rabbit, new int[] {ticks});
            return;
        }
        // A bite is the counter moving from 0 to a positive value. Staying positive does not emit
        // again.
        boolean ate = last[0] == 0 && ticks > 0;
        last[0] = ticks;
        // the change lands on the nibbled carrot block within reach
        if (!ate) {
            return;
        }
        BlockPos feet = new BlockPos(rabbit);
        // Scans the 3x3x3 cube around the feet and credits only the first carrot block in range,
        // so one bite gives at most one event.
        for (BlockPos p : BlockPos.func_177980_a(feet.func_177982_a(-1, -1, -1), feet.func_177982_a(1, 1, 1))) {
            IBlockState state = rabbit.field_70170_p.func_180495_p(p);
            if (state.func_177230_c() instanceof BlockCarrot && rabbit.func_174831_c(p) <= 1.0) {
                GameEvents.emit(rabbit.field_70170_p, GameEvent.BLOCK_CHANGE, p.func_185334_h(),
                        GameEventContext.of(rabbit, state));
                return;
            }
        }
    }

    private static final Set<Entity> SHAKING = Collections.newSetFromMap(new WeakHashMap<>());

    private static Field wolfShaking;

    /** Whether the wolf is shaking, read reflectively; false if the field cannot be read. */
    private static boolean wolfShaking(Entity wolf) {
        try {
            if (wolfShaking == null) {
                wolfShaking = ObfuscationReflectionHelper.findField(EntityWolf.class, "field_70928_h");
            }
            return wolfShaking.getBoolean(wolf);
        } catch (RuntimeException | IllegalAccessException ignored) {
            return false;
        }
    }

    // Landing.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void fall(LivingFallEvent event) {
        EntityLivingBase e = event.getEntityLiving();
        // LOWEST priority runs after other handlers, so a fall they cancelled is not reported. A
        // zero distance is not treated as a landing.
        if (event.isCanceled() || event.getDistance() <= 0f || e.field_70170_p.field_72995_K) {
            return;
        }
        IBlockState ground =
                e.field_70170_p.func_180495_p(new BlockPos(e.field_70165_t, e.field_70163_u - 0.2, e.field_70161_v));
        // Air below gives a null block in the context rather than the air state.
        emit(e.field_70170_p, GameEvent.HIT_GROUND, at(e), e,
                ground.func_185904_a() == Material.field_151579_a ? null : ground);
    }

    // Blocks.
    /** Positions already emitted this tick, per world. */
    private static final Map<World, Set<BlockPos>> HANDLED = new WeakHashMap<>();

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void place(BlockEvent.PlaceEvent event) {
        // A non-block item changing a solid block in place is not a placement here; the click
        // resolution at the end of the tick reports it instead.
        if (event.isCanceled() || changedInPlace(event)) {
            return;
        }
        // mark every replaced position too, so the later checks this tick stay silent there
        handled(event.getWorld(), event.getPos());
        if (event instanceof BlockEvent.MultiPlaceEvent) {
            for (BlockSnapshot snap
                    : ((BlockEvent.MultiPlaceEvent) event).getReplacedBlockSnapshots()) {
                handled(event.getWorld(), snap.getPos());
            }
        }
        GameEvents.emit(event.getWorld(), GameEvent.BLOCK_PLACE, event.getPos(),
                GameEventContext.of(event.getPlayer(), event.getPlacedBlock()));
    }

    /**
     * Whether a non-block item changed a solid block in place (a shovel making a
     * path, for example); such a change is left to the click check rather than
     * reported as a placement.
     */
    static boolean changedInPlace(BlockEvent.PlaceEvent event) {
        EntityPlayer p = event.getPlayer();
        // No player or no hand counts as an ordinary placement, and so does any ItemBlock in the
        // hand.
        if (p == null || event.getHand() == null
                || p.func_184586_b(event.getHand()).func_77973_b() instanceof ItemBlock) {
            return false;
        }
        // Only a replaced material that is not air and passes neither material check returns true.
        // Air and liquid spots are ordinary placements.
        Material replaced = event.getBlockSnapshot().getReplacedBlock().func_185904_a();
        return replaced != Material.field_151579_a
                && !replaced.func_76222_j()
                && !replaced.func_76224_d();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void breakBlock(BlockEvent.BreakEvent event) {
        if (event.isCanceled()) {
            return;
        }
        // Marked before emitting, so the fallback checks later in this tick skip this position.
        handled(event.getWorld(), event.getPos());
        GameEvents.emit(event.getWorld(), GameEvent.BLOCK_DESTROY, event.getPos(),
                GameEventContext.of(event.getPlayer(), event.getState()));
    }

    /**
     * Marks a position as already emitted this tick, so the fallback checks do not
     * emit for the same change again.
     */
    public static void alreadyEmitted(World world, BlockPos pos) {
        handled(world, pos);
    }

    private static void handled(World world, BlockPos pos) {
        // Client worlds never record, so wasHandled on a client world is always false.
        if (world.field_72995_K) {
            return;
        }
        Set<BlockPos> set = HANDLED.get(world);
        if (set == null) {
            set = new HashSet<>();
            HANDLED.put(world, set);
        }
        set.add(pos.func_185334_h());
    }

    private static boolean wasHandled(World world, BlockPos pos) {
        Set<BlockPos> set = HANDLED.get(world);
        return set != null && set.contains(pos);
    }

    /** Record a right-click on a block so its effect can be resolved at the end of the tick. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void rightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        World world = event.getWorld();
        if (world.field_72995_K || event.isCanceled() || !GameEvents.active()) {
            return;
        }
        BlockPos pos = event.getPos();
        // The state is read at click time, before the click takes effect, so the end-of-tick state
        // can be compared with it.
        CLICKS.add(new Click(world, event.getEntityPlayer(), pos, world.func_180495_p(pos),
                event.getItemStack()));
        // Kept after the click is resolved; containerEvent reads it when a container later opens
        // or closes.
        LAST_CLICK.put(event.getEntityPlayer(), pos);
    }

    /** Record a right-click in the air with an entity-placing item. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void rightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getWorld().field_72995_K || event.isCanceled() || !GameEvents.active()) {
            return;
        }
        if (!placesEntity(event.getItemStack())) {
            return;
        }
        EntityPlayer p = event.getEntityPlayer();
        // An air click records the player's feet position and the state there. An entity placed
        // this way is reported above that position.
        CLICKS.add(new Click(event.getWorld(), p, new BlockPos(p), event.getWorld().func_180495_p(new BlockPos(p)),
                event.getItemStack()));
    }

    private static boolean placesEntity(ItemStack stack) {
        return !stack.func_190926_b() && (stack.func_77973_b() instanceof ItemBoat
                || stack.func_77973_b() instanceof ItemMinecart
                || stack.func_77973_b() instanceof ItemArmorStand
                || stack.func_77973_b() instanceof ItemHangingEntity
                || stack.func_77973_b() instanceof ItemEndCrystal
                || stack.func_77973_b() instanceof ItemMonsterPlacer
                || placedByBackport(stack));
    }

    /** Extra checks for items that place entities. */
    private static final List<Predicate<ItemStack>> ENTITY_PLACERS =
            new CopyOnWriteArrayList<>();

    /** Register an item check for items that place entities. */
    public static void addEntityPlacer(Predicate<ItemStack> items) {
        // A copy-on-write list, so registering from another thread while a check iterates cannot
        // disturb the loop.
        ENTITY_PLACERS.add(items);
    }

    private static boolean placedByBackport(ItemStack stack) {
        for (Predicate<ItemStack> p : ENTITY_PLACERS) {
            if (p.test(stack)) {
                return true;
            }
        }
        return false;
    }

    /** Pistons emit once per position per tick, so repeated neighbor updates cannot double up. */
    private static final Set<BlockPos> PISTONS = new HashSet<>();

    /** Piston bases updated as retracted this tick: only these can have just contracted. */
    private static final Set<BlockPos> RETRACTED = new HashSet<>();

    // At the end of each server tick, resolve what was queued during it.
    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        // Only the END phase resolves, after the whole tick's events have been queued.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Cleared once per tick, so a piston emits at most once per position between two END
        // phases.
        PISTONS.clear();
        RETRACTED.clear();
        // copy and clear first, so entities joining while resolving wait for the next tick
        List<Entity> joined = new ArrayList<>(JOINED);
        JOINED.clear();
        // Clicks run before HANDLED is cleared, so they still see positions emitted during this
        // tick.
        if (!CLICKS.isEmpty()) {
            clicks(joined);
        }
        if (!HITS.isEmpty()) {
            hits();
        }
        if (!TOTEMS.isEmpty()) {
            totems();
        }
        if (!DOUSED.isEmpty()) {
            doused();
        }
        // Cleared last, because every resolver above reads this tick's marks.
        HANDLED.clear();
    }

    /** Fires hit by a water splash, checked at the end of the tick for being put out. */
    private static final List<Object[]> DOUSED = new ArrayList<>();

    private static void doused() {
        // Copied and cleared first, so fires queued while resolving wait for the next tick.
        List<Object[]> doused = new ArrayList<>(DOUSED);
        DOUSED.clear();
        for (Object[] data : doused) {
            World world = (World) data[0];
            BlockPos pos = (BlockPos) data[1];
            // still burning
            if (world.func_180495_p(pos).func_177230_c() == Blocks.field_150480_ab) {
                continue;
            }
            GameEvents.emit(world, GameEvent.BLOCK_DESTROY, pos,
                    GameEventContext.of((Entity) data[2], Blocks.field_150480_ab.func_176223_P()));
        }
    }

    /** Totem counts of players who took a lethal hit, to detect a totem being used. */
    private static final Map<EntityPlayerMP, Integer> TOTEMS = new WeakHashMap<>();

    private static void totems() {
        Map<EntityPlayerMP, Integer> pending = new HashMap<>(TOTEMS);
        TOTEMS.clear();
        for (Map.Entry<EntityPlayerMP, Integer> entry : pending.entrySet()) {
            EntityPlayerMP p = entry.getKey();
            // A player who died despite the hit used no totem and is skipped.
            if (p.field_70128_L || p.func_110143_aJ() <= 0f) {
                continue;
            }
            // Fewer totems than at the lethal hit means one was consumed, for example 2 recorded
            // and 1 held now.
            if (totemsHeld(p) < entry.getValue()) {
                emit(p.field_70170_p, GameEvent.ITEM_INTERACT_FINISH, at(p), p, null);
            }
        }
    }

    private static int totemsHeld(EntityLivingBase e) {
        int n = 0;
        // Both hands are counted together, so a totem moving between hands does not look consumed.
        for (ItemStack s : new ItemStack[] {e.func_184614_ca(), e.func_184592_cb()}) {
            if (s.func_77973_b() == Items.field_190929_cY) {
                n += s.func_190916_E();
            }
        }
        return n;
    }

    private static void hits() {
        List<Hit> hits = new ArrayList<>(HITS);
        HITS.clear();
        // one resolution per target per tick
        Set<Entity> done = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Hit hit : hits) {
            Entity t = hit.target;
            if (!done.add(t)) {
                continue;
            }
            // Vehicles are checked before the dead check, so a destroyed vehicle reports the
            // damage and then, from 1.20, its death.
            boolean vehicle = t instanceof EntityBoat || t instanceof EntityMinecart;
            if (vehicle) {
                // a vehicle always reports the hit, and its break when it was destroyed
                emit(t.field_70170_p, GameEvent.ENTITY_DAMAGE, at(t), hit.attacker, null);
                if (t.field_70128_L && GameEvents.isAtLeast("1.20")) {
                    emit(t.field_70170_p, GameEvent.ENTITY_DIE, at(t), t, null);
                }
                continue;
            }
            if (t.field_70128_L) {
                emit(t.field_70170_p, GameEvent.ENTITY_DIE, at(t), t, null);
                continue;
            }
            if (hit.framed) {
                // the hit knocked the item out of the frame
                if (((EntityItemFrame) t).func_82335_i().func_190926_b()) {
                    emit(t.field_70170_p, GameEvent.BLOCK_CHANGE, at(t), hit.attacker, null);
                }
                continue;
            }
            // Any other live, non-framed target that is not an armor stand emits nothing.
            if (t instanceof EntityArmorStand) {
                emit(t.field_70170_p, GameEvent.ENTITY_DAMAGE, at(t), hit.attacker, null);
            }
        }
    }

    /** Non-living entities and armor stands, whose hits are resolved at the end of the tick. */
    private static boolean followsHits(Entity e) {
        // Living entities other than armor stands are left to the damage and death hooks.
        return !(e instanceof EntityLivingBase) || e instanceof EntityArmorStand;
    }

    private static void hit(Entity target, Entity attacker) {
        // Dead targets and client worlds are dropped when queued. Liveness is checked again when
        // the hit is resolved.
        if (target != null && !target.field_70128_L && !target.field_70170_p.field_72995_K
                && followsHits(target) && GameEvents.active()) {
            HITS.add(new Hit(target, attacker));
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void attack(AttackEntityEvent event) {
        if (!event.isCanceled()) {
            hit(event.getTarget(), event.getEntityPlayer());
        }
    }

    private static void clicks(List<Entity> joined) {
        List<Click> clicks = new ArrayList<>(CLICKS);
        CLICKS.clear();
        Set<BlockPos> done = new HashSet<>();
        // one entity placement per held stack per tick
        Set<ItemStack> placedWith = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Click c : clicks) {
            IBlockState now = c.world.func_180495_p(c.pos);
            // creative use never consumes the item
            boolean used = c.used() || c.player.field_71075_bZ.field_75098_d;
            // Checked first, so an entity placer never falls through to the block checks.
            if (placesEntity(c.heldCopy) && used) {
                if (placedWith.add(c.held)) {
                    emit(c.world, GameEvent.ENTITY_PLACE,
                            new Vec3d(c.pos).func_72441_c(0.5, 1.0, 0.5), c.player, null);
                }
                continue;
            }
            // ender eyes are left to the join hook
            if (c.heldCopy.func_77973_b() == Items.field_151061_bv) {
                continue;
            }
            // bone meal reports the use itself rather than a block change
            if (isBoneMeal(c.heldCopy)) {
                // creative bone meal fertilizes too but is never consumed
                if ((c.used() || c.player.field_71075_bZ.field_75098_d && now != c.before)
                        && GameEvents.isAtLeast("1.20")) {
                    emit(c.world, GameEvent.ITEM_INTERACT_FINISH, at(c.player), c.player, null);
                }
                continue;
            }
            // an item that spawned an entity near the clicked block reports its placement
            if (used && !(c.heldCopy.func_77973_b() instanceof ItemBlock)) {
                // Only entities that joined this tick, within 2 blocks of the clicked block's
                // centre, qualify.
                Entity placed = placedNear(joined, c);
                if (placed != null) {
                    // claimed, so no other click reports the same entity
                    joined.remove(placed);
                    emit(c.world, GameEvent.ENTITY_PLACE, at(placed), c.player, null);
                    continue;
                }
            }
            // This comes after entity placement, so a placed entity is reported even at a handled
            // position. The done set keeps one event per position per tick.
            if (now == c.before || wasHandled(c.world, c.pos) // already emitted this tick
                    || !done.add(c.pos)) {
                continue;
            }
            if (now.func_177230_c() != c.before.func_177230_c()) {
                // a different block: only a swap between non-liquid blocks is reported
                if (swapped(c, now)) {
                    GameEvents.emit(c.world, GameEvent.BLOCK_CHANGE, c.pos,
                            GameEventContext.of(c.player, now));
                }
                continue;
            }
            // Same block with a new state: doors, buttons, levers and jukeboxes get their own
            // events, and anything else is a plain change.
            GameEvent event = changeEvent(c.before, now);
            if (event != null) {
                GameEvents.emit(c.world, event, c.pos, GameEventContext.of(c.player, now));
            }
        }
    }

    /**
     * Whether the click swapped one non-liquid block for another, as tilling or
     * making a path does, rather than breaking or filling it.
     */
    private static boolean swapped(Click c, IBlockState now) {
        Material before = c.before.func_185904_a();
        Material after = now.func_185904_a();
        // Air on either side means the click broke or filled the space rather than swapping a
        // block.
        return before != Material.field_151579_a && after != Material.field_151579_a
                && !before.func_76224_d() && !after.func_76224_d();
    }

    /** The event for a block whose state changed without becoming another block. */
    static GameEvent changeEvent(IBlockState before, IBlockState now) {
        Block block = now.func_177230_c();
        if (block instanceof BlockDoor || block instanceof BlockTrapDoor || block instanceof BlockFenceGate) {
            Boolean open = bool(now, "open");
            // A before state without the property yields null, which never equals the new value,
            // so the change is reported.
            if (open != null && !open.equals(bool(before, "open"))) {
                return open ? GameEvent.BLOCK_OPEN : GameEvent.BLOCK_CLOSE;
            }
        }
        if (block instanceof BlockButton || block instanceof BlockLever) {
            Boolean powered = bool(now, "powered");
            if (powered != null && !powered.equals(bool(before, "powered"))) {
                return powered ? GameEvent.BLOCK_ACTIVATE : GameEvent.BLOCK_DEACTIVATE;
            }
        }
        if (block instanceof BlockJukebox) {
            // The jukebox event follows the new state alone; callers reach this only after the
            // state differed.
            return now.func_177229_b(BlockJukebox.field_176432_a)
                    ? GameEvent.JUKEBOX_PLAY : GameEvent.JUKEBOX_STOP_PLAY;
        }
        return GameEvent.BLOCK_CHANGE;
    }

    /** The value of the boolean property with the given name, or null if the state has none. */
    private static Boolean bool(IBlockState state, String name) {
        // Matches the first PropertyBool by name, so a block naming its property differently
        // returns null.
        for (IProperty<?> p : state.func_177227_a()) {
            if (p instanceof PropertyBool && p.func_177701_a().equals(name)) {
                return state.func_177229_b((PropertyBool) p);
            }
        }
        return null;
    }

    static boolean isBoneMeal(ItemStack stack) {
        // Needs both the item and a white colour derived from the stack's value; other colours of
        // the same item are not bone meal.
        return stack.func_77973_b() == Items.field_151100_aR
                && EnumDyeColor.func_176766_a(stack.func_77960_j()) == EnumDyeColor.WHITE;
    }

    private static Entity placedNear(List<Entity> joined, Click c) {
        // Distances are squared: 4.0 is a radius of 2 blocks around the block's centre.
        Vec3d center = new Vec3d(c.pos).func_72441_c(0.5, 0.5, 0.5);
        for (Entity e : joined) {
            if (e.field_70170_p == c.world && !e.field_70128_L
                    && e.func_70092_e(center.field_72450_a, center.field_72448_b, center.field_72449_c) <= 4.0) {
                return e;
            }
        }
        return null;
    }

    private static boolean placeable(Entity e) {
        // entities an item can place: no mobs, drops, projectiles or other transient entities
        return !(e instanceof EntityLivingBase)
                && !(e instanceof EntityItem) && !(e instanceof EntityXPOrb)
                && !(e instanceof IProjectile) && !(e instanceof EntityWeatherEffect)
                && !(e instanceof EntityFallingBlock) && !(e instanceof EntityTNTPrimed)
                && !(e instanceof EntityFireworkRocket) && !(e instanceof EntityEnderEye)
                && !(e instanceof EntityFishHook) && !(e instanceof EntityAreaEffectCloud)
                && !(e instanceof EntityLeashKnot)
                && !(e instanceof EntityEvokerFangs);
    }

    // Containers.
    @SubscribeEvent
    public static void containerOpen(PlayerContainerEvent.Open event) {
        EntityPlayer p = event.getEntityPlayer();
        if (!p.field_70170_p.field_72995_K) {
            containerEvent(p, GameEvent.CONTAINER_OPEN);
        }
    }

    @SubscribeEvent
    public static void containerClose(PlayerContainerEvent.Close event) {
        EntityPlayer p = event.getEntityPlayer();
        // closing the player's own inventory is not a container
        if (!p.field_70170_p.field_72995_K && event.getContainer() != p.field_71069_bz) {
            containerEvent(p, GameEvent.CONTAINER_CLOSE);
        }
    }

    /** Emits at the last clicked tile entity within 10 blocks, else at the player. */
    private static void containerEvent(EntityPlayer p, GameEvent event) {
        BlockPos clicked = LAST_CLICK.get(p);
        // A squared distance below 100 means within 10 blocks. A clicked spot without a tile
        // entity falls back to the player's position.
        TileEntity tile = clicked != null && clicked.func_177951_i(p.func_180425_c()) < 100.0
                ? p.field_70170_p.func_175625_s(clicked) : null;
        if (tile != null) {
            GameEvents.emit(p.field_70170_p, event, clicked,
                    GameEventContext.of(p, p.field_70170_p.func_180495_p(clicked)));
        } else {
            emit(p.field_70170_p, event, at(p), p, null);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void note(NoteBlockEvent.Play event) {
        if (!event.isCanceled()) {
            GameEvents.emit(event.getWorld(), GameEvent.NOTE_BLOCK_PLAY, event.getPos(), GameEventContext.NONE);
        }
    }

    /** Placeable entities that joined since the last tick. */
    private static final List<Entity> JOINED = new ArrayList<>();

    /** Entities spawned through a mob spawner - natural spawns stay silent. */
    private static final Set<Entity> FROM_SPAWNERS = Collections.newSetFromMap(new WeakHashMap<>());

    /** Spots blocks placed by mobs and piston moves from neighbor updates. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void neighborNotify(BlockEvent.NeighborNotifyEvent event) {
        World world = event.getWorld();
        if (world.field_72995_K || event.isCanceled()) {
            return;
        }
        BlockPos pos = event.getPos();
        IBlockState state = event.getState();
        // positions already emitted this tick are skipped
        if (GameEvents.active() && !wasHandled(world, pos)) {
            mobPlaced(world, pos, state);
        }
        // a piston base that extended
        if (state.func_177230_c() instanceof BlockPistonBase) {
            // PISTONS.add returns false for a base already emitted since the last clear, so
            // repeated neighbor updates stay silent.
            if (state.func_177229_b(BlockPistonBase.field_176320_b) && PISTONS.add(pos.func_185334_h())) {
                GameEvents.emit(world, GameEvent.PISTON_EXTEND, pos, GameEventContext.NONE);
            }
            if (!state.func_177229_b(BlockPistonBase.field_176320_b)) {
                RETRACTED.add(pos.func_185334_h());
            }
            // A piston base is never also checked as the neighbor of a contracting piston.
            return;
        }
        // a piston facing this block that was updated as retracted this tick has just contracted
        for (EnumFacing facing : EnumFacing.values()) {
            BlockPos base = pos.func_177972_a(facing);
            IBlockState neighbor = world.func_180495_p(base);
            if (neighbor.func_177230_c() instanceof BlockPistonBase
                    && neighbor.func_177229_b(BlockDirectional.field_176387_N) == facing.func_176734_d()
                    && !neighbor.func_177229_b(BlockPistonBase.field_176320_b)
                    && RETRACTED.contains(base)
                    && PISTONS.add(base.func_185334_h())) {
                GameEvents.emit(world, GameEvent.PISTON_CONTRACT, base, GameEventContext.NONE);
            }
        }
    }

    /** Snow trails left by snow golems, and crops planted by villagers. */
    private static void mobPlaced(World world, BlockPos pos, IBlockState state) {
        Block block = state.func_177230_c();
        // Searches one block around the position in every direction.
        AxisAlignedBB near = new AxisAlignedBB(pos).func_186662_g(1.0);
        if (block == Blocks.field_150431_aC) {
            for (EntitySnowman golem : world.func_72872_a(EntitySnowman.class, near)) {
                if (trailsAt(golem, pos)) {
                    GameEvents.emit(world, GameEvent.BLOCK_PLACE, pos, GameEventContext.of(golem, state));
                    return;
                }
            }
        } else if (block instanceof BlockCrops && state == block.func_176223_P()) {
            List<EntityVillager> villagers = world.func_72872_a(EntityVillager.class, near);
            // The first villager found is credited, even when several are near.
            if (!villagers.isEmpty()) {
                GameEvents.emit(world, GameEvent.BLOCK_PLACE, pos,
                        GameEventContext.of(villagers.get(0), state));
            }
        }
    }

    /**
     * Whether the golem leaves its snow trail at {@code pos}: one of the four spots
     * a quarter block around its feet.
     */
    private static boolean trailsAt(EntitySnowman golem, BlockPos pos) {
        for (int i = 0; i < 4; ++i) {
            // Offsets are ±0.25. For i = 0..3 the x and z signs are (-,-), (+,-), (-,+), (+,+). A
            // golem at x 10.1 covers columns 9 and 10.
            int x = MathHelper.func_76128_c(golem.field_70165_t + (i % 2 * 2 - 1) * 0.25F);
            int y = MathHelper.func_76128_c(golem.field_70163_u);
            int z = MathHelper.func_76128_c(golem.field_70161_v + (i / 2 % 2 * 2 - 1) * 0.25F);
            if (pos.func_177958_n() == x && pos.func_177956_o() == y && pos.func_177952_p() == z) {
                return true;
            }
        }
        return false;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void explode(ExplosionEvent.Detonate event) {
        Vec3d p = event.getExplosion().getPosition();
        GameEvents.emit(event.getWorld(), GameEvent.EXPLODE, p,
                GameEventContext.of(event.getExplosion().func_94613_c()));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void bucket(FillBucketEvent event) {
        RayTraceResult hit = event.getTarget();
        if (event.isCanceled() || hit == null || hit.field_72313_a != RayTraceResult.Type.BLOCK
                || event.getWorld().field_72995_K) {
            return;
        }
        // an empty bucket picks up at the hit block, a full one places against its side
        boolean empty = event.getEmptyBucket().func_77973_b() == Items.field_151133_ar;
        // A full bucket's fluid goes into the neighbor on the struck face, not the hit block
        // itself.
        BlockPos pos = empty ? hit.func_178782_a() : hit.func_178782_a().func_177972_a(hit.field_178784_b);
        GameEvents.emit(event.getWorld(), empty ? GameEvent.FLUID_PICKUP : GameEvent.FLUID_PLACE, pos,
                GameEventContext.of(event.getEntityPlayer()));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void interactEntity(PlayerInteractEvent.EntityInteract event) {
        if (event.isCanceled() || event.getWorld().field_72995_K) {
            return;
        }
        Entity target = event.getTarget();
        ItemStack held = event.getItemStack();
        if (held.func_77973_b() instanceof ItemShears && target instanceof IShearable
                && ((IShearable) target).isShearable(held, event.getWorld(), new BlockPos(target))) {
            emit(event.getWorld(), GameEvent.SHEAR, at(target), event.getEntityPlayer(), null);
        } else if (target instanceof EntityItemFrame) {
            // only when an item is put in or an existing one is turned
            if (!held.func_190926_b() || !((EntityItemFrame) target).func_82335_i().func_190926_b()) {
                emit(event.getWorld(), GameEvent.BLOCK_CHANGE, at(target), event.getEntityPlayer(), null);
            }
        } else {
            emit(event.getWorld(), GameEvent.ENTITY_INTERACT, at(target), event.getEntityPlayer(), null);
        }
    }

    // Entity damage and death.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void damage(LivingDamageEvent event) {
        EntityLivingBase e = event.getEntityLiving();
        if (event.isCanceled() || event.getAmount() <= 0f || e.field_70170_p.field_72995_K) {
            return;
        }
        emit(e.field_70170_p, GameEvent.ENTITY_DAMAGE, at(e), event.getSource().func_76346_g(), null);
        // a lethal hit on a player holding totems: whether one was used is checked at the end of the tick
        if (e instanceof EntityPlayerMP && event.getAmount() >= e.func_110143_aJ()
                && totemsHeld(e) > 0 && GameEvents.isAtLeast("1.20")) {
            // The count at the hit; totems() compares it against the count at the end of the tick.
            TOTEMS.put((EntityPlayerMP) e, totemsHeld(e));
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void death(LivingDeathEvent event) {
        EntityLivingBase e = event.getEntityLiving();
        if (event.isCanceled() || e.field_70170_p.field_72995_K) {
            return;
        }
        emit(e.field_70170_p, GameEvent.ENTITY_DIE, at(e), e, null);
    }

    // Item use.
    @SubscribeEvent
    public static void useStart(LivingEntityUseItemEvent.Start event) {
        EntityLivingBase e = event.getEntityLiving();
        if (e.field_70170_p.field_72995_K) {
            return;
        }
        emit(e.field_70170_p, GameEvent.ITEM_INTERACT_START, at(e), e, null);
    }

    @SubscribeEvent
    public static void useFinish(LivingEntityUseItemEvent.Finish event) {
        EntityLivingBase e = event.getEntityLiving();
        if (e.field_70170_p.field_72995_K) {
            return;
        }
        EnumAction action = event.getItem().func_77975_n();
        if (action == EnumAction.EAT) {
            emit(e.field_70170_p, GameEvent.EAT, at(e), e, null);
        } else if (action == EnumAction.DRINK) {
            emit(e.field_70170_p, GameEvent.DRINK, at(e), e, null);
        }
        // a chorus fruit teleports from where the eating ended
        if (event.getItem().func_77973_b() == Items.field_185161_cS) {
            // Removed even when no teleport is reported, so a start point left from one fruit is
            // never reused by a later one.
            Vec3d from = CHORUS.remove(e);
            // The distance is squared: 1.0E-6 means the eater moved more than 0.001 blocks.
            if (from != null && from.func_72436_e(at(e)) > 1.0E-6) {
                emit(e.field_70170_p, GameEvent.TELEPORT, from, e, null);
            }
        }
        // not when the P83 patch is applied
        if (!"applied".equals(Asm.state("P83"))) {
            emit(e.field_70170_p, GameEvent.ITEM_INTERACT_FINISH, at(e), e, null);
        }
    }

    private static final Map<Entity, Vec3d> CHORUS = new WeakHashMap<>();

    /** Remembers where a chorus fruit eater stood on the last use tick. */
    @SubscribeEvent
    public static void useTick(LivingEntityUseItemEvent.Tick event) {
        EntityLivingBase e = event.getEntityLiving();
        // A duration above 1 is not the last use tick, so only the final tick's position is
        // stored.
        if (e.field_70170_p.field_72995_K || event.getDuration() > 1
                || event.getItem().func_77973_b() != Items.field_185161_cS || !GameEvents.active()) {
            return;
        }
        CHORUS.put(e, at(e));
    }

    // Equipment and teleport.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void equip(LivingEquipmentChangeEvent event) {
        EntityLivingBase e = event.getEntityLiving();
        // The age check skips equipment set while the entity is just joining.
        if (e.field_70170_p.field_72995_K || e.field_70173_aa < 2) {
            return;
        }
        if (GameEvents.isAtLeast("1.20")) {
            equip120(e, event.getSlot(), event.getFrom(), event.getTo());
            return;
        }
        if (event.getSlot().func_188453_a() == EntityEquipmentSlot.Type.ARMOR
                && !event.getTo().func_190926_b()) {
            emit(e.field_70170_p, GameEvent.EQUIP, at(e), e, null);
        }
    }

    // 1.20: any slot for mobs, armor slots only for players that are not spectators.
    private static void equip120(EntityLivingBase e, EntityEquipmentSlot slot,
            ItemStack from, ItemStack to) {
        // Two empty stacks or two matching stacks are no change; && binds before ||.
        if (from.func_190926_b() && to.func_190926_b() || ItemStack.func_77989_b(from, to)) {
            return;
        }
        if (e instanceof EntityPlayer) {
            // Players report only armor slots, and spectators report nothing.
            if (((EntityPlayer) e).func_175149_v()
                    || slot.func_188453_a() != EntityEquipmentSlot.Type.ARMOR) {
                return;
            }
        }
        // An empty or non-wearable new item counts as unequipping.
        emit(e.field_70170_p, isWorn(to) ? GameEvent.EQUIP : GameEvent.UNEQUIP, at(e), e, null);
    }

    /**
     * Looked up once, when the class is initialised.
     */
    private static final Field TICKS_ELYTRA_FLYING =
            ObfuscationReflectionHelper.findField(
                    EntityLivingBase.class, "field_184629_bo");

    private static int ticksElytraFlying(EntityLivingBase e) {
        try {
            return TICKS_ELYTRA_FLYING.getInt(e);
        } catch (IllegalAccessException ex) {
            return 0;
        }
    }

    /** Whether the stack is something worn. */
    static boolean isWorn(ItemStack stack) {
        if (stack.func_190926_b()) {
            return false;
        }
        Item item = stack.func_77973_b();
        return item instanceof ItemArmor || item instanceof ItemElytra
                || item instanceof ItemSkull || item instanceof ItemShield
                // a pumpkin worn on the head
                || item == Item.func_150898_a(Blocks.field_150423_aK)
                // any other item naming a slot
                || item.getEquipmentSlot(stack) != null;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void mount(EntityMountEvent event) {
        World world = event.getWorldObj();
        // The world and the mounted entity can both be null for this event; either one skips it.
        if (event.isCanceled() || world == null || world.field_72995_K
                || !GameEvents.isAtLeast("1.20") || event.getEntityBeingMounted() == null) {
            return;
        }
        emit(world, event.isMounting() ? GameEvent.ENTITY_MOUNT : GameEvent.ENTITY_DISMOUNT,
                at(event.getEntityBeingMounted()), event.getEntityMounting(), null);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void teleport(EnderTeleportEvent event) {
        EntityLivingBase e = event.getEntityLiving();
        if (event.isCanceled() || e.field_70170_p.field_72995_K) {
            return;
        }
        emit(e.field_70170_p, GameEvent.TELEPORT, at(e), e, null);
    }

    /**
     * Freshly created entities: spawner mobs, placeable entities, thrown ender eyes,
     * evoker summons, shot projectiles and lit TNT.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void join(EntityJoinWorldEvent event) {
        Entity e = event.getEntity();
        World world = event.getWorld();
        if (event.isCanceled() || world.field_72995_K || e.field_70173_aa > 0) {
            return;         // only entities that have not ticked yet
        }
        // The spawner mark is consumed here, so each spawner mob reports once.
        if (FROM_SPAWNERS.remove(e)) {
            emit(world, GameEvent.ENTITY_PLACE, at(e), e, null);
        }
        // Queued for the end-of-tick click check, which claims entities that appear near a clicked
        // block.
        if (GameEvents.active() && placeable(e)) {
            JOINED.add(e);
        }
        // an ender eye counts as a projectile shot by the nearest player
        if (e instanceof EntityEnderEye) {
            // Looks within 2 blocks; with no player that close, nothing is reported.
            EntityPlayer thrower = world.func_184137_a(e.field_70165_t, e.field_70163_u, e.field_70161_v, 2.0, false);
            if (thrower != null) {
                emit(world, GameEvent.PROJECTILE_SHOOT, at(thrower), thrower, null);
            }
        } else if (e instanceof EntityEvokerFangs || e instanceof EntityVex) {
            // fangs and vexes are placed by the evoker that summoned them
            Entity caster = e instanceof EntityVex
                    ? ((EntityVex) e).func_190645_o() : ((EntityEvokerFangs) e).func_190552_j();
            if (caster instanceof EntityEvoker && GameEvents.isAtLeast("1.20")) {
                emit(world, GameEvent.ENTITY_PLACE, at(e), caster, null);
            }
        }
        if (e instanceof IProjectile) {
            // ownerless projectiles (dispensers) are not reported
            Entity shooter = e instanceof EntityArrow ? ((EntityArrow) e).field_70250_c
                    : e instanceof EntityThrowable ? ((EntityThrowable) e).func_85052_h() : null;
            if (shooter != null) {
                emit(world, GameEvent.PROJECTILE_SHOOT, at(e), shooter, null);
            }
        } else if (e instanceof EntityTNTPrimed && ((EntityTNTPrimed) e).func_184536_l() >= 79) {
            // only a freshly lit fuse
            emit(world, GameEvent.PRIME_FUSE, at(e), ((EntityTNTPrimed) e).func_94083_c(), null);
        }
    }

    /**
     * Projectile landings, the hits they land on non-living entities, and fires a
     * water splash may put out.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void impact(ProjectileImpactEvent event) {
        Entity e = event.getEntity();
        if (event.isCanceled() || e.field_70170_p.field_72995_K || event.getRayTraceResult() == null) {
            return;
        }
        RayTraceResult result = event.getRayTraceResult();
        Vec3d hit = result.field_72307_f;
        // A result without a hit vector falls back to the projectile's own position.
        emit(e.field_70170_p, GameEvent.PROJECTILE_LAND, hit != null ? hit : at(e), e, null);
        if (result.field_72313_a == RayTraceResult.Type.ENTITY) {
            // hit() drops living targets, so only non-living entities and armor stands are queued.
            hit(result.field_72308_g, owner(e));
        } else if (result.field_72313_a == RayTraceResult.Type.BLOCK
                && e instanceof EntityPotion
                && isWater((EntityPotion) e) && GameEvents.isAtLeast("1.20")) {
            // queue fires next to the splash; checked at the end of the tick
            BlockPos at = result.func_178782_a().func_177972_a(result.field_178784_b);
            // Checks the block on the struck face and four neighbours of it for fire.
            for (BlockPos p : new BlockPos[] {at, at.func_177978_c(), at.func_177968_d(), at.func_177974_f(),
                    at.func_177976_e()}) {
                if (e.field_70170_p.func_180495_p(p).func_177230_c() == Blocks.field_150480_ab) {
                    // The projectile is stored as the entity credited when the fire goes out.
                    DOUSED.add(new Object[] {e.field_70170_p, p, e});
                }
            }
        }
    }

    private static boolean isWater(EntityPotion potion) {
        ItemStack stack = potion.func_184543_l();
        // Plain water: the water type and no effects.
        return PotionUtils.func_185191_c(stack) == PotionTypes.field_185230_b
                && PotionUtils.func_185189_a(stack).isEmpty();
    }

    /** The entity credited with throwing a projectile, whatever the class. */
    private static Entity owner(Entity projectile) {
        return projectile instanceof EntityArrow ? ((EntityArrow) projectile).field_70250_c
                : projectile instanceof EntityThrowable ? ((EntityThrowable) projectile).func_85052_h()
                : projectile;   // anything else counts as its own owner
    }

    /** Marks mobs spawned by a spawner, so their join is reported. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void spawnerSpawn(LivingSpawnEvent.SpecialSpawn event) {
        // Only spawns with a spawner are marked; join() consumes the mark.
        if (event.getSpawner() != null && !event.getWorld().field_72995_K && GameEvents.active()) {
            FROM_SPAWNERS.add(event.getEntityLiving());
        }
    }

    // Lightning bolts have no Forge event, so each world tick scans the weather effects.
    private static final Set<Entity> BOLTS = Collections.newSetFromMap(new WeakHashMap<>());

    @SubscribeEvent
    public static void worldTick(TickEvent.WorldTickEvent event) {
        // Runs in the START phase on server worlds only, and returns early when the effect list is
        // empty.
        if (event.phase != TickEvent.Phase.START || !(event.world instanceof WorldServer)
                || event.world.field_73007_j.isEmpty()) {
            return;
        }
        for (Entity bolt : event.world.field_73007_j) {
            // BOLTS remembers bolts already reported, so a bolt lasting several ticks emits once.
            // Weak keys drop it once it is collected.
            if (bolt instanceof EntityLightningBolt && BOLTS.add(bolt)) {
                emit(event.world, GameEvent.LIGHTNING_STRIKE, at(bolt), null, null);
            }
        }
    }
}
