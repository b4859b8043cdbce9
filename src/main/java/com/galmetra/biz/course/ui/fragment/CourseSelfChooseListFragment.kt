/*
 * Shows the user's own courses in a paged list that can be refreshed, loaded further, filtered by
 * study status through four radio buttons, or searched by keyword. Every request goes through the
 * presenter's getMyStudyCourseList with the same shared page, queryCondition and keyword objects,
 * and each result arrives in getMyStudyCourseListResult, which resets or extends the list the
 * adapter shows. Filter and search changes go through filterCall, which restarts at page one
 * before asking again.
 */
package com.galmetra.biz.course.ui.fragment

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.StringUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.galmetra.biz.course.R
import com.galmetra.biz.course.mvp.contract.CourseSelfChooseListContract
import com.galmetra.biz.course.mvp.model.bean.CourseInfo
import com.galmetra.biz.course.mvp.model.bean.PageCourses
import com.galmetra.biz.course.mvp.model.bean.QueryCondition
import com.galmetra.biz.course.mvp.presenter.CourseSelfChoosePresenter
import com.galmetra.biz.course.ui.UpdateRecyclerViewList
import com.galmetra.biz.course.ui.adapter.TaskItemImageTextAdapter
import com.galmetra.lib.base.base.BaseMvpFragment
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.weiget.RecycleViewDivider
import kotlinx.android.synthetic.main.biz_course_index_fragment.*

/**
 * @Description 课程列表
 */
class CourseSelfChooseListFragment : BaseMvpFragment<CourseSelfChoosePresenter>(), CourseSelfChooseListContract.View, UpdateRecyclerViewList {
    // Comma-joined status lists that the radio listener passes to filterCall, one per button, to
    // become the query's courseStatus.
    companion object {
        const val ALL_STUDY = "STUDY,NOT_STARTED,HAS_EXPIRED,HAS_ENDED"
        const val HAS_ENDED = "HAS_ENDED"
        const val HAS_EXPIRED = "STUDY,HAS_EXPIRED"
        const val NOT_STUDY = "NOT_STARTED"
    }
    override fun layoutId() = R.layout.biz_course_index_fragment

    override fun createPresenter() = CourseSelfChoosePresenter()

    override fun hideRadioGroup() {
        rgGroup.visibility = View.GONE
    }

    override fun initView() {
        // The shared listener is attached here, so any later check of a button, by the user or by
        // code, starts a new filtered query.
        rgGroup.setOnCheckedChangeListener(radioGroupListener)
        rgGroup.visibility = View.VISIBLE
        rbFirst.text = "全部"
        rbSecond.text = "未学习"
        rbThird.text = "进行中"
        rbForth.text = "已完成"
        vDividerForRadioGroup.visibility = View.VISIBLE
        refreshCourseIndexFragment.apply {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page.pageNo = 1
                    //下拉刷新，从第一页重新请求
                    mPresenter.getMyStudyCourseList(page, queryCondition, keyword)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The page number is raised before the request, so page always holds the last
                    // page asked for.
                    page.pageNo++
                    //加载更多，在当前页码加一后请求
                    mPresenter.getMyStudyCourseList(page, queryCondition, keyword)
                }
            })
        }

        rcCourseIndexFragment.apply {
            layoutManager = LinearLayoutManager(mContext)
            addItemDecoration(RecycleViewDivider())
            adapter = courseIndexListAdapter.apply {
                setEmptyView(View.inflate(mContext, R.layout.biz_course_empty_view, null))
                setOnItemClickListener { adapter, view, position -> }
            }
        }
    }

    /**
     * 初始化数据
     */
    override fun startLoad() {
        // 请求我的学习接口
        mPresenter.getMyStudyCourseList(page, queryCondition, keyword)
    }

    /**
     * 返回当前页课程列表
     */
    override fun getMyStudyCourseListResult(pageResult: PageCourses<CourseInfo>) {
        // Page one replaces the whole list and scrolls to the top, while any later page is added
        // to the end.
        if (pageResult.pageNo == 1) {
            rcCourseIndexFragment.scrollToPosition(0)
            finishRefreshAnimate()
            courseInfoList.clear()
        } else {
            finishLoadMoreAnimate()
        }
        val rows = pageResult.rows
        // Null rows add nothing, but the adapter is still refreshed below.
        rows?.run { courseInfoList.addAll(this) }
        finishRefreshAnimate()
        courseIndexListAdapter.notifyDataSetChanged()
        // A page shorter than pageSize marks the end of the list; for example, with pageSize 10, a
        // reply of 7 rows or null rows turns off load-more, while 10 rows leaves it on.
        refreshCourseIndexFragment.setNoMoreData(rows == null || rows.size < page.pageSize)
    }

    /**
     * 所含keyword的课程时，隐藏RadioGroup
     * 搜索全部课程时，默认选中第一个RadioButton
     */
    override fun updateRecyclerViewListAndVisibleOfRadioGroup(keyword: String) {
        // An empty or blank keyword brings back the filter bar with the first button checked,
        // while any other keyword hides the bar.
        if (StringUtils.isTrimEmpty(keyword)) {
            rgGroup.run {
                // The listener is taken off while checking rbFirst, so the check sends no extra
                // filtered request before the keyword search below.
                setOnCheckedChangeListener(null)
                check(rbFirst.id)
                setOnCheckedChangeListener(radioGroupListener)
                visibility = View.VISIBLE
            }
        } else {
            rgGroup.visibility = View.GONE
        }

        this.keyword = keyword
        // queryByBar true clears courseStatus, so a keyword search runs without any status filter.
        filterCall(queryByBar = true)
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

    //----------内部方法----------↓↓↓↓
    private var keyword = ""
    private val queryCondition by lazy { QueryCondition() }
    private val courseInfoList by lazy { ArrayList<CourseInfo>() }
    // The adapter is given the same list object that getMyStudyCourseListResult clears and fills,
    // so notifyDataSetChanged is enough to redraw.
    private val courseIndexListAdapter by lazy { TaskItemImageTextAdapter(courseInfoList) }
    private val page by lazy { PageBean() }
    private val radioGroupListener by lazy { RadioGroupCheckedChangeListener(this) }

    // Goes back to page one and sends a new request; the status is used only when queryByBar is
    // false, and true or null clears it, so filterCall(NOT_STUDY, false) filters by that status,
    // while filterCall(NOT_STUDY, true) does not.
    internal fun filterCall(studyStatus: String? = null, queryByBar: Boolean? = null) {
        page.pageNo = 1
        val queryStudyStatus = queryByBar.run {
            when (this) {
                null -> null
                true -> null
                false -> studyStatus
            }
        }
        queryCondition.courseStatus = queryStudyStatus
        mPresenter.getMyStudyCourseList(page, queryCondition, keyword)
    }
//----------内部方法----------↑↑↑↑
}
