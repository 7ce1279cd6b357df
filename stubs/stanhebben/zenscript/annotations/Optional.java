// Stand-in for stanhebben.zenscript.annotations.Optional (ZenScript): a script parameter that may be left out, with its default.
package stanhebben.zenscript.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Optional {
    String value() default "";

    long valueLong() default 0L;

    double valueDouble() default 0.0D;

    boolean valueBoolean() default false;
}
