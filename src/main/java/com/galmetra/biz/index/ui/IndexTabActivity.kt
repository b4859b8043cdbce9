/*
 * Hosts the main tabbed screen and acts as the View for IndexTabPresenter. It builds three tabs
 * whose fragments come from other components through CC calls, then hands their titles, icons and
 * fragments to an EasyNavigationBar. On setup it asks the presenter for the latest app version
 * unless it was opened from settings. The presenter calls back into showAppUpdateDialog, which
 * uses isNewVersion to decide whether to show an update dialog. It also opens login through CC
 * when no current user is stored on resume, or when an offline re-login event arrives on the
 * EventBus.
 */
package com.galmetra.biz.index.ui

import android.content.Intent
import android.net.Uri

import androidx.fragment.app.Fragment

import com.afollestad.materialdialogs.MaterialDialog
import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.next.easynavigation.view.EasyNavigationBar
import com.galmetra.biz.index.R
import com.galmetra.biz.index.mvp.contract.IndexTabContract
import com.galmetra.biz.index.mvp.model.bean.AppVersionBean
import com.galmetra.biz.index.mvp.presenter.IndexTabPresenter
import com.galmetra.lib.base.base.BaseMvpActivity
import com.galmetra.lib.base.bean.EventUserOfflineReLogin
import com.galmetra.lib.base.bean.TabInfoBean
import com.galmetra.lib.base.constant.CommonConstant
import com.galmetra.lib.base.utils.DialogUtils
import com.galmetra.lib.base.utils.FastClickUtil
import com.galmetra.lib.base.utils.PermissionUtils
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.lib.base.utils.StringFormatUtils
import com.galmetra.lib.base.utils.TbcSPUtils

