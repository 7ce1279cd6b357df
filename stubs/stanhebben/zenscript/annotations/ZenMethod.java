// Stand-in for stanhebben.zenscript.annotations.ZenMethod (ZenScript): marks a method callable from scripts.
package stanhebben.zenscript.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ZenMethod {
    String value() default "";
}
