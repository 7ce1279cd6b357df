// Stand-in for net.minecraftforge.common.ForgeVersion (Forge): Forge's version and the per-mod update check results.
package net.minecraftforge.common;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.versioning.ComparableVersion;

public class ForgeVersion {
    public enum Status { PENDING, FAILED, UP_TO_DATE, OUTDATED, AHEAD, BETA, BETA_OUTDATED }

    public static class CheckResult {
        public final Status status;
        public final ComparableVersion target;
        public final Map<ComparableVersion, String> changes;
        public final String url;

        public CheckResult(Status status, ComparableVersion target, Map<ComparableVersion, String> changes, String url) {
            this.status = status;
            this.target = target;
            this.changes = changes == null ? Collections.emptyMap() : Collections.unmodifiableMap(changes);
            this.url = url;
        }
    }

    private static final Map<ModContainer, CheckResult> results = new ConcurrentHashMap<>();
    private static final CheckResult PENDING_CHECK = new CheckResult(Status.PENDING, null, null, null);

    // The update check result for the mod; no check has run (there is no network here) until one is stored.
    public static CheckResult getResult(ModContainer mod) {
        // Always PENDING here, as nothing fills the map; Forge fills it from each mod's online
        // update check.
        return results.getOrDefault(mod, PENDING_CHECK);
    }
}
