/*
 * Reads strings, colours, dimensions and drawables from the application context, so callers need
 * no activity; colours and drawables go through ContextCompat for older API levels.
 */
package com.galmetra.lib.base.utils

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils

/**
 * 读取应用资源
 */
object ResUtils {

    fun getString(@StringRes id: Int, vararg formatArgs: Any?): String =
            Utils.getApp().getString(id, *formatArgs)

    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(Utils.getApp(), id)

    /**
     * Returns the dimension converted to pixels as an unrounded float.
     */
    fun getDimension(@DimenRes id: Int): Float = Utils.getApp().resources.getDimension(id)

    fun getDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(Utils.getApp(), id)
}
