package com.midezo.backportcore.gameevent;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.init.Blocks;
import net.minecraft.util.ResourceLocation;

/**
 * The vibration-relevant slices of vanilla's {@code game_event*} tags.
 */
public final class GameEventTags {

    private GameEventTags() {
    }

    /**
     * Duplicates in the argument list collapse, so listing an event twice changes nothing; the
     * result cannot be modified.
     */
    private static Set<GameEvent> set(GameEvent... events) {
        return Collections.unmodifiableSet(new HashSet<>(Arrays.asList(events)));
    }

    /**
     * Every game event that vibrates at 1.19 — {@code #minecraft:vibrations}.
     */
    public static final Set<GameEvent> VIBRATIONS_1_19 = set(
            GameEvent.BLOCK_ATTACH,
            GameEvent.BLOCK_CHANGE,
            GameEvent.BLOCK_CLOSE,
            GameEvent.BLOCK_DESTROY,
            GameEvent.BLOCK_DETACH,
            GameEvent.BLOCK_OPEN,
            GameEvent.BLOCK_PLACE,
            GameEvent.BLOCK_ACTIVATE,
            GameEvent.BLOCK_DEACTIVATE,
            GameEvent.CONTAINER_CLOSE,
            GameEvent.CONTAINER_OPEN,
            GameEvent.DISPENSE_FAIL,
            GameEvent.DRINK,
            GameEvent.EAT,
            GameEvent.ELYTRA_GLIDE,
            GameEvent.ENTITY_DAMAGE,
            GameEvent.ENTITY_DIE,
            GameEvent.ENTITY_INTERACT,
            GameEvent.ENTITY_PLACE,
            GameEvent.ENTITY_ROAR,
            GameEvent.ENTITY_SHAKE,
            GameEvent.EQUIP,
            GameEvent.EXPLODE,
            GameEvent.FLUID_PICKUP,
            GameEvent.FLUID_PLACE,
            GameEvent.HIT_GROUND,
            GameEvent.INSTRUMENT_PLAY,
            GameEvent.ITEM_INTERACT_FINISH,
            GameEvent.LIGHTNING_STRIKE,
            GameEvent.NOTE_BLOCK_PLAY,
            GameEvent.PISTON_CONTRACT,
            GameEvent.PISTON_EXTEND,
            GameEvent.PRIME_FUSE,
            GameEvent.PROJECTILE_LAND,
            GameEvent.PROJECTILE_SHOOT,
            GameEvent.SHEAR,
            GameEvent.SPLASH,
            GameEvent.STEP,
            GameEvent.SWIM,
            GameEvent.TELEPORT,
            GameEvent.FLAP);

    /**
     * Every game event that vibrates at 1.20 — {@code #minecraft:vibrations}, plus the resonance events
     * for frequencies 1 to 15.
     */
    public static final Set<GameEvent> VIBRATIONS_1_20;

    /**
     * What the Warden can hear at 1.20: the 1.20 vibration events without {@code FLAP}, plus
     * {@code SHRIEK} and {@code SCULK_SENSOR_TENDRILS_CLICKING}.
     */
    public static final Set<GameEvent> WARDEN_CAN_LISTEN_1_20;

    /**
     * What the Warden can hear at 1.19: the 1.19 vibrations without {@code FLAP}, plus {@code SHRIEK} and
     * {@code SCULK_SENSOR_TENDRILS_CLICKING}.
     */
    public static final Set<GameEvent> WARDEN_CAN_LISTEN_1_19;

    /** {@code #minecraft:shrieker_can_listen}: only the sensor's own tendril click. */
    public static final Set<GameEvent> SHRIEKER_CAN_LISTEN = set(GameEvent.SCULK_SENSOR_TENDRILS_CLICKING);

    /** {@code #minecraft:allay_can_listen}: note block plays. */
    public static final Set<GameEvent> ALLAY_CAN_LISTEN = set(GameEvent.NOTE_BLOCK_PLAY);

