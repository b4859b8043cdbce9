/*
 * Shows a paged feed of WorkmateCircleItem entries in a RecyclerView under a profile header,
 * wrapped in a refresh layout that drives the paging. startLoad, onRefresh and onLoadMore change
 * the shared page state and ask the presenter for a page; getCommunityListResult then either
 * replaces or appends rows and updates the no-more-data flag. The shared fields mOffset and
 * mScrollY combine the pull-down offset and the scroll distance into the background image's
 * translationY. The scroll listener also picks one of four header modes, which set the toolbar
 * colour, alpha, icons, title and status-bar font. Most item clicks show toasts, and image clicks
 * open a Diooto preview.
 */
package com.galmetra.biz.community.ui

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.galmetra.biz.community.R
import com.galmetra.biz.community.mvp.contract.CommunityContract
import com.galmetra.biz.community.mvp.model.bean.CommunityListBean
import com.galmetra.biz.community.mvp.model.bean.WorkmateCircleItem
import com.galmetra.biz.community.mvp.presenter.CommunityPresenter
import com.galmetra.biz.community.ui.adapter.CommunityAdapter
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.PathPool
import com.galmetra.lib.base.base.BaseMvpActivity
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.glide.ImageLoaderUtils
import com.galmetra.lib.base.utils.FunctionName
import com.galmetra.lib.base.utils.FunctionReleaseUtils
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.lib.base.weiget.RecycleViewDivider

import kotlinx.android.synthetic.main.biz_community_activity.*

import net.moyokoo.diooto.Diooto
import net.moyokoo.diooto.config.DiootoConfig

import java.util.ArrayList

import kotlin.math.min

class CommunityActivity: BaseMvpActivity<CommunityPresenter>(), CommunityContract.View {

    companion object {
        /**
         * Header modes read by setHeaderBlockLayout; the two gradient modes first apply a base
         * mode and then override its alpha.
         */
        private const val HEADER_BLOCK_DEFAULT = 0
        private const val HEADER_BLOCK_PUSH_UP = 1
        private const val HEADER_BLOCK_GRADIENT_FROM_DEFAULT = 2
        private const val HEADER_BLOCK_GRADIENT_TO_PUSH_UP = 3
    }

    /**
     * Half of the refresh header's pull offset, updated in onHeaderMoving.
     */
    private var mOffset = 0f

    /**
     * Running sum of every dy from onScrolled. The background's translationY is mOffset -
     * mScrollY, so a 100px pull (mOffset 50) after 30px of scrolling gives 20.
     */
    private var mScrollY = 0f

    /**
     * Inflated with no parent and added once as the adapter header; its height is the scroll range
     * over which the header mode is recalculated.
     */
    private val headerView by lazy { View.inflate(mContext, R.layout.biz_community_header_layout, null) }

    /**
     * The adapter holds this same list, so getCommunityListResult changes it in place and then
     * calls notifyDataSetChanged.
     */
    private val communityList by lazy { ArrayList<WorkmateCircleItem>() }

    private val communityAdapter by lazy { CommunityAdapter(communityList) }

    /**
     * Shared paging state: pageNo is set before each request and read again in the result to
     * choose between replacing and appending.
     */
    private val page by lazy { PageBean() }

    private val sendBtnClickListener by lazy { View.OnClickListener {
        ARouter.getInstance().build(PathPool.PATH_WRITE_COMMUNITY).navigation()
    }}

    override fun createPresenter(): CommunityPresenter {
        return CommunityPresenter()
    }

    override fun layoutId(): Int {
        return R.layout.biz_community_activity
    }

    override fun initImmersionBar() {
        // Starts with light status-bar text to match the transparent default header.
        changeStatusBarMode(false)
    }

