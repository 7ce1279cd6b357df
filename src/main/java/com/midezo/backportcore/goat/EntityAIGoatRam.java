/*
 * Drives a goat's ram attack in two phases. In the first, it picks the nearest rammable entity
 * within SEE_RANGE, finds a reachable block four to seven walkable blocks from the target along a
 * horizontal axis, walks there and holds with its head lowered for PREPARE_TICKS. In the second,
 * it paths at RAM_SPEED to just past the target and strikes the first rammable entity it touches.
 * A non-null ramTarget marks the charge phase, and a non-null startPos marks a usable preparation
 * plan; phaseStart restarts at the charge, so each phase has its own timeout. The cooldown is set
 * by finish after a hit or a finished path, or by resetTask when the task ends early. The static
 * helpers canRam, reaches and standable are also used by the long-jump task.
 */
package com.midezo.backportcore.goat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.monster.EntityGhast;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.MobEffects;
import net.minecraft.pathfinding.Path;
import net.minecraft.pathfinding.PathPoint;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.EnumDifficulty;

public class EntityAIGoatRam extends EntityAIBase {
    /**
     * Bounds in blocks on the run-up length measured from the target.
     */
    public static final int MIN_DISTANCE = 4;
    public static final int MAX_DISTANCE = 7;
    public static final int PREPARE_TICKS = 20;
    public static final int SEE_RANGE = 16;

    /**
     * Both timeouts are counted from phaseStart.
     */
    private static final int PREPARE_TIMEOUT = 160;
    private static final int RAM_TIMEOUT = 200;
    private static final double WALK_SPEED = 1.25;
    private static final double RAM_SPEED = 3.0;
    /**
     * Converts the goat's movement speed into knockback strength before clamping.
     */
    private static final float SPEED_TO_FORCE = 1.65F;

    private final EntityGoat goat;

    private EntityLivingBase target;
    private BlockPos startPos;
    private BlockPos targetPos;
    /**
     * -1 means the goat has not yet stood on startPos since the last position choice.
     */
    private int reachedAt;

    private Vec3d ramTarget;
    /**
     * Zero until startRam sets the real direction.
     */
    private Vec3d ramDirection = Vec3d.field_186680_a;
    private int phaseStart;
    private boolean rammed;

    public EntityAIGoatRam(EntityGoat goat) {
        this.goat = goat;
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        return Goats.ramming() &&
                goat.getRamCooldown() == 0 &&
                !goat.isMidJump();
    }

    @Override
    public void func_75249_e() {
        ramTarget = null;
        rammed = false;
        startPos = null;
        phaseStart = goat.field_70173_aa;

        target = findTarget();
        if (target != null) choosePosition();
    }

    @Override
    public boolean func_75253_b() {
        if (rammed) return false;
        if (ramTarget != null) return goat.field_70173_aa - phaseStart < RAM_TIMEOUT;
        // startPos is checked first; it is only set after a target was found, so target is
        // non-null when it is read.
        return startPos != null && target.func_70089_S() && goat.field_70173_aa - phaseStart < PREPARE_TIMEOUT;
    }

    @Override
    public void func_75251_c() {
        if (!rammed) {
            goat.setLoweringHead(false);
            // If no charge ever began, the failed-ram cooldown is used; otherwise the normal one
            // is used.
            goat.setRamCooldown(ramTarget == null ? goat.failedRamCooldown() : goat.nextRamCooldown());
        }
        // Clears the path so the goat does not keep charging or walking after the task ends.
        goat.func_70661_as().func_75499_g();
        target = null;
        startPos = null;
        ramTarget = null;
    }

    @Override
    public void func_75246_d() {
        if (ramTarget != null) ram();
        else if (startPos != null) prepare();
    }

    private void prepare() {
        // prepare for the ram
        goat.func_70671_ap().func_75651_a(target, 30, 30);
        // The target left the block the plan was built around, so the start position is
        // recomputed; a null result ends the task at the next check.
        if (!new BlockPos(target).equals(targetPos)) {
            // target moved since the start
            // choose a new position
            goat.setLoweringHead(false);
            goat.func_70661_as().func_75499_g();
            choosePosition();
            return;
        }
        BlockPos at = new BlockPos(goat);
        // not there
        if (!at.equals(startPos)) {
            // A new path is only requested once the navigator is idle, so the path is not
            // restarted every tick.
            if (goat.func_70661_as().func_75500_f()) {
                goat.func_70661_as().func_75492_a(
                        startPos.func_177958_n() + 0.5,
                        startPos.func_177956_o(),
                        startPos.func_177952_p() + 0.5,
                        WALK_SPEED);
            }
            return;
        }

        // there
        goat.setLoweringHead(true);

        // steady
        if (reachedAt < 0) {
            reachedAt = goat.field_70173_aa;
        }

        // The goat must stand steady for PREPARE_TICKS ticks, e.g. reached at tick 100 means the
        // charge starts at tick 120.
        if (goat.field_70173_aa - reachedAt >= PREPARE_TICKS) {
            // play the sound
            goat.playRamSound(Goats.PREPARE_RAM, goat.voicePitch());
            // start ramming
            startRam(at);
        }
    }