    /** {@code minecraft:game_event#ignore_vibrations_sneaking}: events a sneaking entity does not set off. */
    public static final Set<GameEvent> IGNORE_VIBRATIONS_SNEAKING = set(
            GameEvent.HIT_GROUND,
            GameEvent.PROJECTILE_SHOOT,
            GameEvent.STEP,
            GameEvent.SWIM,
            GameEvent.ITEM_INTERACT_START,
            GameEvent.ITEM_INTERACT_FINISH);

    static {
        // Built as a mutable set so the Warden copy can be taken partway through; the order of the
        // additions below decides what each set holds.
        Set<GameEvent> modern = new HashSet<>(Arrays.asList(
                GameEvent.BLOCK_ATTACH,
                GameEvent.BLOCK_CHANGE,
                GameEvent.BLOCK_CLOSE,
                GameEvent.BLOCK_DESTROY,
                GameEvent.BLOCK_DETACH,
                GameEvent.BLOCK_OPEN,
                GameEvent.BLOCK_PLACE,
                GameEvent.BLOCK_ACTIVATE,
                GameEvent.BLOCK_DEACTIVATE,
                GameEvent.CONTAINER_CLOSE,
                GameEvent.CONTAINER_OPEN,
                GameEvent.DRINK,
                GameEvent.EAT,
                GameEvent.BOUNCE,
                GameEvent.ELYTRA_GLIDE,
                GameEvent.ENTITY_DAMAGE,
                GameEvent.ENTITY_DIE,
                GameEvent.ENTITY_DISMOUNT,
                GameEvent.ENTITY_INTERACT,
                GameEvent.ENTITY_MOUNT,
                GameEvent.ENTITY_PLACE,
                GameEvent.ENTITY_ACTION,
                GameEvent.EQUIP,
                GameEvent.EXPLODE,
                GameEvent.FLUID_PICKUP,
                GameEvent.FLUID_PLACE,
                GameEvent.HIT_GROUND,
                GameEvent.INSTRUMENT_PLAY,
                GameEvent.ITEM_INTERACT_FINISH,
                GameEvent.LIGHTNING_STRIKE,
                GameEvent.NOTE_BLOCK_PLAY,
                GameEvent.PRIME_FUSE,
                GameEvent.PROJECTILE_LAND,
                GameEvent.PROJECTILE_SHOOT,
                GameEvent.SHEAR,
                GameEvent.SPLASH,
                GameEvent.STEP,
                GameEvent.SWIM,
                GameEvent.TELEPORT,
                GameEvent.UNEQUIP));
        // 1-15 resonance events.
        for (int frequency = 1; frequency <= 15; frequency++) {
            // Adds fifteen events, one for each frequency from 1 to 15 inclusive.
            modern.add(GameEvent.resonance(frequency));
        }
        // These four are added before the Warden copy is taken, so they end up in both
        // VIBRATIONS_1_20 and WARDEN_CAN_LISTEN_1_20.
        modern.add(GameEvent.PISTON_EXTEND);
        modern.add(GameEvent.PISTON_CONTRACT);
        modern.add(GameEvent.ENTITY_ROAR);
        modern.add(GameEvent.ENTITY_SHAKE);
        // The Warden's 1.20 set is copied before FLAP is added, so it never hears FLAP.
        Set<GameEvent> wardenModern = new HashSet<>(modern);
        modern.add(GameEvent.FLAP);
        // The unmodifiable set is a view, so the mutable set must not change after this line.
        VIBRATIONS_1_20 = Collections.unmodifiableSet(modern);

        // These are added only to the copy, so SHRIEK and the tendril click never appear in
        // VIBRATIONS_1_20.
        wardenModern.add(GameEvent.SHRIEK);
        wardenModern.add(GameEvent.SCULK_SENSOR_TENDRILS_CLICKING);
        WARDEN_CAN_LISTEN_1_20 = Collections.unmodifiableSet(wardenModern);

        // The 1.19 Warden set is derived from VIBRATIONS_1_19, so changes to that list carry over.
        // This works because static initializers run in textual order and VIBRATIONS_1_19 is
        // declared above this block.
        Set<GameEvent> wardenLegacy = new HashSet<>(VIBRATIONS_1_19);
        wardenLegacy.remove(GameEvent.FLAP);
        wardenLegacy.add(GameEvent.SHRIEK);
        wardenLegacy.add(GameEvent.SCULK_SENSOR_TENDRILS_CLICKING);
        WARDEN_CAN_LISTEN_1_19 = Collections.unmodifiableSet(wardenLegacy);
    }