    override fun initView() {
        // Runs first so the title layout is transparent and in default mode before the list and
        // listeners exist.
        setTitleLayoutAndScrollEffect()

        // The background URL comes through a safe call, so it is null when there is no user info.
        ImageLoaderUtils.loadImage(
            mContext,
            ivCommunityBgParallax,
            GlobalData.getInstance().userInfo?.customClgBgUrl,
            R.drawable.biz_community_bg_list_top
        )

        ivCommunityBgParallax.setOnClickListener {
            showToast("更换背景")
        }

        rvCommunity.run {
            // 创建线性管理器
            layoutManager = LinearLayoutManager(mContext)
            addItemDecoration(
                RecycleViewDivider()
            )
            adapter = communityAdapter.apply {
                // The header is filled once from the global user info; later changes to that info
                // are not reflected here.
                this.addHeaderView(headerView.apply {
                    ImageLoaderUtils.loadImageCircle(
                        mContext,
                        findViewById(R.id.ivCommunityUserAvatar),
                        GlobalData.getInstance().userInfo?.faceUrl,
                        R.drawable.ic_avatar_default
                    )

                    findViewById<TextView>(R.id.tvCommunityUserName).text = GlobalData.getInstance().userInfo?.nickName

                    findViewById<ImageView>(R.id.ivCommunityUserAvatar).setOnClickListener {
                        showToast("个人中心\nuserId = ${GlobalData.getInstance().userInfo?.userId}nickName = ${GlobalData.getInstance().userInfo?.nickName}")
                    }
                })

                // Dispatches on the clicked child view's id; the adapter and position arguments
                // are ignored.
                this.setOnItemChildClickListener { _: BaseQuickAdapter<*, *>, view: View, _: Int ->
                    when(view.id) {
                        R.id.ivCommunityListItemUserAvatar, R.id.tvCommunityListItemUserName -> {
                            showToast("头像")
                        }
                        R.id.llCommunityListItemContentShare -> {
                            showToast("分享")
                        }
                        R.id.tvCommunityListItemDelete -> {
                            showToast("删除")
                        }
                        R.id.ivCommunityListItemMicroAudio -> {
                            showToast("随手做")
                        }
                        R.id.ivCommunityListItemReward -> {
                            showToast("打赏")
                            // The coin-count request is made only when the reward feature is
                            // released; its result arrives in getUserTbcCoinCountResult.
                            if (FunctionReleaseUtils.isReleaseFunction(FunctionName.TBC_COIN_REWARD)) {
                                mPresenter.getUserTbcCoinCount()
                            }
                        }
                        R.id.ivCommunityListItemLike -> {
                            showToast("点赞")
                        }
                        R.id.ivCommunityListItemComment -> {
                            showToast("评论")
                        }
                    }
                }

                setOnContentClickListener(object :
                    CommunityAdapter.OnCommunityClickListener {
                    // Created on the first image click and reused for every later preview from
                    // this listener.
                    private val diooto by lazy { Diooto(mContext, DiootoConfig.style(R.style.BizCommunityDiooto)) }

                    /**
                     * imgArr
                     * 内容里的图片集，publishType为MICRO_VIDEO、AUDIO_COURSE时只做提示，其余情况预览大图
                     */
                    override fun onContentImagesClick(
                        item: WorkmateCircleItem,
                        imgArr: Array<String>,
                        index: Int,
                        rv: RecyclerView
                    ) {
                        when(item.publishType) {
                            "MICRO_VIDEO" -> {
                                showToast("短视频")
                                return
                            }
                            "AUDIO_COURSE" -> {
                                showToast("随手做")
                                return
                            }
                            else -> { }
                        }
                        // The preview opens at the tapped index and uses the RecyclerView with the
                        // image item id to find the thumbnail views; PhotoPreviewListener receives
                        // the same URLs and item.
                        diooto.urls(imgArr)
                            .position(index)
                            .views(rv, R.id.ivCommunityImagesItemPic)
                            .loadPhotoBeforeShowBigImage(PhotoPreviewListener(imgArr, item))
                            .start()
                    }

                    override fun onContentTopicClick(topicId: String) {
                        showToast("话题\ntopicId = $topicId")
                    }

                    override fun onCommentItemClick(commentBean: WorkmateCircleItem.ColleagueComment) {
                        showToast("评论\ncommentIsMy = ${commentBean.commentIsMy}")
                    }
                })
            }
        }
    }

    override fun startLoad() {
        // Requests whatever page the current page state holds; refresh and load-more change pageNo
        // before they request.
        mPresenter.getCommunityList(page)
    }

    override fun getCommunityListResult(bean: CommunityListBean) {
        // pageNo 1 marks a refresh: old rows are cleared and the no-more-data flag is reset. Any
        // other page only ends the load-more animation.
        if (page.pageNo == 1) {
            communityList.clear()
            refreshCommunity.finishRefresh()
            refreshCommunity.resetNoMoreData()
        }
        else {
            refreshCommunity.finishLoadMore()
        }
        // Null rows add nothing, but the adapter is still notified and the refresh state is still
        // closed.
        bean.rows?.let { communityList.addAll(it) }
        communityAdapter.notifyDataSetChanged()

        // No more data is flagged when rows is null or shorter than pageSize. With pageSize 10, 7
        // rows sets it and 10 rows do not, so an exact multiple costs one extra empty request.
        refreshCommunity.setNoMoreData(bean.rows?.let { it.size < page.pageSize } ?: true)
    }

    /**
     * 设置标题滑动效果
     */
    private fun setTitleLayoutAndScrollEffect() {
        titleLayout?.setBackgroundColor(ResUtils.getColor(R.color.transparent))
        setHeaderBlockLayout(HEADER_BLOCK_DEFAULT)

        refreshCommunity.setOnMultiListener(object : SimpleMultiListener() {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes the result clear the list instead of appending.
                page.pageNo = 1
                mPresenter.getCommunityList(page)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request so the result is treated as an appended page.
                page.pageNo += 1
                mPresenter.getCommunityList(page)
            }

            override fun onHeaderMoving(
                header: RefreshHeader?,
                isDragging: Boolean,
                percent: Float,
                offset: Int,
                headerHeight: Int,
                maxDragHeight: Int
            ) {
                // Halving the pull offset moves the background at half the pull speed.
                mOffset = offset / 2f
                ivCommunityBgParallax.translationY = mOffset - mScrollY
            }
        })

