/*
 * Stand-in for EasyNavigationBar (not served by any registry here), written from this app's
 * callers: a bottom bar of icon+title tabs over a container, showing one fragment at a time.
 */
package com.next.easynavigation.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class EasyNavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs) {

    private var titles: List<String> = emptyList()
    private var normalIcons: List<Int> = emptyList()
    private var selectIcons: List<Int> = emptyList()
    private var fragments: List<Fragment> = emptyList()
    private var fragmentManager: FragmentManager? = null
    private var mode = 0
    private val container = FrameLayout(context).apply { id = generateViewId() }
    private val bar = LinearLayout(context).apply { orientation = HORIZONTAL }

    /** The tab shown now. */
    var currentPosition = -1
        private set

    init {
        orientation = VERTICAL
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun titleItems(titles: List<String>) = apply { this.titles = titles }
    fun normalIconItems(icons: List<Int>) = apply { normalIcons = icons }
    fun selectIconItems(icons: List<Int>) = apply { selectIcons = icons }
    fun fragmentList(fragments: List<Fragment>) = apply { this.fragments = fragments }
    fun fragmentManager(fragmentManager: FragmentManager) = apply { this.fragmentManager = fragmentManager }

    /** 0: icon and title; 1: a tab with an empty title shows its icon alone. */
    fun mode(mode: Int) = apply { this.mode = mode }

    fun build() = apply {
        bar.removeAllViews()
        titles.forEachIndexed { index, title ->
            bar.addView(LinearLayout(context).apply {
                orientation = VERTICAL
                gravity = Gravity.CENTER
                setPadding(0, 12, 0, 12)
                addView(ImageView(context), LayoutParams(64, 64))
                if (mode == 0 || title.isNotEmpty()) addView(TextView(context).apply { text = title; textSize = 11f; gravity = Gravity.CENTER })
                setOnClickListener { select(index) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        val manager = fragmentManager ?: return@apply
        manager.beginTransaction().apply {
            fragments.forEach { add(container.id, it); hide(it) }
        }.commitNow()
        select(0)
    }

    /** Shows the fragment of tab [position] and marks that tab selected. */
    fun select(position: Int) {
        if (position == currentPosition) return
        currentPosition = position
        // Tab title colours are fixed here (blue when selected, grey otherwise), unlike
        // EasyNavigationBar, where selectTextColor and normalTextColor set them.
        for (i in 0 until bar.childCount) {
            val tab = bar.getChildAt(i) as LinearLayout
            val selected = i == position
            (tab.getChildAt(0) as ImageView).setImageResource((if (selected) selectIcons else normalIcons)[i])
            (tab.getChildAt(1) as? TextView)?.setTextColor(if (selected) Color.parseColor("#FF2F7BEA") else Color.GRAY)
        }
        val manager = fragmentManager ?: return
        manager.beginTransaction().apply {
            fragments.forEachIndexed { i, fragment -> if (i == position) show(fragment) else hide(fragment) }
        }.commitNow()
    }
}
