/*
 * Stand-in for the face capture device/SDK (not served by any registry here), written from this
 * app's callers: a dialog in place of the camera; "拍照" hands back a small JPEG, "取消" nothing.
 */
package facecapture

import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import java.io.ByteArrayOutputStream

object FaceCapture {

    fun capture(context: Context, callback: (ByteArray?) -> Unit) {
        AlertDialog.Builder(context)
                .setTitle("人脸拍照")
                .setCancelable(false)
                .setPositiveButton("拍照") { _, _ ->
                    val bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(230, 190, 160)) }
                    callback(ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }.toByteArray())
                }
                .setNegativeButton("取消") { _, _ -> callback(null) }
                .show()
    }
}