        rvCommunity.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Holds mScrollY as it was before the current event.
            private var lastScrollY = 0f

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                lastScrollY = mScrollY
                mScrollY += dy
                ivCommunityBgParallax.translationY = mOffset - mScrollY

                // The mode is recalculated only while the previous position was inside the header
                // height; once past it, the last mode set stays in place.
                if (lastScrollY < headerView.height) {
                    val toolbarHeight = toolbar.height
                    // Example: header 600 and toolbar 100 give defGradientHeight 500. Above 600 is
                    // push-up; 550 is the white gradient at alpha 0.5; 450 is the default gradient
                    // at alpha 0.5; 400 or less is the default.
                    val defGradientHeight = headerView.height - toolbarHeight
                    val pushUpGradientHeight = toolbarHeight
                    when {
                        // 完全上推，白色标题栏
                        mScrollY > defGradientHeight + pushUpGradientHeight ->
                            setHeaderBlockLayout(HEADER_BLOCK_PUSH_UP, color = ResUtils.getColor(R.color.white))
                        // 颜色渐变-从透明到白色，滑动顶部触发
                        mScrollY > defGradientHeight ->
                            setHeaderBlockLayout(HEADER_BLOCK_GRADIENT_TO_PUSH_UP, (mScrollY - defGradientHeight) / pushUpGradientHeight, ResUtils.getColor(R.color.white))
                        // 颜色渐变-从白色到透明，滑动头部触发
                        mScrollY > defGradientHeight - pushUpGradientHeight -> {
                            setHeaderBlockLayout(HEADER_BLOCK_GRADIENT_FROM_DEFAULT, (defGradientHeight - mScrollY) / pushUpGradientHeight)
                        }
                        else -> setHeaderBlockLayout(HEADER_BLOCK_DEFAULT)
                    }
                }
            }
        })
    }

    /**
     * 顶部区域效果，包括状态栏区域
     */
    private fun setHeaderBlockLayout(
        mode: Int,
        alpha: Float = 1.0f,
        color: Int = ResUtils.getColor(R.color.transparent)
    ) {
        // Applied first for the plain modes; the gradient branch overwrites these through its
        // recursive call and sets them again afterwards.
        titleLayout?.alpha = alpha
        toolbar.setBackgroundColor(color)

        when(mode) {
            HEADER_BLOCK_DEFAULT -> {
                setTitleLineVisible(false)
                setActTitle("")

                // Default mode uses white icons with no title over the transparent toolbar.
                setLeftViewShowAndListener(R.drawable.ic_arrow_left_white)
                setRightViewShowAndListener(R.mipmap.biz_community_ic_send_white, sendBtnClickListener)

                changeStatusBarMode(false)
            }
            HEADER_BLOCK_PUSH_UP -> {
                // Push-up mode shows the title line, the title text and black icons with dark
                // status-bar text.
                setTitleLineVisible(true)
                setActTitle("同事圈")

                setLeftViewShowAndListener(R.drawable.ic_arrow_left_black)
                setRightViewShowAndListener(R.mipmap.biz_community_ic_send_black, sendBtnClickListener)

                changeStatusBarMode(true)
            }
            else -> {
                // The base mode is applied in full, with icons, title and status bar at alpha 1,
                // before the requested alpha is restored.
                if (mode == HEADER_BLOCK_GRADIENT_FROM_DEFAULT) {
                    setHeaderBlockLayout(HEADER_BLOCK_DEFAULT)
                } else {
                    setHeaderBlockLayout(HEADER_BLOCK_PUSH_UP, color = ResUtils.getColor(R.color.white))
                }
                titleLayout?.alpha = alpha
                // The toolbar alpha is the smaller of 255 * alpha and the colour's own alpha; for
                // white at alpha 0.5 that is 127. The default gradient passes the transparent
                // default colour, so its alpha caps the result.
                toolbar.setBackgroundColor(
                    Color.argb(
                        min((255 * alpha).toInt(), Color.alpha(color)),// min(maxValue, value)方法取两值中的最小值
                        Color.red(color),
                        Color.green(color),
                        Color.blue(color)
                    ))
            }
        }
    }

    private fun changeStatusBarMode(isDarkFont: Boolean) {
        // The toolbar is registered as the title bar on every call, and init applies the font
        // setting each time the mode changes.
        ImmersionBar.with(this).run {
            statusBarDarkFont(isDarkFont)// 状态栏字体是否为深色
            titleBar(toolbar)
        }.init()
    }

    override fun getUserTbcCoinCountResult(coinAmount: Int) {
    }
}
