/*
 * Class annotation giving a layout resource id; runtime retention lets CommonHolder.getLayoutId
 * read it.
 */
package com.norbevex.commonadapter.library;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 条目布局，CommonHolder 默认从这里取得布局 id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LayoutId {
    int value();
}
