/*
 * Field annotation holding a view id; runtime retention keeps it readable by reflection while the
 * app runs.
 */
package com.norbevex.commonadapter.library;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 由 ViewInjector 注入的控件 id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewId {
    int value();
}
