/** Stand-in for the RTC engine's WebRTC fork (not served): marks members the native side calls. */
package com.baijiayun;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface CalledByNative {
    /** The inner class the member belongs to, if any. */
    String value() default "";
}
