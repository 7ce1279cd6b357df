package com.midezo.backportcore.settings;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraftforge.common.ForgeVersion;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.versioning.ComparableVersion;

/**
 * Update availability questions over the {@linkplain Family family}, answered from Forge's own
 * version check where it has a result and from the family's known latest version otherwise.
 */
public final class Updates {

    private Updates() {}

    /**
     * The version to offer instead, or {@code null} if the installed one is current, the mod is not
     * loaded or not a family member.
     */
    @Nullable
    public static String newer(String modid) {
        Family.Member m = Family.get(modid);
        ModContainer mod = Loader.instance().getIndexedModList().get(modid);
        if (m == null || mod == null) {
            return null;
        }
        // Forge's own update check result for this mod, or null when it has none.
        ForgeVersion.CheckResult r = ForgeVersion.getResult(mod);
        if (r != null) {
            switch (r.status) {
                case OUTDATED:
                case BETA_OUTDATED:
                    // An outdated result without a target version offers nothing.
                    return r.target != null ? r.target.toString() : null;

                case UP_TO_DATE:
                case AHEAD:
                case BETA:
                    return null;

                default:
                    break; // FAILED or PENDING: fall back to the family's known latest version
            }
        }
        // Only reached when Forge has no result, or a failed or pending one.
        return newer(mod.getVersion(), m.latest);
    }

    /**
     * {@code latest} if it is strictly newer than {@code installed}, or {@code null} if
     * {@code installed} is current or either is blank.
     */
    @Nullable
    public static String newer(String installed, String latest) {
        if (latest == null || latest.isEmpty() || installed == null || installed.isEmpty()) {
            return null;
        }
        // Maven-style ordering, so "1.10" counts as newer than "1.9". Equal versions give null.
        return new ComparableVersion(latest).compareTo(new ComparableVersion(installed)) > 0
                ? latest : null;
    }

    /**
     * The family members that newer(String) reports an update for, in MEMBERS order. Each member
     * is looked up afresh on every call.
     */
    public static List<Family.Member> outdated() {
        List<Family.Member> list = new ArrayList<Family.Member>();
        for (Family.Member m : Family.MEMBERS) {
            if (newer(m.modid) != null) {
                list.add(m);
            }
        }
        return list;
    }
}
