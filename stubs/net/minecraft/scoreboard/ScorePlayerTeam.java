// Stand-in for net.minecraft.scoreboard.ScorePlayerTeam (net.minecraft): a scoreboard team of named members, with display name, colour, prefix and suffix.
package net.minecraft.scoreboard;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.util.text.TextFormatting;

public class ScorePlayerTeam extends Team {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> membershipSet = new LinkedHashSet<>();
    private String displayName;
    private String prefix = "";
    private String suffix = "";
    private boolean allowFriendlyFire = true;
    private TextFormatting color = TextFormatting.RESET;

    public ScorePlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = name;
    }

    @Override
    public String func_96661_b() {
        return name;
    }

    /** getDisplayName. */
    public String func_96669_c() {
        return displayName;
    }

    @Override
    public Collection<String> func_96670_d() {
        return membershipSet;
    }

    /** getColor. */
    public TextFormatting func_178775_l() {
        // Nothing here changes the colour, so it stays RESET; the game's team takes one through
        // setColor.
        return color;
    }
}
