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

    /** setDisplayName. */
    public void func_96664_a(String name) {
        this.displayName = name;
    }

    @Override
    public Collection<String> func_96670_d() {
        return membershipSet;
    }

    public String func_96668_e() {
        return prefix;
    }

    public void func_96666_b(String prefix) {
        this.prefix = prefix;
    }

    public String func_96663_f() {
        return suffix;
    }

    public void func_96662_c(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public String func_142053_d(String input) {
        return prefix + input + suffix;
    }

    @Override
    public boolean func_96665_g() {
        return allowFriendlyFire;
    }

    public void func_96660_a(boolean allow) {
        this.allowFriendlyFire = allow;
    }

    /** getColor. */
    public TextFormatting func_178775_l() {
        return color;
    }

    /** setColor. */
    public void func_178774_a(TextFormatting color) {
        this.color = color;
    }

    public Scoreboard scoreboard() {
        return scoreboard;
    }
}
