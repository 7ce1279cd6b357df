// Stand-in for crafttweaker.api.item.IItemStack (CraftTweaker): a script's item stack.
package crafttweaker.api.item;

public interface IItemStack extends IIngredient {
    String getDefinitionId();
}
