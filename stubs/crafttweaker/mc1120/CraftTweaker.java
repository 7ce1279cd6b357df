// Stand-in for crafttweaker.mc1120.CraftTweaker (CraftTweaker): the actions run when loading completes.
package crafttweaker.mc1120;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import crafttweaker.CraftTweakerAPI;
import crafttweaker.IAction;

public class CraftTweaker {
    public static final List<IAction> LATE_ACTIONS = new LinkedList<>();

    // Applies the late actions in the order they were added, then forgets them (the host calls this at load complete).
    public static void applyLateActions() {
        List<IAction> actions = new ArrayList<>(LATE_ACTIONS);
        LATE_ACTIONS.clear();
        for (IAction action : actions) CraftTweakerAPI.apply(action);
    }
}
