/*
 * Presents chapters as groups and their resources as children of an expandable list, alongside the
 * play records. A resource shows as finished when its id is in the finished set, as learning when
 * any record names it, and as not learned otherwise. updateRecordData adds the ids of records with
 * confirmFinish 1 to that set, and changeStudyStatus adds single ids. A child click stores its
 * positions as the selection and passes the resource to the listener.
 */
package com.galmetra.android.defaults.els.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.galmetra.android.defaults.R
import com.galmetra.android.defaults.els.domain.AliChapterInfo
import com.galmetra.android.defaults.els.domain.AliVideoInfo
import com.galmetra.android.defaults.els.domain.AliplayRecordInfo
import com.galmetra.lib.base.utils.ResUtils

/** Chapters and their resources, each with its study state; the playing one is highlighted. */
class ElsAliChapterListAdapter(private val context: Context) : BaseExpandableListAdapter() {

    fun interface OnScoItemClickListener { fun onItemClick(info: AliVideoInfo) }

    private var chapters: List<AliChapterInfo> = emptyList()
    private var records: List<AliplayRecordInfo> = emptyList()
    /**
     * This set only grows: updateRecordData and changeStudyStatus add ids, and nothing removes
     * them.
     */
    private val finished = HashSet<String?>()
    private var listener: OnScoItemClickListener? = null
    /**
     * Stays -1 until something is selected; -1 matches no row, so nothing is highlighted.
     */
    var currentSelectGroupPosition = -1
        private set
    var currentSelectChildPosition = -1
        private set

    fun setOnScoItemClickListener(l: OnScoItemClickListener?) { listener = l }

    fun updateRecordData(chapters: List<AliChapterInfo>, records: List<AliplayRecordInfo>?) {
        this.chapters = chapters
        // A null record list counts as empty, so each resource shows as not learned unless it is
        // already in the finished set.
        this.records = records ?: emptyList()
        this.records.filter { it.confirmFinish == 1 }.mapTo(finished) { it.resourceId }
        notifyDataSetChanged()
    }

    /**
     * Takes child before group, the reverse of the adapter's own (group, child) order. It does not
     * refresh the list.
     */
    fun setSelected(child: Int, group: Int) {
        currentSelectChildPosition = child
        currentSelectGroupPosition = group
    }

    /** Marks the resource finished. */
    fun changeStudyStatus(child: Int, group: Int) {
        // There is no notifyDataSetChanged here, so the new status shows only once the row is
        // drawn again.
        finished.add(getChild(group, child).resourceId)
    }

    override fun getGroupCount() = chapters.size
    /**
     * Throws when group is out of range, and so do getGroup and getChild.
     */
    override fun getChildrenCount(group: Int) = chapters[group].resourceDTOS.size
    override fun getGroup(group: Int) = chapters[group]
    override fun getChild(group: Int, child: Int) = chapters[group].resourceDTOS[child]
    override fun getGroupId(group: Int) = group.toLong()
    override fun getChildId(group: Int, child: Int) = child.toLong()
    /**
     * Ids are positions, so they do not stay stable across data changes.
     */
    override fun hasStableIds() = false
    override fun isChildSelectable(group: Int, child: Int) = true

    override fun getGroupView(group: Int, expanded: Boolean, convertView: View?, parent: ViewGroup): View {
        // The group layout's root must be a TextView, or the cast fails.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.els_ali_chapter_group_item, parent, false)
        (view as TextView).text = chapters[group].chapterName
        return view
    }

    override fun getChildView(group: Int, child: Int, isLast: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.els_ali_chapter_child_item, parent, false)
        val info = getChild(group, child)
        // Both positions must match for the highlight.
        val selected = group == currentSelectGroupPosition && child == currentSelectChildPosition
        view.findViewById<TextView>(R.id.els_ali_child_name).apply {
            text = info.resourceName
            setTextColor(ResUtils.getColor(if (selected) R.color.blue_remind else R.color.gray_3))
        }
        // Finished is checked first, so a resource that records also name still shows as finished.
        // For example, records for A (confirmFinish 1) and B (0) make A finished, B learning and C
        // not learned.
        view.findViewById<TextView>(R.id.els_ali_child_status).setText(when {
            info.resourceId in finished -> R.string.els_status_finished
            records.any { it.resourceId == info.resourceId } -> R.string.els_status_learning
            else -> R.string.els_status_not_learned
        })
        // The click stores the selection before calling the listener; the highlight appears only
        // when the list is drawn again, since nothing here refreshes it.
        view.setOnClickListener {
            setSelected(child, group)
            listener?.onItemClick(info)
        }
        return view
    }
}
