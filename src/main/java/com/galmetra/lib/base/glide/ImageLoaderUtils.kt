/*
 * Loads an image URL into an ImageView through Glide, showing one resource while loading, on error
 * and for a null URL, and optionally cropping to rounded corners or a circle.
 */
package com.galmetra.lib.base.glide

import android.content.Context
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * 图片加载（Glide）
 */
object ImageLoaderUtils {

    /**
     * @param placeholder 占位及出错时显示的图片
     * @param radius 圆角（dp），0 为直角
     */
    fun loadImage(context: Context, view: ImageView, url: String?, placeholder: Int = 0, radius: Int = 0) {
        var options = RequestOptions().placeholder(placeholder).error(placeholder).fallback(placeholder)
        // A radius of zero or less keeps the plain shape; CenterCrop runs before RoundedCorners so
        // the corners are cut on the view-filling crop, and radius 8 becomes SizeUtils.dp2px(8f)
        // pixels.
        if (radius > 0) {
            options = options.transform(CenterCrop(), RoundedCorners(SizeUtils.dp2px(radius.toFloat())))
        }
        Glide.with(context).load(url).apply(options).into(view)
    }

    /** 圆形图片 */
    fun loadImageCircle(context: Context, view: ImageView, url: String?, placeholder: Int = 0) {
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder).fallback(placeholder))
                .into(view)
    }
}
