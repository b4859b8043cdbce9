/*
 * Shows a paged, pull-to-refresh list of learning road maps, filtered by a search keyword and a
 * three-way finished filter on a radio group. Refresh, load-more, radio changes and search-bar
 * updates each set the shared page and call the presenter with the current keyword and filter. The
 * presenter answers through getListMyLeanRoadMapByConditionResult, which replaces or appends rows
 * depending on page.pageNo. Tapping a row opens its detail through a CC component call.
 */
package com.galmetra.biz.course.ui.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.StringUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.galmetra.biz.course.R
import com.galmetra.biz.course.mvp.contract.CourseMapIndexListContract
import com.galmetra.biz.course.mvp.model.CourseListModel
import com.galmetra.biz.course.mvp.model.bean.CourseMapIndexBean
import com.galmetra.biz.course.mvp.presenter.CourseMapIndexPresenter
import com.galmetra.biz.course.ui.UpdateRecyclerViewList
import com.galmetra.biz.course.ui.adapter.CourseMapIndexListAdapter
import com.galmetra.lib.base.base.BaseMvpFragment
import com.galmetra.lib.base.bean.PageBean
import kotlinx.android.synthetic.main.biz_course_index_fragment.*

class CourseMapIndexFragment : BaseMvpFragment<CourseMapIndexPresenter>(), CourseMapIndexListContract.View,
    UpdateRecyclerViewList {
    override fun layoutId(): Int {
        return R.layout.biz_course_index_fragment
    }

    override fun createPresenter(): CourseMapIndexPresenter {
        return CourseMapIndexPresenter()
    }

    override fun hideRadioGroup() {
        rgGroup.visibility = View.GONE
    }

    // Uses the current page and keyword, but passes no finished filter.
    override fun startLoad() {
        mPresenter.getListMyLeanRoadMapByCondition(page, keyword)
    }

    private val courseMapList by lazy {
        arrayListOf<CourseMapIndexBean>()
    }

    private val courseMapIndexAdapter by lazy {
        CourseMapIndexListAdapter(courseMapList)
    }
    // Shared paging state: every request path sets pageNo before calling the presenter, and the
    // result handler reads it to choose between replacing and appending rows.
    private val page by lazy {
        PageBean()
    }
    // Kept as one instance so that updateRecyclerViewListAndVisibleOfRadioGroup can detach and
    // reattach the same listener.
    private val radioGroupListener by lazy {
        RadioGroupListener(this@CourseMapIndexFragment)
    }
    override fun initView() {
        rgGroup.setOnCheckedChangeListener(radioGroupListener)
        rgGroup.visibility = View.VISIBLE

        rbFirst.text = "全部"
        rbSecond.text = "已完成"
        rbThird.text = "未完成"
        rbForth.text = "已完成"
        // The fourth button is unused; INVISIBLE rather than GONE keeps its slot in the layout.
        rbForth.visibility = View.INVISIBLE
        vDividerForRadioGroup.visibility = View.VISIBLE

        refreshCourseIndexFragment.run {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Refresh restarts from page 1 with the current keyword and the last radio
                    // filter saved in isFinished.
                    page.pageNo = 1
                    mPresenter.getListMyLeanRoadMapByCondition(page, keyword, isFinished)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Load-more advances the page, for example from 2 to 3, so the response is
                    // appended rather than replacing the list.
                    page.pageNo += 1
                    mPresenter.getListMyLeanRoadMapByCondition(page, keyword, isFinished)
                }
            })
        }

        rcCourseIndexFragment.run {
            layoutManager = LinearLayoutManager(mContext)
            setPadding(0, 0, 0, 0)
            adapter = courseMapIndexAdapter.apply {
                setEmptyView(View.inflate(mContext, R.layout.biz_course_empty_view, null))
                // getItem may yield null, so each parameter may be sent to the detail action as
                // null.
                setOnItemClickListener { _, _, i ->
                    CC.obtainBuilder("biz_course_provider")
                        .setActionName("course_intent_map_detail")
                        .setContext(mContext)
                        .setParams(
                            mutableMapOf(
                                "projectName" to courseMapIndexAdapter.getItem(i)?.projectName,
                                "projectId" to courseMapIndexAdapter.getItem(i)?.projectId,
                                "mobileMapTemplate" to courseMapIndexAdapter.getItem(i)?.mobileMapTemplate
                            )
                        )
                        .build().call()
                }
            }
        }
    }

    // Current search text, empty until a search-bar update stores one; refresh and load-more reuse
    // it.
    private var keyword = ""

    // A blank or whitespace-only keyword shows the radio group again, reset to the first button to
    // match the null filter that filterCall sets. A non-blank keyword hides the group.
    override fun updateRecyclerViewListAndVisibleOfRadioGroup(keyword: String) {
        if (StringUtils.isTrimEmpty(keyword)) {
            // 防止执行onCheckedChanged方法导致重复请求接口，暂时移除监听事件
            rgGroup.setOnCheckedChangeListener(null)
            rgGroup.check(rbFirst.id)
            rgGroup.setOnCheckedChangeListener(radioGroupListener)

            rgGroup.visibility = View.VISIBLE

        } else {
            rgGroup.visibility = View.GONE
        }
        this.keyword = keyword
        filterCall(fromSearchBar = true)
    }

    // Last finished filter sent: null for all, true for finished, false for unfinished.
    private var isFinished: Boolean? = null

    // With fromSearchBar true, the page resets to 1 and the finished filter is cleared to null, so
    // a search always starts from the first page of all items. With false, the given isFinished is
    // used, also from page 1. With null, the filter becomes null and the page is left as is.
    internal fun filterCall(isFinished: Boolean? = null, fromSearchBar: Boolean? = null) {
        fromSearchBar?.apply {
            page.pageNo = 1
        }
        // Inside run the receiver is the Boolean, so isFinished here resolves to the parameter,
        // not the property.
        val isFinishedTag = fromSearchBar?.takeUnless { it }?.run {
            isFinished
        }
        this.isFinished = isFinishedTag
        mPresenter.getListMyLeanRoadMapByCondition(page, keyword, isFinishedTag)
    }

    override fun getListMyLeanRoadMapByConditionResult(mapIndexList: MutableList<CourseMapIndexBean>?) {
        // Page 1 means a new query: scroll to the top and drop the old rows before adding the
        // response.
        when (page.pageNo) {
            1 -> {
                rcCourseIndexFragment.scrollToPosition(0)
                finishRefreshAnimate()
                courseMapList.clear()
            }
            else -> finishLoadMoreAnimate()
        }
        mapIndexList?.run {
            courseMapList.addAll(this)
        }
        finishRefreshAnimate()
        courseMapIndexAdapter.run {
            notifyDataSetChanged()
        }
        refreshCourseIndexFragment.run {
            // A null response, or one with fewer than MAP_PAGE_SIZE items, is treated as the last
            // page. A full page leaves load-more enabled.
            setNoMoreData(mapIndexList == null || mapIndexList.size < CourseListModel.MAP_PAGE_SIZE) // 检查最后一页
        }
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
}
