// Stand-in for net.minecraft.scoreboard.Team (net.minecraft): a team (name, members, same-team test).
package net.minecraft.scoreboard;

import java.util.Collection;

public abstract class Team {
    /** getName. */
    public abstract String func_96661_b();

    /** getMembershipCollection. */
    public abstract Collection<String> func_96670_d();
}
