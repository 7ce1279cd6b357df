// Stand-in for mezz.jei.api.recipe.IFocus (JEI): the ingredient a player looks up, as input or output.
package mezz.jei.api.recipe;

public interface IFocus<V> {
    V getValue();

    Mode getMode();

    enum Mode {
        INPUT,
        OUTPUT
    }
}
