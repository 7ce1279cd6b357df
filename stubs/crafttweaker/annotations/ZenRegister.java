// Stand-in for crafttweaker.annotations.ZenRegister (CraftTweaker): marks a class CraftTweaker registers for scripts.
package crafttweaker.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ZenRegister {
}