    private void startRam(BlockPos from) {
        // we are now close enough to the target
        // crush past it
        double dx = 0.5 * Math.signum(targetPos.func_177958_n() - from.func_177958_n());
        double dz = 0.5 * Math.signum(targetPos.func_177952_p() - from.func_177952_p());
        this.ramTarget = new Vec3d(
                targetPos.func_177958_n() + 0.5 + dx,
                targetPos.func_177956_o(),
                targetPos.func_177952_p() + 0.5 + dz
        );
        // reversed, since knockback pushes away from the given direction
        this.ramDirection = new Vec3d(from.func_177958_n() - ramTarget.field_72450_a, 0,
                from.func_177952_p() - ramTarget.field_72449_c).func_72432_b();
        // Restarting phaseStart gives the charge its own RAM_TIMEOUT window.
        this.phaseStart = goat.field_70173_aa;
        goat.func_70661_as().func_75492_a(ramTarget.field_72450_a, ramTarget.field_72448_b, ramTarget.field_72449_c,
                RAM_SPEED);
    }

    private EntityLivingBase findTarget() {
        // keep preferences simple
        // attack the closest
        EntityLivingBase best = null;
        // Distances are squared, so only entities strictly closer than SEE_RANGE blocks qualify;
        // on equal distances the earlier entity is kept.
        double bestDistance = Math.pow(SEE_RANGE, 2);
        for (EntityLivingBase e : goat.field_70170_p.func_72872_a(EntityLivingBase.class,
                goat.func_174813_aQ().func_72314_b(SEE_RANGE, SEE_RANGE, SEE_RANGE))) {
            double distance = goat.func_70068_e(e);
            if (distance < bestDistance && canRam(goat, e)) {

                best = e;
                bestDistance = distance;
            }
        }

        return best;
    }

    public static boolean canRam(EntityGoat goat, EntityLivingBase e) {
        // Excludes itself, other goats, ghasts, dead or invulnerable entities, spectators and
        // players whose capabilities disable damage, and teammates. It also requires a
        // non-peaceful world, a target inside the world border and a target in the goat's sight.
        return e != goat &&
                !(e instanceof EntityGoat) &&
                !(e instanceof EntityGhast) &&
                e.func_70089_S() &&
                goat.field_70170_p.func_175659_aa() != EnumDifficulty.PEACEFUL &&
                !e.func_190530_aW() &&
                !(e instanceof EntityPlayer && (((EntityPlayer) e).func_175149_v()
                        || ((EntityPlayer) e).field_71075_bZ.field_75102_a)) &&
                !goat.func_184191_r(e) &&
                goat.field_70170_p.func_175723_af().func_177743_a(e.func_174813_aQ()) &&
                goat.func_70635_at().func_75522_a(e);
    }

    /**
     * Tries to find a good position to charge from.
     */
    private void choosePosition() {
        // Reset so prepare waits for a fresh steady period at the new spot.
        reachedAt = -1;
        startPos = null;
        targetPos = new BlockPos(target);
        if (!walkable(targetPos)) // target might be inside an impassable block
            return;

        // check the long lines in four horizontal directions
        List<BlockPos> ends = new ArrayList<>();

        for (EnumFacing side : EnumFacing.field_176754_o) {
            BlockPos end = targetPos;
            // Walks outward from the target while each next block is standable, stopping after at
            // most MAX_DISTANCE blocks.
            for (int i = 0; i < MAX_DISTANCE; i++) {
                BlockPos next = end.func_177972_a(side);
                if (!walkable(next)) break;
                end = next;
            }

            // have enough room for the ram
            int distance = Math.abs(end.func_177958_n() - targetPos.func_177958_n())
                    + Math.abs(end.func_177952_p() - targetPos.func_177952_p());

            if (distance >= MIN_DISTANCE) ends.add(end);
        }

        // try to find a reachable position
        BlockPos here = new BlockPos(goat);

        // Nearest ends are tried first, so the goat walks as little as possible.
        Collections.sort(ends, new Comparator<BlockPos>() {
            @Override
            public int compare(BlockPos first, BlockPos second) {
                return Double.compare(first.func_177951_i(here), second.func_177951_i(here));
            }
        });

        for (BlockPos end : ends) {
            // An end counts if the goat is already on it or if a computed path ends exactly there.
            if (end.equals(here) || reaches(goat.func_70661_as().func_179680_a(end), end)) {
                startPos = end;
                break;
            }
        }

        // Leaves the navigator without a path so prepare issues a fresh move toward startPos.
        goat.func_70661_as().func_75499_g();
    }

