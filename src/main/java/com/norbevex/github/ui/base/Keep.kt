package com.norbevex.github.ui.base

/**
 * 标记不应被混淆移除的页面
 */
@Target(AnnotationTarget.CLASS)
annotation class Keep
