// Stand-in for stanhebben.zenscript.annotations.ZenClass (ZenScript): names the script class a Java class stands for.
package stanhebben.zenscript.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ZenClass {
    String value() default "";
}
