/*
 * Searches the block cube around an idle, grounded goat for landing spots it can reach by a
 * ballistic leap but not by walking, then aims at one and launches. The start step fills a
 * candidate list in which each spot carries a launch velocity from bestVelocity and a weight equal
 * to its rounded-up squared distance. Each later tick either draws one spot at random by weight,
 * or, once a spot is chosen, looks at it for PREPARE_TICKS and then hands the velocity and target
 * to the goat. The task keeps running while the goat is mid-jump, and gives up if the goat moves,
 * or if it runs out of tries or candidates, or if TIMEOUT ticks pass.
 */
package com.midezo.backportcore.goat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;

public class EntityAIGoatLongJump extends EntityAIBase {
    /**
     * Half-extents of the search cube, so up to 11 × 11 × 11 positions are scanned on each start.
     */
    public static final int MAX_HEIGHT = 5;
    public static final int MAX_WIDTH = 5;
    /**
     * Cap on launch speed in blocks per tick; any angle that needs more is rejected.
     */
    public static final float MAX_VELOCITY = 1.5F;

    /**
     * Number of draws allowed per run; each tick without a chosen jump uses one, whether or not
     * the draw succeeds.
     */
    private static final int TRIES = 20;
    private static final int PREPARE_TICKS = 40;
    private static final int TIMEOUT = 200;
    /**
     * Downward acceleration per tick, used both in the launch-speed formula and in the arc trace.
     */
    private static final double GRAVITY = 0.08;

    private final EntityGoat goat;

    /**
     * Filled once at start; drawn entries are removed, so no spot is drawn twice in a run.
     */
    private final List<Jump> candidates = new ArrayList<>();
    private Jump chosen;

    /**
     * The velocities were computed from this point, so they only hold while the goat stays here.
     */
    private Vec3d initialPosition;

    private int tries;

    private int startTick;
    private int prepareStart;
    private boolean jumped;

    public EntityAIGoatLongJump(EntityGoat goat) {
        this.goat = goat;
        // The ram task uses the same mutex bits, so the scheduler does not run the two together.
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        return goat.getJumpCooldown() == 0 &&
                !goat.isMidJump() &&
                goat.field_70122_E &&
                !Goats.isHoney(goat.field_70170_p.func_180495_p(new BlockPos(goat)).func_177230_c());
    }

    @Override
    public void func_75249_e() {
        chosen = null;
        jumped = false;
        tries = TRIES;
        startTick = goat.field_70173_aa;
        candidates.clear();
        initialPosition = goat.func_174791_d();

        BlockPos at = new BlockPos(goat);

        // The iterator reuses one mutable position, which is why each kept spot is copied with
        // toImmutable below.
        for (BlockPos.MutableBlockPos pos : BlockPos.func_177975_b(
                at.func_177982_a(-MAX_WIDTH, -MAX_HEIGHT, -MAX_WIDTH),
                at.func_177982_a(MAX_WIDTH, MAX_HEIGHT, MAX_WIDTH))) {

            // not directly up or down
            if (pos.func_177958_n() == at.func_177958_n() && pos.func_177952_p() == at.func_177952_p()) continue;
            if (!EntityAIGoatRam.standable(goat, pos)) continue;

            // Aims at the block centre, half a block up.
            Vec3d velocity = bestVelocity(new Vec3d(pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5,
                    pos.func_177952_p() + 0.5)); // endpos
            if (velocity == null) continue;

            // Weight is the squared block distance rounded up, e.g. a spot 3 east and 4 north
            // weighs 25, so far spots are favoured.
            candidates.add(new Jump(pos.func_185334_h(),
                    velocity,
                    MathHelper.func_76143_f(pos.func_177951_i(at))));
        }
    }

    @Override
    public boolean func_75253_b() {
        // Staying active through the flight keeps updateTask idle and stops resetTask from
        // shortening the cooldown mid-jump.
        if (goat.isMidJump()) return true;

        return !jumped &&
                goat.field_70173_aa - startTick < TIMEOUT &&
                initialPosition.equals(goat.func_174791_d()) && // not moved
                tries > 0 &&
                (chosen != null || !candidates.isEmpty());
    }

    @Override
    public void func_75251_c() {
        // not jumping normally implies something wrong
        // shorten the next cooldown
        if (!jumped && !goat.isMidJump()) goat.setJumpCooldown(goat.nextJumpCooldown() / 2);

        candidates.clear();
        chosen = null;
    }

    @Override
    public void func_75246_d() {
        if (goat.isMidJump()) return;
        if (chosen != null) {
            // we've chosen the target
            // prepare for the jump
            BlockPos t = chosen.target;
            goat.func_70671_ap().func_75650_a(
                    t.func_177958_n() + 0.5,
                    t.func_177956_o() + 0.5,
                    t.func_177952_p() + 0.5,
                    30, 30);
            // The goat jumps only after watching the target for PREPARE_TICKS ticks.
            if (goat.field_70173_aa - prepareStart >= PREPARE_TICKS) {
                jumped = true;
                goat.startLongJump(chosen.velocity, chosen.target);
            }
            return;
        }

        tries--;

        Jump drawn = draw();
        if (drawn == null) return;

        candidates.remove(drawn);

        // skip targets that can be reached by walking
        if (EntityAIGoatRam.reaches(goat.func_70661_as().func_179680_a(drawn.target),
                drawn.target)) return;

        chosen = drawn;
        prepareStart = goat.field_70173_aa;
    }

