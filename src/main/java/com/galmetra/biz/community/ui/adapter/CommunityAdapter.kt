/*
 * Binds each workmate-circle item into one row: avatar, name, text, time, an optional share block,
 * an audio icon, a delete button, a topic tag, a three-column image grid and a column of comment
 * lines. The header and action views are registered as child-click ids in init, so their taps go
 * through the base adapter's child-click listener. Taps on images, the topic and comments go to
 * the OnCommunityClickListener given to setOnContentClickListener instead. Each click lambda reads
 * that field when the tap happens, so a listener set after binding still receives clicks.
 */
package com.galmetra.biz.community.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmetra.biz.community.R
import com.galmetra.biz.community.mvp.model.bean.WorkmateCircleItem
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.glide.ImageLoaderUtils
import com.galmetra.lib.base.utils.DateUtils

/**
 * 同事圈列表：头像、昵称、内容、话题、图片、分享、时间、操作按钮和评论
 */
class CommunityAdapter(data: MutableList<WorkmateCircleItem>) :
        BaseQuickAdapter<WorkmateCircleItem, BaseViewHolder>(R.layout.biz_community_list_item_layout, data) {

    /** Clicks inside an item's content: its images, its topic and its comments. */
    interface OnCommunityClickListener {
        /**
         * imgArr holds every image url of the item in order. index is the tapped position within
         * it, and rv is the item's image grid.
         */
        fun onContentImagesClick(item: WorkmateCircleItem, imgArr: Array<String>, index: Int, rv: RecyclerView)

        /**
         * Called only when the item's topicId was non-null when the row was bound.
         */
        fun onContentTopicClick(topicId: String)

        fun onCommentItemClick(commentBean: WorkmateCircleItem.ColleagueComment)
    }

    /**
     * Null until set; image, topic and comment taps are dropped while it is null.
     */
    private var onContentClickListener: OnCommunityClickListener? = null

    init {
        // These ids report through the base adapter's child-click callback, not through
        // OnCommunityClickListener.
        addChildClickViewIds(
                R.id.ivCommunityListItemUserAvatar, R.id.tvCommunityListItemUserName,
                R.id.llCommunityListItemContentShare, R.id.tvCommunityListItemDelete,
                R.id.ivCommunityListItemMicroAudio, R.id.ivCommunityListItemReward,
                R.id.ivCommunityListItemLike, R.id.ivCommunityListItemComment)
    }

    fun setOnContentClickListener(listener: OnCommunityClickListener) {
        onContentClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: WorkmateCircleItem) {
        ImageLoaderUtils.loadImageCircle(context, holder.getView(R.id.ivCommunityListItemUserAvatar),
                item.faceUrl, R.drawable.ic_avatar_default)
        // The share block hides when shareTitle is null or empty. The audio icon shows only for
        // publishType "AUDIO_COURSE". Delete shows only when the item's userId equals the
        // logged-in user's userId.
        holder.setText(R.id.tvCommunityListItemUserName, item.nickName)
                .setText(R.id.tvCommunityListItemContent, item.content)
                .setText(R.id.tvCommunityListItemTime, DateUtils.transferLongToDate("yyyy-MM-dd HH:mm", item.createTime))
                .setText(R.id.tvCommunityListItemShareTitle, item.shareTitle)
                .setGone(R.id.llCommunityListItemContentShare, item.shareTitle.isNullOrEmpty())
                .setGone(R.id.ivCommunityListItemMicroAudio, item.publishType != "AUDIO_COURSE")
                .setGone(R.id.tvCommunityListItemDelete, item.userId != GlobalData.getInstance().userInfo?.userId)

        // topicId is captured at bind time, so a tap reports the id of the item this row held when
        // it was last bound. The view is hidden when that id is null or empty.
        holder.getView<TextView>(R.id.tvCommunityListItemTopic).run {
            val topicId = item.topicId
            visibility = if (topicId.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = "#${item.topicName}#"
            setOnClickListener { topicId?.let { onContentClickListener?.onContentTopicClick(it) } }
        }

        // orEmpty turns a null image list into an empty one, which hides the grid.
        val urls = item.imgUrls.orEmpty()
        holder.getView<RecyclerView>(R.id.rvCommunityListItemImages).run {
            visibility = if (urls.isEmpty()) View.GONE else View.VISIBLE
            // A new layout manager and ImagesAdapter are built on every bind, so a recycled row
            // never keeps the previous item's images.
            layoutManager = GridLayoutManager(context, 3)
            adapter = ImagesAdapter(urls.toMutableList()).apply {
                // position indexes urls, because the inner adapter was built from a copy of the
                // same list in the same order. Passing the whole array with it lets the receiver
                // find the tapped url.
                setOnItemClickListener { _, _, position ->
                    onContentClickListener?.onContentImagesClick(item, urls.toTypedArray(), position, this@run)
                }
            }
        }

        holder.getView<LinearLayout>(R.id.llCommunityListItemComments).run {
            // Needed because rows are recycled; without it, comment lines from earlier items would
            // pile up under the new ones.
            removeAllViews()
            item.comments.orEmpty().forEach { comment ->
                addView(TextView(context).apply {
                    // Each comment is one plain TextView reading "nickname：content", with a
                    // full-width colon.
                    text = "${comment.nickName}：${comment.content}"
                    setOnClickListener { onContentClickListener?.onCommentItemClick(comment) }
                })
            }
        }
    }

    /**
     * Shows one url per grid cell. Its taps are handled by the item click listener set in convert.
     */
    private class ImagesAdapter(urls: MutableList<String>) :
            BaseQuickAdapter<String, BaseViewHolder>(R.layout.biz_community_images_item_layout, urls) {
        override fun convert(holder: BaseViewHolder, item: String) {
            ImageLoaderUtils.loadImage(context, holder.getView<ImageView>(R.id.ivCommunityImagesItemPic), item)
        }
    }
}
