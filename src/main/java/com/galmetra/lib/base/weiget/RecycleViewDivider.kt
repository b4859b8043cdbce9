/*
 * Reserves dividerHeight pixels below each item and, when a colour is set, paints that strip
 * across the list's padded width; with no colour the gap stays empty so the list's background
 * shows through.
 */
package com.galmetra.lib.base.weiget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils

/**
 * A horizontal divider under every item of a vertical list: 1px grey by default, or
 * [dividerHeight] px of the list's own background.
 */
class RecycleViewDivider(private val dividerHeight: Int, private val color: Int?) : RecyclerView.ItemDecoration() {

    /**
     * 0.5 dp converted to pixels and raised to at least 1, so a low-density screen still gets a
     * visible line.
     */
    constructor() : this(SizeUtils.dp2px(0.5f).coerceAtLeast(1), 0xFFE5E5E5.toInt())

    constructor(dividerHeight: Int) : this(dividerHeight, null)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color?.let { setColor(it) } }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, dividerHeight)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        color ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The strip starts below the item's bottom margin, which is where getItemOffsets adds
            // its space.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(), (parent.width - parent.paddingRight).toFloat(),
                    (top + dividerHeight).toFloat(), paint)
        }
    }
}
