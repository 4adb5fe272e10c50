/*
 * Assigns views, found by id inside a given root view, to the fields of an object that carry
 * @ViewId. injectViews wraps the root's findViewById in a ViewFinder and passes it to
 * injectViewsWith, which walks the object's declared fields.
 */
package com.norbevex.commonadapter.library.util;

import android.view.View;

import com.norbevex.commonadapter.library.ViewId;

import java.lang.reflect.Field;

public class ViewInjector {

    private interface ViewFinder {
        View findView(int id);
    }

    public static void injectViews(Object object, final View view) {

        injectViewsWith(object, new ViewFinder() {

            @Override
            public View findView(int id) {
                return view.findViewById(id);
            }
        });
    }

    private static void injectViewsWith(Object object, ViewFinder finder) {

        Class<?> clazz = object.getClass();
        Field fields[] = clazz.getDeclaredFields();

        for (Field field : fields) {
            // Only fields declared on the object's own class are scanned, so inherited annotated
            // fields stay unset.
            if (field.isAnnotationPresent(ViewId.class)) {

                // 设置字段权限
                field.setAccessible(true);

                ViewId annotation = field
                        .getAnnotation(ViewId.class);
                int viewId = annotation.value();

                // Class.cast passes null through, so an id not found under the root sets the field
                // to null; a view of another type throws ClassCastException.
                try {
                    // 注入控件的值
                    field.set(object, field.getType().cast(
                            finder.findView(viewId)));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
