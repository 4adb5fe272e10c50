package com.norbevex.github.ui.base

/**
 * 带有此注解的页面在 toolbar_container 上显示返回键，见 BaseActivity
 */
@Target(AnnotationTarget.CLASS)
annotation class DisplayHomeAsUp