    private Jump draw() {
        int total = 0;

        for (Jump j : candidates) total += j.weight;

        // Greater distances give higher chances
        if (total <= 0) return null;

        // With weights 25 and 50, total is 75; a roll of 30 leaves 5 after the first entry and
        // goes negative on the second, so the second is returned.
        int roll = goat.func_70681_au().nextInt(total);

        for (Jump j : candidates) if ((roll -= j.weight) < 0) return j;
        return null;
    }

    private Vec3d bestVelocity(Vec3d target) {
        Vec3d best = null;
        // Tries 65, 70, 75 and 80 degrees and keeps the slowest feasible launch; a null result
        // never replaces a non-null best.
        for (int angle = 65; angle < 85; angle += 5) {
            Vec3d v = velocityForAngle(target, angle);
            if (best == null || v != null && v.func_189985_c() < best.func_189985_c()) best = v;
        }
        return best;
    }

    private Vec3d velocityForAngle(Vec3d target, int degrees) {
        Vec3d from = goat.func_174791_d();
        // Pulls the target half a block horizontally toward the goat, aiming at the near edge of
        // the landing block.
        Vec3d heightOff = new Vec3d(target.field_72450_a - from.field_72450_a, 0,
                target.field_72449_c - from.field_72449_c).func_72432_b().func_186678_a(0.5);
        target = target.func_178788_d(heightOff);

        Vec3d delta = target.func_178788_d(from);
        float angle = degrees * (float) Math.PI / 180;
        double yaw = Math.atan2(delta.field_72449_c, delta.field_72450_a);
        double flatSq = delta.field_72450_a * delta.field_72450_a + delta.field_72449_c * delta.field_72449_c;
        double flat = Math.sqrt(flatSq); // distance between positions on xz plane
        double rise = delta.field_72448_b;
        double sin2 = Math.sin(2 * angle);
        double cosSq = Math.pow(Math.cos(angle), 2);
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        double sinYaw = Math.sin(yaw);
        double cosYaw = Math.cos(yaw);
        // From the arc y = x·tanθ − g·x²/(2v²cos²θ) solved for v²; a negative value means this
        // angle cannot reach the target, and a zero denominator gives infinity, which the speed
        // cap rejects.
        double speedSq = flatSq * GRAVITY / (flat * sin2 - 2 * rise * cosSq);

        if (speedSq < 0) return null;

        double speed = Math.sqrt(speedSq);

        if (speed > MAX_VELOCITY) return null;

        double forward = speed * cos;
        double up = speed * sin;
        // Samples the arc at about two points per tick of flight; e.g. flat 4 at 65° gives speed ≈
        // 0.646, forward ≈ 0.273, so ceil(14.65) × 2 = 30 steps.
        int steps = MathHelper.func_76143_f(flat / forward) * 2;
        double along = 0;
        Vec3d last = null;
        for (int i = 0; i < steps - 1; i++) {
            along += flat / steps;
            // Height of the arc after the given horizontal distance, using the same formula as the
            // speed.
            double height = along * (sin / cos) - Math.pow(along, 2) * GRAVITY / (2 * speedSq * Math.pow(cos, 2));
            Vec3d point = new Vec3d(
                    from.field_72450_a + along * cosYaw,
                    from.field_72448_b + height,
                    from.field_72449_c + along * sinYaw);
            // Each pair of consecutive sample points must have a collision-free sweep between
            // them.
            if (last != null && !clear(last, point)) return null;
            last = point;
        }
        return new Vec3d(
                forward * cosYaw,
                up,
                forward * sinYaw).func_186678_a(0.95F);
    }

    private boolean clear(Vec3d from, Vec3d to) {
        // Hitbox size used for the sweep, halved for a child.
        float scale = goat.func_70631_g_() ? 0.5F : 1;
        double width = 0.63F * scale;
        double height = 0.91F * scale;
        Vec3d delta = to.func_178788_d(from);
        double stride = Math.min(width, height);
        // Steps are counted by the full stride but advance by 90% of it, with the last step
        // snapped onto the end point; e.g. adult stride 0.63 over length 1.0 gives 2 boxes.
        int steps = MathHelper.func_76143_f(delta.func_72433_c() / stride);
        Vec3d step = delta.func_72432_b().func_186678_a(stride * 0.9F);
        Vec3d at = from;
        for (int i = 0; i < steps; i++) {
            at = i == steps - 1 ? to : at.func_178787_e(step);
            AxisAlignedBB box = new AxisAlignedBB(at.field_72450_a - width / 2, at.field_72448_b,
                    at.field_72449_c - width / 2,
                    at.field_72450_a + width / 2, at.field_72448_b + height, at.field_72449_c + width / 2);
            // Any collision box inside the goat-sized box at this point blocks the path.
            if (!goat.field_70170_p.func_184144_a(goat, box).isEmpty()) return false;
        }
        return true;
    }

    private static final class Jump {
        final BlockPos target;
        final Vec3d velocity;
        final int weight;

        Jump(BlockPos target, Vec3d velocity, int weight) {
            this.target = target;
            this.velocity = velocity;
            this.weight = weight;
        }
    }
}
