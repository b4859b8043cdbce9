/*
 * Shows a course search screen: a search box above a ViewPager2 whose only page is a
 * CourseArrangeListFragment. A search starts from the keyboard's search key or the cancel button.
 * It clears focus, hides the keyboard, then hands the box's text to the list fragment. The cancel
 * button shows while the box is focused or holds non-blank text, and back presses go through it
 * while it is visible. The lazily created list fragment is shared by the pager adapter and the
 * search calls, so both reach the same instance.
 */
package com.galmetra.biz.course.ui.fragment

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.gyf.immersionbar.ImmersionBar
import com.galmetra.biz.course.R
import com.galmetra.biz.course.ui.adapter.MyCourseFragmentStateAdapter
import com.galmetra.lib.base.base.BaseFragment

import net.lucode.hackware.magicindicator.MagicIndicator

class CourseArrangeIndexFragment : BaseFragment() {

    /**
     * This one instance is both the pager's page and the target of hideRadioGroup and search
     * updates, so it must not be recreated separately.
     */
    private val courseArrangeListFragment by lazy {
        CourseArrangeListFragment()
    }

    private val adapter by lazy {
        // The list holds one fragment, so the pager has exactly one page.
        MyCourseFragmentStateAdapter(mContext, arrayListOf<BaseFragment>(courseArrangeListFragment))
    }

    override fun layoutId(): Int {
        return R.layout.biz_course_my_course_activity
    }

    override fun initImmersionBar() {
        // The toolbar is passed as the title bar so it sits below the status bar, and dark status
        // bar icons are used. onSupportVisible reapplies this.
        ImmersionBar.with(this)
            .titleBar(requireView().findViewById<ConstraintLayout>(R.id.toolbar))
            .statusBarDarkFont(true)
            .init()
    }

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.ivMyCourseActivityBackButton)
            .visibility = View.GONE

        setupEditTextSearch()

        requireView().findViewById<TextView>(R.id.tvMyCourseActivityCancel).apply {
            // Cancel empties the box first, so performSearch sends an empty string to the list
            // fragment, and then the button hides itself.
            setOnClickListener {
                requireView().findViewById<EditText>(R.id.etMyCourseActivity).text.clear()
                performSearch()
                visibility = View.GONE
            }
        }

        requireView().findViewById<MagicIndicator>(R.id.indicatorMyCourseTab)
            .visibility = View.GONE

        setupViewPagerWithFragments()

        // Swiping is turned off; with a single page it would have nothing to switch to.
        requireView().findViewById<ViewPager2>(R.id.viewPagerWithFragment).apply {
            // 关闭fragment滑动切换
            isUserInputEnabled = false
        }
    }

    /**
     * 设置搜索框
     */
    private fun setupEditTextSearch() {
        requireView().findViewById<EditText>(R.id.etMyCourseActivity).apply {
            // The cancel button shows when the box is focused, or when it is unfocused with
            // non-blank text. For example, losing focus with "  " gives GONE, while losing focus
            // with "math" keeps it VISIBLE. hideRadioGroup runs in both visible cases.
            setOnFocusChangeListener { _, hasFocus ->
                // 输入框失去焦点，或者输入框搜索内容为空的时候——隐藏取消按钮
                val currentVisibility: Int = if (!hasFocus) {
                    if (StringUtils.isTrimEmpty(
                            requireView().findViewById<EditText>(R.id.etMyCourseActivity)
                                .text.toString()
                        )
                    ) {
                        View.GONE
                    } else {
                        courseArrangeListFragment.hideRadioGroup()
                        View.VISIBLE
                    }
                } else {
                    courseArrangeListFragment.hideRadioGroup()
                    View.VISIBLE
                }
                requireView().findViewById<TextView>(R.id.tvMyCourseActivityCancel)
                    .visibility = currentVisibility

                // 输入框获取焦点的时候，搜索框空白部分隐藏显示
                requireView().findViewById<View>(R.id.vSearchBlankView)
                    .visibility = if (hasFocus) View.VISIBLE else View.GONE
            }

            // This returns true only for the search action, so other editor actions keep their
            // default handling.
            setOnEditorActionListener { _, actionId, _ ->
                var onEditorAction = false
                // 判断是否点击了搜索
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //输入之后的动作
                    performSearch()
                    onEditorAction = true
                }
                onEditorAction
            }
        }
    }

    /**
     * resetSearch clears focus first, which fires the focus listener and sets the cancel button
     * before the list is updated.
     */
    internal fun performSearch() {
        resetSearch()
        updateCurrentSelectedFragment()
    }

    private fun updateCurrentSelectedFragment() {
        requireView().findViewById<EditText>(R.id.etMyCourseActivity).apply {
            // The text is passed untrimmed.
            courseArrangeListFragment.updateRecyclerViewListAndVisibleOfRadioGroup(
                text.toString()
            )
        }
    }

    /**
     * 重置输入框，失去焦点，关闭输入框
     */
    private fun resetSearch() {
        requireView().findViewById<EditText>(R.id.etMyCourseActivity).apply {
            clearFocus()
            KeyboardUtils.hideSoftInput(this)
        }
    }

    /**
     * 设置课程列表fragment
     */
    private fun setupViewPagerWithFragments() {
        requireView().findViewById<ViewPager2>(R.id.viewPagerWithFragment).apply {
            adapter = this@CourseArrangeIndexFragment.adapter
            // 设置为横向滑动
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
        }
    }

    /**
     * The bar setup is applied again each time this fragment becomes visible.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        initImmersionBar()
    }

    /**
     * While cancel is visible, back acts as a cancel click and the event is consumed. Otherwise
     * the default handling applies.
     */
    override fun onBackPressedSupport(): Boolean {
        // 点击取消按钮情况下
        return if (requireView().findViewById<TextView>(R.id.tvMyCourseActivityCancel)
                .visibility == View.VISIBLE
        ) {
            requireView().findViewById<TextView>(R.id.tvMyCourseActivityCancel).performClick()
            true
        } else {
            super.onBackPressedSupport()
        }
    }
}
