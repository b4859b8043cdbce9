/*
 * Lets the user pick one of two live-streaming providers before creating a live session. Tapping
 * either card starts CreateLiveActivity with the liveType extra set to POLYV or VHALL, then calls
 * onBackPressedSupport straight after the start.
 */
package com.galmetra.android.defaults.live.ui

import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import com.galmetra.android.defaults.R
import com.galmetra.lib.base.base.BaseActivity

class LiveChooseTypeActivity : BaseActivity() {
    companion object {
        /**
         * Intent extra key; POLYV and VHALL are the only values this screen puts under it.
         */
        const val liveType = "liveType"
        const val POLYV = "POLYV"
        const val VHALL = "VHALL"
    }

    override fun layoutId() = R.layout.activity_live_choose_type
    override fun initView() {
        setLeftViewShowAndListener()
        setActTitle("创建直播")
        // 保利威直播
        findViewById<ConstraintLayout>(R.id.clLiveChooseTypeTwo).setOnClickListener {
            startActivity(Intent(this, CreateLiveActivity::class.java).apply {
                putExtra(liveType, POLYV)
            })
            onBackPressedSupport()
        }
        // 微吼直播
        findViewById<ConstraintLayout>(R.id.clLiveChooseTypeOne).setOnClickListener {
            startActivity(Intent(this, CreateLiveActivity::class.java).apply {
                putExtra(liveType, VHALL)
            })
            onBackPressedSupport()
        }
    }
}
