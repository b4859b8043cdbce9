/*
 * Shows the mine index screen: avatar, name, organisation, study statistics, and entry rows whose
 * clicks go through CC calls to the biz_mine_provide component or open web pages. Each time the
 * fragment becomes visible it asks MineIndexPresenter for base info and statistics. The presenter
 * calls back getUserBaseInfoResult and getUserStatisticsInfoResult, which fill the views and hide
 * any statistic row whose value is null. Base info is stored in GlobalData, which supplies the
 * userId for the next statistics request. The online-service row fetches a link through the
 * presenter and passes it to the provider.
 */
package com.galmetra.biz.mine.ui

import android.content.Intent
import android.view.View
import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.GsonUtils
import com.gyf.immersionbar.ImmersionBar
import com.galmetra.biz.mine.R
import com.galmetra.biz.mine.mvp.contract.MineIndexContract
import com.galmetra.biz.mine.mvp.model.bean.UserStatisticsBean
import com.galmetra.biz.mine.mvp.presenter.MineIndexPresenter
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.base.BaseMvpFragment
import com.galmetra.lib.base.bean.UserInfoBean
import com.galmetra.lib.base.glide.ImageLoaderUtils
import com.galmetra.lib.base.intent2TbcWeb
import com.galmetra.lib.base.utils.FunctionName
import com.galmetra.lib.base.utils.FunctionReleaseUtils
import com.galmetra.lib.base.utils.LanguageUtils
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.lib.base.utils.TbcSPUtils
import com.galmetra.lib.base.utils.WebUrlUtils
import kotlinx.android.synthetic.main.biz_mine_index_fragment.*
import java.text.DecimalFormat

class MineIndexFragment : BaseMvpFragment<MineIndexPresenter>(), MineIndexContract.View {

    companion object {
        /**
         * Checked in onActivityResult: any result with this code requests the base user info
         * again, whatever the resultCode.
         */
        const val REQUEST_CODE_MINE_INDEX_TO_DETAIL = 150
    }

    override fun createPresenter(): MineIndexPresenter {
        return MineIndexPresenter()
    }