    /**
     * The version-correct vibration set for the active mode — the 1.20 set or the 1.19 one.
     */
    public static Set<GameEvent> vibrations() {
        // Checked on every call, so the result follows features as they are enabled or disabled.
        // When no enabled requirement is 1.20 or newer, including when none is enabled at all,
        // this falls back to the 1.19 set.
        return GameEvents.isAtLeast("1.20") ? VIBRATIONS_1_20 : VIBRATIONS_1_19;
    }

    /** The version-correct Warden hearing set for the active mode ({@code #warden_can_listen}). */
    public static Set<GameEvent> wardenCanListen() {
        // Uses the same version test as vibrations(), so the two sets always come from the same
        // version.
        return GameEvents.isAtLeast("1.20") ? WARDEN_CAN_LISTEN_1_20 : WARDEN_CAN_LISTEN_1_19;
    }

    /** True for blocks that occlude vibrations: wool. */
    public static boolean occludes(IBlockState state) {
        return state.func_177230_c() == Blocks.field_150325_L;
    }

    /** Blocks registered at runtime as additional vibration dampeners. */
    private static final Set<Block> DAMPENERS = new CopyOnWriteArraySet<>();

    /** Registers a block as a vibration dampener; null and air are ignored. */
    public static void addDampener(Block block) {
        if (block != null && block != Blocks.field_150350_a) {
            // Adding a block twice has no effect because the backing set ignores duplicates.
            DAMPENERS.add(block);
        }
    }

    /** The built-in dampening blocks plus registered dampeners. */
    private static boolean dampener(Block b) {
        // This is broader than occludes(): that test accepts only the first block, while this also
        // accepts the second block and any registered ones.
        return b == Blocks.field_150325_L || b == Blocks.field_150404_cg || DAMPENERS.contains(b);
    }

    /** True when the block dampens vibrations. */
    public static boolean dampens(IBlockState state) {
        return dampener(state.func_177230_c());
    }

    /** Registry name of the Warden entity. */
    private static final ResourceLocation WARDEN =
            new ResourceLocation("wildupdatebackport", "warden");

    /**
     * True for the Warden and for item entities whose item is a dampening block.
     */
    public static boolean dampens(Entity entity) {
        // Compared by registry name rather than by class.
        if (WARDEN.equals(EntityList.func_191301_a(entity))) {
            return true;
        }
        if (entity instanceof EntityItem) {
            net.minecraft.item.ItemStack stack = ((EntityItem) entity).func_92059_d();
            // Uses the same test as for placed blocks, so a block registered with addDampener also
            // dampens when it lies as a dropped item.
            return dampener(Block.func_149634_a(stack.func_77973_b()));
        }
        return false;
    }

    /**
     * Copy-on-write, so lookups during dispatch need no lock while registration copies the set.
     */
    private static final Set<Block> RESONATORS = new CopyOnWriteArraySet<>();

    /** Registers a block as a resonator; null is ignored. */
    public static void addResonator(Block block) {
        if (block != null) {
            RESONATORS.add(block);
        }
    }

    /** True when the block is a registered resonator. */
    public static boolean resonates(IBlockState state) {
        // Only registered blocks resonate; while none are registered this is always false.
        return RESONATORS.contains(state.func_177230_c());
    }
}
