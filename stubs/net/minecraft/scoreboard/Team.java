// Stand-in for net.minecraft.scoreboard.Team (net.minecraft): a team (name, members, same-team test).
package net.minecraft.scoreboard;

import java.util.Collection;

import javax.annotation.Nullable;

public abstract class Team {
    /** isSameTeam. */
    public boolean func_142054_a(@Nullable Team other) {
        return other != null && this == other;
    }

    /** getName. */
    public abstract String func_96661_b();

    /** formatString: the name with the team's prefix and suffix. */
    public abstract String func_142053_d(String name);

    /** getAllowFriendlyFire. */
    public abstract boolean func_96665_g();

    /** getMembershipCollection. */
    public abstract Collection<String> func_96670_d();
}
