/*
 * Marks a field with a view id and an optional click name, kept at runtime so reflection can read
 * it.
 */
package com.calretix.talk.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**Activity控件注入*/
 @Retention(RetentionPolicy.RUNTIME)
 @Target({ElementType.FIELD})
public @interface InjectView {
	int id() ;
	String click() default "";
}
