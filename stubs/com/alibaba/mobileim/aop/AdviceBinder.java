/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * AdviceBinder: binds the app's customisation classes to the kit's points. The kit makes an
 * instance (through the class's (Pointcut) constructor) when a screen or notification needs it.
 */
package com.alibaba.mobileim.aop;

import java.lang.reflect.Constructor;
import java.util.EnumMap;
import java.util.Map;

public class AdviceBinder {

    private static final Map<PointCutEnum, Class<?>> sAdvices = new EnumMap<PointCutEnum, Class<?>>(PointCutEnum.class);

    public static synchronized void bindAdvice(PointCutEnum pointCut, Class<?> advice) {
        sAdvices.put(pointCut, advice);
    }

    /** Stand-in internal: a new instance of the bound class, or null when none is bound. */
    public static <T> T newAdvice(PointCutEnum pointCut, Class<T> base) {
        Class<?> advice;
        synchronized (AdviceBinder.class) {
            advice = sAdvices.get(pointCut);
        }
        if (advice == null) {
            return null;
        }
        try {
            Constructor<?> constructor = advice.getDeclaredConstructor(Pointcut.class);
            constructor.setAccessible(true);
            return base.cast(constructor.newInstance((Pointcut) null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + advice.getName(), e);
        }
    }
}
