package com.galmetra.android.defaults.live.ui

import android.widget.TextView
import com.galmetra.android.defaults.R
import com.galmetra.lib.base.base.BaseActivity

/** Create-live screen (its form is not part of this code): shows the live type it was handed. */
class CreateLiveActivity : BaseActivity() {

    override fun layoutId() = R.layout.activity_create_live

    override fun initView() {
        setLeftViewShowAndListener()
        setActTitle("创建直播")
        findViewById<TextView>(R.id.tvCreateLiveType).text =
                "直播类型：" + (intent.getStringExtra(LiveChooseTypeActivity.liveType) ?: "")
    }
}