import me.yokeyword.fragmentation.SupportFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IndexTabActivity : BaseMvpActivity<IndexTabPresenter>(), IndexTabContract.View {

    /**
     * Holds the most recent update dialog built by showAppUpdateDialog.
     */
    private var appUpdateDialog: MaterialDialog? = null

    /**
     * Built on first access, which is the loop in initView. List order is tab order: course
     * arrangement, live, then mine. Each fragment is the unkeyed result of a CC component call,
     * cast to SupportFragment.
     */
    private val tabInfoList by lazy {
        arrayListOf<TabInfoBean>().also { tabList ->
            tabList.add(
                TabInfoBean(
                    TabInfoBean.TabType.TASK,
                    ResUtils.getString(R.string.index_tab_course_arrange),
                    R.mipmap.biz_index_ic_course_arrange_normal,
                    R.mipmap.biz_index_ic_course_arrange_selected,
                    CC.obtainBuilder("name_course").setActionName("action_course_intent_new_instance_course_arrange_index_fragment").build().call().dataItemWithNoKey as SupportFragment
                )
            )

            tabList.add(
                TabInfoBean(
                    TabInfoBean.TabType.DISCOVER,
                    ResUtils.getString(R.string.index_tab_live),
                    R.mipmap.biz_index_ic_live_normal,
                    R.mipmap.biz_index_ic_live_selected,
                    CC.obtainBuilder("biz_index_provide").setActionName("index_tab_live_provide").build().call().dataItemWithNoKey as SupportFragment
                )
            )

            tabList.add(
                TabInfoBean(
                    TabInfoBean.TabType.MINE,
                    ResUtils.getString(R.string.index_tab_user),
                    R.mipmap.biz_index_ic_user_normal,
                    R.mipmap.biz_index_ic_user_selected,
                    CC.obtainBuilder("biz_mine").setActionName("mine_new_instance_mine_index_fragment").build().call().dataItemWithNoKey as SupportFragment
                )
            )
        }
    }

    override fun createPresenter(): IndexTabPresenter = IndexTabPresenter()

    override fun layoutId(): Int = R.layout.biz_index_index_tab_activity

    override fun initView() {
        // These four lists are filled in the same pass, so index i in each one refers to the same
        // tab.
        val tabTextList = arrayListOf<String>()
        val normalIconList = arrayListOf<Int>()
        val selectIconList = arrayListOf<Int>()
        val fragmentList = arrayListOf<Fragment>()
        tabInfoList.forEach {
            tabTextList.add(it.tabText)
            normalIconList.add(it.normalIcon)
            selectIconList.add(it.selectIcon)
            // A tab whose fragment is null still adds its title and icons, but adds nothing to
            // fragmentList.
            it.fragment?.let { fragment -> fragmentList.add(fragment) }
        }

        findViewById<EasyNavigationBar>(R.id.navIndexTab).titleItems(tabTextList)
            .normalIconItems(normalIconList)
            .selectIconItems(selectIconList)
            .fragmentList(fragmentList)
            .mode(if (tabTextList.contains("")) 1 else 0)
            .fragmentManager(supportFragmentManager)
            .build()

        // The version check runs unless the launching intent carries FromSetting set to true. A
        // missing extra defaults to false, so the check runs.
        if (intent == null || true != intent.getBooleanExtra("FromSetting", false)) mPresenter.getLatestAppVersion()

        // Storage permission is requested on every initView. A denial only shows a short toast.
        PermissionUtils.requestStorage(
            deniedAction = {
                ToastUtils.showShort("拒绝授予相关权限，可能导致部分功能异常")
            }
        )
    }

    override fun startLoad() {
        // Both calls run on each startLoad: the presenter fetches the live watermark setting, and
        // a CC call starts the course study log job with this context.
        mPresenter.getEnableLiveWaterMark()
        CC.obtainBuilder("name_course").setActionName("action_course_start_course_study_log_job_service").setContext(mContext).build().call()
    }

    override fun showAppUpdateDialog(bean: AppVersionBean) {
        // Shows nothing unless isNewVersion reports that the server version is newer.
        if (!isNewVersion(bean.version)) return

        // Builds one styled message: the version title in gray_3, followed by the release notes in
        // gray_6.
        val content = SpanUtils()
            .append(ResUtils.getString(R.string.biz_index_app_update_title, bean.version))
            .setForegroundColor(ResUtils.getColor(R.color.gray_3))
            .append(ResUtils.getString(R.string.biz_index_app_update_desc, bean.releaseNotes))
            .setForegroundColor(ResUtils.getColor(R.color.gray_6))
            .create()

        appUpdateDialog = MaterialDialog(mContext)
            .title(R.string.biz_index_app_update)
            .message(text = content)
            .positiveButton(text = StringFormatUtils.formatColorCharSequence(R.string.biz_index_app_update_sure, R.color.blue_remind)) {
                // The positive button opens bean.url with ACTION_VIEW in whichever app handles it.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(bean.url)))
            }
            .apply {
                // For a forced upgrade there is no cancel button, and noAutoDismiss keeps the
                // dialog open after the update button is tapped.
                if (bean.forceUpgrade) noAutoDismiss()
                else negativeButton(text = StringFormatUtils.formatColorCharSequence(R.string.cancel, R.color.gray_9))
                // Outside debug mode, the back key and taps outside the dialog cannot close it. In
                // debug mode, even a forced dialog can still be dismissed that way.
                if (!CommonConstant.getDebugMode()) {
                    cancelable(false)
                    cancelOnTouchOutside(false)
                }
                show()
            }
    }


    override fun onResume() {
        super.onResume()
        // This check runs on every resume. If the user returns without a stored CURRENTUSER, login
        // is launched again.
        if (StringUtils.isEmpty(TbcSPUtils.getSP().getString("CURRENTUSER", ""))) CC.obtainBuilder("child_provide").setActionName("child_intent_login_provide").setContext(mContext).build().call()
    }

    /**
     * Back shows the app exit dialog instead of the default back handling.
     */
    override fun onBackPressedSupport() = DialogUtils.showAppExitDialog(mContext)

    override fun useEventBus(): Boolean = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserOfflineReLogin(event: EventUserOfflineReLogin) {
        // Returns early when FastClickUtil reports a fast repeat, which drops events that arrive
        // in quick succession.
        if (FastClickUtil.isFastClick()) return
        CC.obtainBuilder("child_provide").setActionName("child_intent_login_provide").setContext(mContext).build().call()
    }

    /**
     *  判断服务器返回的版本是否大于当前应用版本
     * @param version 服务器返回的版本号
     * @return true:新版本；false:旧版本
     */
    private fun isNewVersion(version: String): Boolean {
        // The flag stays false unless a differing component is found. Equal versions, non-numeric
        // parts and lists with fewer than three matches all count as not newer.
        var flag = false
        val serVersionList = RegexUtils.getMatches("[0-9]+(\\\\.[0-9]+)*", version)
        val currentVersionList = RegexUtils.getMatches("[0-9]+(\\\\.[0-9]+)*", AppUtils.getAppVersionName())
        run loop@{
            // Compares the first three matches in order, and the first differing pair decides. For
            // example, server 2,0,0 against current 1,9,9 returns true at i=0, while 1,2,0 against
            // 1,2,0 returns false.
            for (i in 0..2) {
                try {
                    val serVersion = Integer.parseInt(serVersionList[i])
                    val currentVersion = Integer.parseInt(currentVersionList[i])
                    if (serVersion != currentVersion) {
                        flag = serVersion > currentVersion
                        return@loop
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return@loop
                }
            }
        }
        return flag
    }
}
