/*
 * Fills annotated View fields of an object from a view tree by reflection, and can bind a click
 * handler. It walks the target's class and its superclasses, stopping at android.* and java.*
 * classes. Each field's id comes from this package's InjectView or from
 * com.dorberix.cn.talk.activity.InjectView, and the view with that id under the root is assigned
 * to the field. When the annotation names a click method, setClick looks that method up once and
 * binds a listener that invokes it with the clicked view. Views must already be inflated under the
 * root when this runs.
 */
package com.calretix.talk.utils;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 按 @InjectView(id, click) 给字段赋上布局里的控件，click 为带一个 View 参数的点击方法名
 */
public class InjectViewManager {

    public static void initInjectedView(Activity activity) {
        // The window's decor view serves as root, so the activity's content view must be set
        // first.
        initInjectedView(activity, activity.getWindow().getDecorView());
    }

    public static void initInjectedView(Object target, View root) {
        if (target == null || root == null) {
            return;
        }
        // Walking up the hierarchy also injects fields declared in base classes.
        for (Class<?> cls = target.getClass(); cls != null && !isFrameworkClass(cls); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                int id;
                String click;
                InjectView inject = field.getAnnotation(InjectView.class);
                com.dorberix.cn.talk.activity.InjectView oldInject = field.getAnnotation(com.dorberix.cn.talk.activity.InjectView.class);
                // If a field carries both annotations, this package's InjectView wins.
                if (inject != null) {
                    id = inject.id();
                    click = inject.click();
                } else if (oldInject != null) {
                    id = oldInject.id();
                    click = oldInject.click();
                } else {
                    continue;
                }
                // An id not found under the root yields null, and the field is still set to null.
                View view = root.findViewById(id);
                try {
                    // This allows private fields to be written.
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If assignment fails, for example because the field type does not fit the
                    // view, no click handler is bound for that field.
                    continue;
                }
                // A click method is bound only for a found view and a non-empty method name.
                if (view != null && click != null && click.length() > 0) {
                    setClick(target, view, click);
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }

    /**
     * 点击时调用 target 里名为 methodName、参数为 View 的方法（找不到时点击无效）
     */
    private static void setClick(final Object target, View view, final String methodName) {
        // The method is looked up once, when the listener is bound, and not on every click.
        final Method method = findClickMethod(target.getClass(), methodName);
        // With no matching method, no listener is set and clicks do nothing.
        if (method == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    method.invoke(target, v);
                } catch (InvocationTargetException e) {
                    // The handler's own exception is unwrapped so it is rethrown as itself.
                    // Checked exceptions get wrapped in RuntimeException.
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    private static Method findClickMethod(Class<?> cls, String methodName) {
        // getDeclaredMethod sees only methods declared by each class, private ones included, so
        // the search climbs superclasses. The method must take exactly one View parameter.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(methodName, View.class);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // 到父类里找
            }
        }
        return null;
    }
}
