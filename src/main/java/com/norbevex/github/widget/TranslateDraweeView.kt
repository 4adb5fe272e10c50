package com.norbevex.github.widget

import android.content.Context
import android.util.AttributeSet
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 头像控件
 */
class TranslateDraweeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        SimpleDraweeView(context, attrs)
