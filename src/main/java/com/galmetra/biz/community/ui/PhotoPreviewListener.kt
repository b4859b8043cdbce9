package com.galmetra.biz.community.ui

import com.galmetra.biz.community.mvp.model.bean.WorkmateCircleItem
import me.panpf.sketch.SketchImageView
import net.moyokoo.diooto.Diooto

/**
 * Loads each big image of the preview of [item]'s images and lets a long press on it save it.
 */
internal class PhotoPreviewListener(
    private val imgArr: Array<String>,
    val item: WorkmateCircleItem
) : Diooto.OnLoadPhotoBeforeShowBigImageListener {

    override fun loadView(sketchImageView: SketchImageView, position: Int) {
        sketchImageView.displayImage(imgArr[position])
        sketchImageView.setOnLongClickListener(SaveImageLongClickListener(this, sketchImageView, position))
    }
}
