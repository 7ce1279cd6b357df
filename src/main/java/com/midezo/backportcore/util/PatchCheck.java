/*
 * Reads the patches that Asm recorded as skipped. Inside one BackportCheck run, it goes through
 * them in sorted id order and logs a warning for each one that Asm does not report as applied.
 */
package com.midezo.backportcore.util;

import com.midezo.backportcore.asm.Asm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Level;

/**
 * Says which of Backport Core's patches were skipped, and so which features keep 1.12.2's
 * behaviour, with the class each one was meant for.
 */
public final class PatchCheck {

    private PatchCheck() {
    }

    /** Logs each skipped patch, once per change of what is known about it. */
    public static void check() {
        BackportCheck.run("the patches", () -> {
            final Map<String, String[]> skipped = Asm.skippedPatches();
            final List<String> ids = new ArrayList<>(skipped.keySet());
            // Sorted so the warnings come out in the same order on every launch, whatever order
            // the map keeps.
            Collections.sort(ids);
            for (final String id : ids) {
                // {class, what, why}, as Asm recorded it.
                final String[] s = skipped.get(id);
                // A patch skipped once and applied later (another class loader, say) is fine.
                if ("applied".equals(Asm.state(id))) {
                    continue;
                }
                // The log key is "patch:" plus the id, so each patch gets its own entry. The
                // message names the target class, the feature and the reason.
                BackportCheck.log(Level.WARN, "patch:" + id, "patch " + id + " (" + s[1] + ") was not applied to "
                        + s[0] + ": " + s[2] + ". That feature keeps 1.12.2's behavior. If another mod changes "
                        + s[0] + ", send this line to the backports.");
            }
        });
    }
}
