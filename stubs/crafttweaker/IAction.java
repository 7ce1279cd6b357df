// Stand-in for crafttweaker.IAction (CraftTweaker): one change a script makes, applied later.
package crafttweaker;

public interface IAction {
    void apply();

    String describe();
}
