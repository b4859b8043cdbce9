/*
 * Handles a long press on a preview image by asking for confirmation in a dialog. On confirm, it
 * writes the image view's current drawable as bytes to a JPEG under CommonConstant.TBC_IMG_DIR.
 * The file name is built from the previewed item's messageId and the image position, and a toast
 * appears only when the write reports success.
 */
package com.galmetra.biz.community.ui

import android.view.View

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.galmetra.biz.community.R
import com.galmetra.lib.base.constant.CommonConstant
import com.galmetra.lib.base.utils.MaterialDialogUtils
import com.galmetra.lib.base.utils.StringFormatUtils

import me.panpf.sketch.SketchImageView

internal class SaveImageLongClickListener(
    private val photoListener: PhotoPreviewListener,
    private val sketchImageView: SketchImageView,
    private val position: Int
): View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        MaterialDialogUtils(sketchImageView.context)
            .message(R.string.biz_community_save_img_tips)
            .positiveButton(
                StringFormatUtils.formatColorCharSequence(
                    R.string.okay
                    , R.color.blue_remind
                )
            ) {
                // The drawable is read when the user confirms, not when the long press happens.
                val drawable = sketchImageView.drawable
                // The path is plain concatenation, so messageId 42 at position 3 appends
                // "IMG_42_3.jpg" straight to the directory string. Saving the same image again
                // writes to the same name.
                if (FileIOUtils.writeFileFromBytesByStream(
                        CommonConstant.TBC_IMG_DIR
                                + "IMG_"
                                + photoListener.item.messageId
                                + "_"
                                + position
                                + ".jpg"
                        , ImageUtils.drawable2Bytes(drawable)
                    )
                ) {
                    ToastUtils.showShort(R.string.biz_community_save_img_success_tips)
                }
            }
            .negativeButton(
                StringFormatUtils.formatColorCharSequence(
                    R.string.cancel
                    , R.color.gray_3
                )
            )
            .show()
        // Returning true consumes the long press, so no click fires after it.
        return true
    }
}