    override fun layoutId(): Int {
        return R.layout.biz_mine_index_fragment
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            // llRelative is padded as the title bar so the header sits below the status bar; dark
            // font keeps the status icons readable on a light background.
            titleBar(llRelative)
            statusBarDarkFont(true)
            init()
        }
    }

    override fun initView() {
        tvMineIndexTbcCoinName.text =
            ResUtils.getString(R.string.biz_mine_tbc_coin, GlobalData.getInstance().coinName)
        //个人信息
        clMineIndexUserInfo.setOnClickListener {
            // Unlike the other actions, this call passes the fragment itself as the unkeyed
            // parameter.
            CC.obtainBuilder("biz_mine_provide")
                .setActionName("mine_click_user_info_provide")
                .setContext(mContext)
                .setParamWithNoKey(this)
                .build()
                .call()

        }
        //TBC币
        llMineIndexTbcCoin.setOnClickListener {
            CC.obtainBuilder("biz_mine_provide")
                .setActionName("mine_click_tbc_coin_provide")
                .setContext(mContext)
                .build()
                .call()

        }
        //学习档案
        llMineIndexLearningFiles.setOnClickListener {
            // When the learning-file function is released, the page opens in the in-app web view;
            // otherwise the provider's learning-files action handles the click.
            if (FunctionReleaseUtils.isReleaseFunction(FunctionName.LEARNING_FILE)) {
                mContext.intent2TbcWeb(
                    ResUtils.getString(R.string.biz_mine_learning_files),
                    WebUrlUtils.getLearningFileURL()
                )
            } else {
                //学习档案
                CC.obtainBuilder("biz_mine_provide")
                    .setActionName("mine_click_learning_files_provide")
                    .setContext(mContext)
                    .build()
                    .call()

            }
        }
        //语言
        val systemLanguage = LanguageUtils.getSystemLanguage()
        // The stored language preference wins, and the system language is used only when none has
        // been saved.
        val language = TbcSPUtils.getSP().getString("language", systemLanguage)
        val onlineServiceSwitch = FunctionReleaseUtils.isReleaseFunction(FunctionName.ONLINE_SERVICE)
        // The click listener is attached only in the case where the row ends up visible; the
        // visibility below uses the exact opposite condition.
        if (!language.contains("en") && onlineServiceSwitch) {
            llMineIndexOnlineService.setOnClickListener {
                //在线服务
                mPresenter.getOnlineServiceLink()
            }
        }
        // This is a substring test, so any stored value containing "en", such as "en_US", hides
        // online service.
        llMineIndexOnlineService.visibility =
            if (language.contains("en") || !onlineServiceSwitch) View.GONE else View.VISIBLE
        //系统设置
        llMineIndexSystemSettings.setOnClickListener {
            CC.obtainBuilder("biz_mine_provide")
                .setActionName("mine_click_system_settings_provide")
                .setContext(mContext)
                .build()
                .call()

        }
    }

    override fun getUserBaseInfoResult(userInfoBean: UserInfoBean) {
        //用户头像
        ImageLoaderUtils.loadImageCircle(
            mContext,
            ivMineIndexAvatar,
            userInfoBean.faceUrl,
            R.drawable.ic_avatar_default
        )
        ImageLoaderUtils.loadImage(mContext, ivMineIndexAvatarBg, userInfoBean.frameUrl)
        //用户姓名
        tvMineIndexUserName.text = userInfoBean.userName
        //团体
        tvMineIndexOrganize.text = userInfoBean.organizeName
        // The stored user is where onSupportVisible reads the userId for later statistics
        // requests.
        GlobalData.getInstance().userInfo = userInfoBean
        //更新用户信息
        CC.obtainBuilder("biz_mine_provide")
            .setActionName("mine_update_user_info_provide")
            .setParamWithNoKey(GsonUtils.toJson(userInfoBean))
            .build()
            .call()

    }

    override fun getUserStatisticsInfoResult(userStatisticsBean: UserStatisticsBean) {
        // One decimal place is always shown with at least one integer digit, e.g. 12 becomes
        // "12.0" and 0.37 becomes "0.4".
        val decimalFormat = DecimalFormat("#0.0")
        userStatisticsBean.studyScore?.let {
            llMineIndexCredits.visibility = View.VISIBLE
            tvMineIndexCredits.text = decimalFormat.format(it)
        } ?: run {
            llMineIndexCredits.visibility = View.GONE
        }
        userStatisticsBean.finishPeriod?.let {
            //完成课时
            llMineIndexFinishPeriod.visibility = View.VISIBLE
            tvMineIndexFinishPeriod.text = decimalFormat.format(it)
        } ?: run {
            llMineIndexFinishPeriod.visibility = View.GONE
        }
        //学习时长
        userStatisticsBean.learnTime?.let {
            llMineIndexLearnPeriod.visibility = View.VISIBLE
            tvMineIndexLearnPeriod.text = decimalFormat.format(it)
        } ?: run {
            llMineIndexLearnPeriod.visibility = View.GONE
        }
        //可用积分
        userStatisticsBean.creditCanUse?.let {
            llMineIndexAvailableIntegral.visibility = View.VISIBLE
            tvMineIndexAvailableIntegral.text = decimalFormat.format(it)
            // The label is built from GlobalData.credit, not from the value just shown.
            tvMineIndexUsableCredit.text =
                ResUtils.getString(R.string.biz_mine_available_integral, GlobalData.getInstance().credit)
        } ?: run {
            llMineIndexAvailableIntegral.visibility = View.GONE
        }
        //总积分
        userStatisticsBean.creditTotal?.let {
            llMineIndexTotalIntegral.visibility = View.VISIBLE
            tvMineIndexTotalIntegral.text = decimalFormat.format(it)
            tvMineIndexTotalCredit.text =
                ResUtils.getString(R.string.biz_mine_total_integral, GlobalData.getInstance().credit)
        } ?: run {
            llMineIndexTotalIntegral.visibility = View.GONE
        }
        //TBCCoin
        val coinSwitch = FunctionReleaseUtils.isReleaseFunction(FunctionName.TBC_COIN)
        // The coin row needs both the released TBC_COIN function and a non-null amount; if either
        // is missing, the row is hidden even though initView gave it a listener.
        if (coinSwitch && userStatisticsBean.coinAmount != null) {
            llMineIndexTbcCoin.visibility = View.VISIBLE
            // The coin amount is shown with toString, not with decimalFormat, unlike the other
            // statistics.
            tvMineIndexTbcCoin.text = userStatisticsBean.coinAmount.toString()
        } else {
            llMineIndexTbcCoin.visibility = View.GONE
        }
    }

    override fun getOnlineServiceLinkResult(link: String) {
        //在线服务
        CC.obtainBuilder("biz_mine_provide")
            .setActionName("provide_action_mine_open_online_service")
            .setParamWithNoKey(link)
            .setContext(mContext)
            .build()
            .call()
    }


    override fun onSupportVisible() {
        super.onSupportVisible()
        // The immersion bar is applied again on every return to visibility.
        initImmersionBar()
        //用户基本信息
        mPresenter.getUserBaseInfo()
        // Both requests start together, so this userId comes from the user info stored before this
        // refresh. When no user has been stored yet, an empty string is sent.
        mPresenter.getUserStatisticsInfo(GlobalData.getInstance().userInfo?.userId ?: "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_MINE_INDEX_TO_DETAIL -> {
                mPresenter.getUserBaseInfo()
            }
        }
    }


}
