// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a message content type ({@link #value()}, e.g. "RC:TxtMsg") and tells how it is kept:
 * {@link #flag()} is a bit set of {@link #ISPERSISTED} (stored locally) and {@link #ISCOUNTED}
 * (stored and counted as unread).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface MessageTag {
    int NONE = 0;
    int ISPERSISTED = 1;
    int ISCOUNTED = 3;

    String value();

    int flag() default NONE;
}
