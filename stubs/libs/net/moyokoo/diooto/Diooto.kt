/*
 * Stand-in for the Diooto image preview library (net.moyokoo.diooto), written from this app's
 * callers: a full-screen window in the config's theme that pages through the urls, each shown in
 * Sketch's SketchImageView, opened at the given position. The drag and zoom animation from the
 * origin views of the real library is not reproduced.
 */
package net.moyokoo.diooto

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import me.panpf.sketch.SketchImageView
import net.moyokoo.diooto.config.DiootoConfig

class Diooto(private val context: Context, private val config: DiootoConfig) {

    /** Called for each big image before it shows; the caller loads the image into the view. */
    fun interface OnLoadPhotoBeforeShowBigImageListener {
        fun loadView(sketchImageView: SketchImageView, position: Int)
    }

    private var urls: Array<String> = emptyArray()
    private var position = 0
    private var listener: OnLoadPhotoBeforeShowBigImageListener? = null

    fun urls(urls: Array<String>): Diooto = apply { this.urls = urls }

    fun position(position: Int): Diooto = apply { this.position = position }

    /** The list holding the small images (view [viewId] in each item), the animation's origin. */
    fun views(recyclerView: RecyclerView, @IdRes viewId: Int): Diooto = this

    fun loadPhotoBeforeShowBigImage(listener: OnLoadPhotoBeforeShowBigImageListener): Diooto =
            apply { this.listener = listener }

    fun start() {
        val dialog = Dialog(context, config.themeRes)
        val pager = ViewPager(dialog.context)
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = urls.size

            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                    SketchImageView(container.context).also {
                        container.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        listener?.loadView(it, position) ?: it.displayImage(urls[position])
                    }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pager.currentItem = position
        dialog.setContentView(pager)
        dialog.show()
    }
}
