/*
 * Shows a paged list of study plans, filtered by a search keyword and a completion status, and
 * opens a detail screen through a component call when a row is tapped. The keyword, the status and
 * one shared page object make up the query state. Every request goes through the presenter, and
 * its result callback either clears the list or appends to it.
 */
package com.galmetra.biz.course.ui.fragment

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.galmetra.biz.course.R
import com.galmetra.biz.course.mvp.contract.CourseArrangeListContract
import com.galmetra.biz.course.mvp.model.bean.CourseArrangeBean
import com.galmetra.biz.course.mvp.model.bean.PageCourses
import com.galmetra.biz.course.mvp.presenter.CourseArrangeListPresenter
import com.galmetra.biz.course.ui.UpdateRecyclerViewList
import com.galmetra.biz.course.ui.adapter.CourseArrangeListAdapter
import com.galmetra.lib.base.base.BaseMvpFragment
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.lib.base.weiget.RecycleViewDivider
import kotlinx.android.synthetic.main.biz_course_index_fragment.*

class CourseArrangeListFragment : BaseMvpFragment<CourseArrangeListPresenter>(), CourseArrangeListContract.View, UpdateRecyclerViewList {

    companion object {
        const val COMPLETE = "COMPLETED"
        const val INCOMPLETE = "INCOMPLETE"
    }

    private var keyword = ""
    // Sent with every request; an empty value means no status filter, which is what the first
    // radio button chooses.
    internal var status = ""

    private val courseArrangeList by lazy {
        ArrayList<CourseArrangeBean>()
    }
    private val courseArrangeListAdapter by lazy {
        CourseArrangeListAdapter(courseArrangeList)
    }
    // This object is shared by every request. Refresh and filter changes reset pageNo to 1, and
    // load-more increments it, so the result's pageNo tells a fresh list from an extra page.
    private val page by lazy {
        PageBean()
    }
    private val radioGroupListener by lazy {
        CheckedChangeListener(this)
    }

    override fun layoutId(): Int = R.layout.biz_course_index_fragment
    override fun createPresenter() = CourseArrangeListPresenter()

    override fun startLoad() {
        mPresenter.getListStudyPlans(page, keyword, status)
    }

    override fun initView() {
        rgGroup.setOnCheckedChangeListener(radioGroupListener)
        rgGroup.visibility = View.VISIBLE
        rbFirst.text = "全部"
        rbSecond.text = "已完成"
        rbThird.text = "未完成"
        rbForth.text = "已完成"
        // The fourth button stays in the layout but is hidden, so the group shows three choices.
        rbForth.visibility = View.INVISIBLE
        vDividerForRadioGroup.visibility = View.VISIBLE

        refreshCourseIndexFragment.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // 刷新数据
                page.pageNo = 1
                mPresenter.getListStudyPlans(page, keyword, status)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // 加载数据
                page.pageNo++
                mPresenter.getListStudyPlans(page, keyword, status)
            }
        })
        rcCourseIndexFragment.layoutManager = LinearLayoutManager(mContext)
        rcCourseIndexFragment.setPadding(SizeUtils.dp2px(10f), SizeUtils.dp2px(10f), SizeUtils.dp2px(10f), SizeUtils.dp2px(10f))
        rcCourseIndexFragment.addItemDecoration(RecycleViewDivider(SizeUtils.dp2px(10f)))
        rcCourseIndexFragment.adapter = courseArrangeListAdapter.apply {
            setEmptyView(View.inflate(mContext, R.layout.biz_course_empty_view, null))
            // The tapped row is serialized to JSON and passed without a key to the detail action
            // of the biz_task component.
            setOnItemClickListener { _, _, position ->
                CC.obtainBuilder("biz_task")
                        .setActionName("action_task_intent_task_study_plans_detail")
                        .setContext(mContext)
                        .setParamWithNoKey(GsonUtils.toJson(getItem(position)))
                        .build()
                        .call()
            }
        }
    }

    override fun updateRecyclerViewListAndVisibleOfRadioGroup(keyword: String) {
        if (StringUtils.isTrimEmpty(keyword)) {
            // The listener is detached while the first button is checked, so the check sends no
            // request of its own; filterCall below makes the single request instead.
            rgGroup.setOnCheckedChangeListener(null)
            rgGroup.check(rbFirst.id)
            rgGroup.setOnCheckedChangeListener(radioGroupListener)
            rgGroup.visibility = View.VISIBLE
        }else{
            rgGroup.visibility = View.GONE
        }
        this.keyword = keyword
        // Passing true also clears the status, so a search queries every status.
        filterCall(true)
    }

    override fun hideRadioGroup() {
        rgGroup?.visibility = View.GONE
    }

    override fun getListStudyPlansResult(studyPlansResult: PageCourses<CourseArrangeBean>) {
        // A pageNo of 1 means a fresh list: scroll to the top, stop the refresh animation and drop
        // the old rows. The background turns white when no rows came back.
        if (studyPlansResult.pageNo == 1) {
            // 刷新  滑到顶部  关闭刷新动画
            rcCourseIndexFragment.scrollToPosition(0)
            finishRefreshAnimate()
            courseArrangeList.clear()
            rcCourseIndexFragment.setBackgroundColor(ResUtils.getColor(if (studyPlansResult.rows == null || studyPlansResult.rows.isEmpty()) R.color.white else R.color.biz_course_map_index_recycler_view_background))
        } else {
            // 加载更多 关闭加载更多的动画
            finishLoadMoreAnimate()
        }
        studyPlansResult.rows?.let {
            courseArrangeList.addAll(it)
        }
        finishRefreshAnimate()
        courseArrangeListAdapter.notifyDataSetChanged()
        // Load-more is disabled when rows are null or fewer than the page size. For example, 7
        // rows with a page size of 10 means there is no further page.
        refreshCourseIndexFragment.setNoMoreData(studyPlansResult.rows == null || (studyPlansResult.rows.size < page.pageSize))
    }

    override fun runRefreshAnimate() {
        refreshCourseIndexFragment.autoRefreshAnimationOnly()
    }

    override fun finishRefreshAnimate() {
        refreshCourseIndexFragment.finishRefresh()
    }

    override fun finishLoadMoreAnimate() {
        refreshCourseIndexFragment.finishLoadMore()
    }

    fun filterCall(fromSearchBar: Boolean? = null) {
        if (fromSearchBar == true){
            status = ""
        }
        // The page is reset to 1 in place, so the result replaces the list instead of being
        // appended.
        mPresenter.getListStudyPlans(page.apply { pageNo = 1 }, keyword, status)
    }

}
