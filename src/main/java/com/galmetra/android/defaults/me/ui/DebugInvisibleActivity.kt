/*
 * Lists locally stored network request logs and lets a row be inspected and copied. startLoad
 * reads every record from the local database DAO in a Main-dispatcher coroutine, appends the
 * records to networkLocalLogList and notifies the adapter, which wraps that same list. Tapping a
 * row opens a dialog of labelled sections, each copyable on its own, plus a button that copies the
 * whole record as JSON. The "上报" action hands the activity to ExportLogFunction, which serialises
 * networkLocalLogList, so an export before loading finishes writes whatever the list holds at that
 * moment.
 */
package com.galmetra.android.defaults.me.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmetra.android.defaults.R
import com.galmetra.lib.base.base.BaseActivity
import com.galmetra.lib.base.dao.AppLocalDatabase
import com.galmetra.lib.base.dao.NetworkLocalLogBean
import com.galmetra.lib.base.utils.ClipboardUtils
import com.galmetra.lib.base.utils.DateUtils
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.lib.base.utils.StringFormatUtils
import com.galmetra.lib.base.weiget.RecycleViewDivider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DebugInvisibleActivity:BaseActivity() {
    /**
     * Internal so ExportLogFunction can read it; the adapter is built over this exact list, so
     * rows added here appear after notifyDataSetChanged.
     */
    internal val networkLocalLogList: MutableList<NetworkLocalLogBean> by lazy { mutableListOf<NetworkLocalLogBean>() }

    private val networkLocalLogAdapter: NetworkLocalLogAdapter by lazy { NetworkLocalLogAdapter(networkLocalLogList) }

    override fun layoutId() = R.layout.debug_invisible_activity

    override fun initView() {
        setActTitle("网络请求日志")
        setLeftViewShowAndListener()
        setRightTextShowAndListener("上报", View.OnClickListener { ExportLogFunction(this).invoke() })
        findViewById<RecyclerView>(R.id.rvDebugNetworkLocalLog).addItemDecoration(RecycleViewDivider())
        findViewById<RecyclerView>(R.id.rvDebugNetworkLocalLog).adapter = networkLocalLogAdapter.apply {
            setOnItemClickListener { _, _, position ->
                getItem(position).run {
                    val reqBody = SpanUtils()
                            .appendLine("请求体")
                            .append(JsonUtils.formatJson(this.requestBody)).create().run {
                                // indexOf runs over the whole built text, including the header
                                // line, so the offset stays valid for replace. Only the first
                                // occurrence is coloured: a body that contains "currentPosition"
                                // twice gets the first one red and the second one plain.
                                val fieldIndex = indexOf("currentPosition")
                                // highlight the field only when it is present
                                if (fieldIndex >= 0) replace(fieldIndex, fieldIndex + "currentPosition".length, SpanUtils()
                                        .append("currentPosition")
                                        .setForegroundColor(ResUtils.getColor(R.color.red_remind))
                                        .create()
                                ) else this
                            }
                    // Same treatment for the response body, again highlighting only the first
                    // "currentPosition".
                    val respBody = SpanUtils()
                            .appendLine("返回体")
                            .append(JsonUtils.formatJson(this.responseBody)).create().run {
                                val fieldIndex = indexOf("currentPosition")
                                if (fieldIndex >= 0) replace(fieldIndex, fieldIndex + "currentPosition".length, SpanUtils()
                                        .append("currentPosition")
                                        .setForegroundColor(ResUtils.getColor(R.color.red_remind))
                                        .create()
                                ) else this
                            }
                    // Six sections in dialog order. Each section's first line is its label, so
                    // copying a section also copies the label line.
                    val itemsCopy = arrayListOf(
                            SpanUtils()
                                    .appendLine("TraceId")
                                    .append(this.traceId).create(),
                            SpanUtils()
                                    .appendLine("${this.requestMethod} URL")
                                    .append(this.url).create(),
                            SpanUtils()
                                    .appendLine("请求头")
                                    .append(this.requestHeaders).create(),
                            reqBody,
                            respBody,
                            SpanUtils()
                                    .appendLine("报错信息")
                                    .append(this.errorMsg).create()
                    )
                    MaterialDialog(mContext).apply {
                        message(text = StringFormatUtils.formatColorCharSequence("点击复制单项", ResUtils.getColor(R.color.gray_3)))
                        // With waitForPositiveButton = false, a tap fires the callback at once.
                        // The text passed in is the tapped section's CharSequence.
                        listItems(items = itemsCopy, waitForPositiveButton = false) { _, _, text ->
                            ClipboardUtils.copyText(text)
                            ToastUtils.showShort("复制成功")
                        }
                        positiveButton(text = StringFormatUtils.formatColorCharSequence("JSON 复制全部", ResUtils.getColor(R.color.blue_link))) {
                            // this@run is the NetworkLocalLogBean taken from getItem, so Gson
                            // serialises the raw record rather than the styled spans.
                            ClipboardUtils.copyText(GsonUtils.toJson(this@run))
                        }
                    }.show()
                }
            }
        }
    }

    override fun startLoad() {
        // The list is appended to and never cleared here, so each startLoad call adds the full
        // query result again. Both the mutation and the notify happen on the Main dispatcher.
        GlobalScope.launch(Dispatchers.Main) {
            networkLocalLogList.addAll(AppLocalDatabase.instance.getNetworkLocalLogDao().queryAllNetworkLocalLog())
            networkLocalLogAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Each row shows two lines: the method with the URL, then the timestamp formatted as
     * yyyy-MM-dd HH:mm:ss.
     */
    class NetworkLocalLogAdapter(data: MutableList<NetworkLocalLogBean>) : BaseQuickAdapter<NetworkLocalLogBean, BaseViewHolder>(R.layout.debug_network_local_log_item_layout, data) {
        override fun convert(holder: BaseViewHolder, item: NetworkLocalLogBean) {
            holder.setText(R.id.tvDebugNetworkLocalLog, SpanUtils()
                    .appendLine("${item.requestMethod} URL: ${item.url}")
                    .append("Time: ${DateUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss", item.timestamp)}")
                    .create())
            // Red only when errorMsg has content other than the literal text "null". For example,
            // "" or "null" gives gray_6, while "timeout" gives red_remind.
            holder.setTextColorRes(R.id.tvDebugNetworkLocalLog, if (item.errorMsg.isNotEmpty() && item.errorMsg != "null") R.color.red_remind else R.color.gray_6)
        }
    }
}
