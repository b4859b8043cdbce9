/*
 * Serves a fixed list of ready-made fragments to a ViewPager2, one per page. The context must be a
 * FragmentActivity, or the constructor's cast throws.
 */
package com.galmetra.biz.course.ui.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.galmetra.lib.base.base.BaseFragment

/**
 * 我的课程页面的 ViewPager2 适配器：每页一个给定的 fragment（context 为宿主 Activity）
 */
class MyCourseFragmentStateAdapter(context: Context, private val fragments: List<BaseFragment>) :
        FragmentStateAdapter(context as FragmentActivity) {

    override fun getItemCount(): Int = fragments.size

    /**
     * Returns the same stored instance each time a position is asked for.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]
}
