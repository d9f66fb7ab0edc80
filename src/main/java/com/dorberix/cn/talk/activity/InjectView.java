/*
 * Runtime-retained field annotation carrying a view id and an optional click-handler name, default
 * empty, readable through reflection.
 */
package com.dorberix.cn.talk.activity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectView {

    int id(); //被注解 变量的ID
    String click() default "";//被注解 变量的 点击事件
}