    static boolean reaches(Path path, BlockPos pos) {
        if (path == null) return false;
        // Only an exact match of the path's final point counts; a path that stops short returns
        // false.
        PathPoint end = path.func_75870_c();
        return end != null && end.field_75839_a == pos.func_177958_n() && end.field_75837_b == pos.func_177956_o()
                && end.field_75838_c == pos.func_177952_p();
    }

    private boolean walkable(BlockPos pos) {
        return standable(this.goat, pos);
    }

    static boolean standable(EntityGoat goat, BlockPos pos) {
        // Requires that the navigator can stand there and that the node type's path priority is
        // exactly zero, so any node type with a non-zero priority is rejected.
        return goat.func_70661_as().func_188555_b(pos) &&
                goat.func_184643_a(goat.func_70661_as().func_189566_q()
                        .func_186330_a(goat.field_70170_p, pos.func_177958_n(), pos.func_177956_o(),
                                pos.func_177952_p())) == 0;
    }

    private void ram() {
        // Contact means sharing the goat's bounding box; only the first rammable entity found is
        // hit.
        for (EntityLivingBase e : goat.field_70170_p.func_72872_a(EntityLivingBase.class, goat.func_174813_aQ())) {
            if (canRam(goat, e)) {
                hit(e);
                finish();
                goat.playRamSound(Goats.RAM_IMPACT, 1F);
                return;
            }
        }

        // Reaching the end of the path without contact still finishes the ram, so resetTask does
        // not apply the failed cooldown.
        if (goat.func_70661_as().func_75500_f()) finish();
    }

    private void hit(EntityLivingBase victim) {
        DamageSource source = DamageSource.func_76358_a(goat);

        // Whether the shield blocks is decided before damage is applied.
        boolean blocks = blocks(victim, source);

        EntityLivingBase revenge = victim.func_70643_av();
        victim.func_70097_a(source, (float) goat.ramDamage());
        // If this hit made the goat the victim's revenge target, the earlier revenge target is
        // restored.
        if (victim.func_70643_av() == goat && revenge != goat) {
            // disable taunt
            victim.func_70604_c(revenge);
        }

        // the faster it runs, the pushier it is
        PotionEffect speed = goat.func_70660_b(MobEffects.field_76424_c);
        PotionEffect slow = goat.func_70660_b(MobEffects.field_76421_d);

        // extra push of a quarter unit per level
        float effects = (1 / 4F) * ((speed == null ? 0 : (speed.func_76458_c() + 1)) -
                (slow == null ? 0 : (slow.func_76458_c() + 1)));
        // force clamped between 0.2 and 3
        float force = (MathHelper.func_76131_a(goat.func_70689_ay() * SPEED_TO_FORCE, 0.2F, 3F) + effects);

        // shielding halves the knockback
        double knockback = (blocks ? 0.5F : 1) * force * (goat.func_70631_g_() ? 1 : 2.5);
        victim.func_70653_a(this.goat, (float) knockback, ramDirection.field_72450_a, ramDirection.field_72449_c);

        // Marks the victim's motion as changed so the knockback is sent to clients.
        victim.field_70133_I = true;
    }

    // whether the victim's raised shield faces the damage source
    private static boolean blocks(EntityLivingBase victim, DamageSource source) {
        // Only sources that can be blocked and have a position count, and only while the victim is
        // actively blocking.
        Vec3d from = source.func_188404_v();
        if (!source.func_76363_c() && victim.func_184585_cz() && from != null) {
            Vec3d toVictim = from.func_72444_a(new Vec3d(victim.field_70165_t, victim.field_70163_u,
                    victim.field_70161_v)).func_72432_b();
            // toVictim points from the source to the victim, so a negative horizontal dot product
            // with the look vector means the victim faces the source.
            return new Vec3d(toVictim.field_72450_a, 0, toVictim.field_72449_c)
                    .func_72430_b(victim.func_70676_i(1.0F)) < 0;
        }

        return false;
    }

    private void finish() {
        rammed = true;
        goat.setLoweringHead(false);
        // A finished ram always uses the normal cooldown, whether it hit or missed.
        goat.setRamCooldown(goat.nextRamCooldown());
    }
}
