/*
 * Shows the detail screen for one live activity passed in through the intent, and turns a single
 * operation button into sign-in, payment, password entry, watching or broadcasting depending on
 * the activity's state. onCreate logs in to the VHall SDK, reads the intent and starts presenter
 * requests, binds views and then fills them, in that order, because each step reads fields set by
 * the one before. The presenter answers through the LiveDetailView callbacks below, which redraw
 * the button or open the next screen. All of this state lives in mVHallActivityInfo, which
 * setOpenVHallActivity can replace after a payment. POLYV activities take a separate path through
 * component calls, a verification status string and runtime permissions.
 */
package com.galmetra.android.defaults.live.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galmetra.lib.jsbridge.BridgeWebView;
import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseMVPActivity;
import com.galmetra.android.defaults.app.business.constants.AppEnvConstants;
import com.galmetra.android.defaults.app.utils.ActivityUtils;
import com.galmetra.android.defaults.app.utils.LogUtil;
import com.galmetra.android.defaults.app.utils.ResourcesUtils;
import com.galmetra.android.defaults.app.utils.StatusBarUtil;
import com.galmetra.android.defaults.els.util.RegulatoryUtil;
import com.galmetra.android.defaults.els.widget.ElsShareDialog;
import com.galmetra.android.defaults.live.domain.VHallActivityInfo;
import com.galmetra.android.defaults.live.domain.VHallDetailInfo;
import com.galmetra.android.defaults.live.polyvpermission.PolyvPermission;
import com.galmetra.android.defaults.live.presenter.LiveDetailPresenter;
import com.galmetra.android.defaults.live.uilibs.Param;
import com.galmetra.android.defaults.live.uilibs.broadcast.BroadcastActivity;
import com.galmetra.android.defaults.live.uilibs.watch.WatchActivity;
import com.galmetra.android.defaults.live.util.LivePasswordDialog;
import com.galmetra.android.defaults.live.util.LivePayCoinDialog;
import com.galmetra.android.defaults.live.util.LivePayCoinSussionDialog;
import com.galmetra.android.defaults.live.util.LiveShare;
import com.galmetra.android.defaults.live.view.LiveDetailView;
import com.galmetra.android.mc.storage.TbcSharedpreferences;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.lib.base.ExtensionsKt;
import com.galmetra.lib.base.GlobalData;
import com.galmetra.lib.base.bean.FaceRecognitionType;
import com.galmetra.lib.base.bean.UserInfoBean;
import com.galmetra.lib.base.utils.BasePopUtil;
import com.galmetra.lib.base.utils.FaceVerificationUtils;
import com.galmetra.lib.base.utils.FastClickUtil;
import com.galmetra.lib.base.utils.ResUtils;
import com.galmetra.lib.base.utils.SignType;
import com.vhall.business.VhallSDK;
import com.vhall.business.data.UserInfo;
import com.vhall.business.data.source.UserInfoDataSource;

import kotlin.Unit;

public class LiveDetailActivity extends BaseMVPActivity<LiveDetailPresenter> implements LiveDetailView {

    private static final String TAG = "LiveDetailActivity";
    /**
     * Intent key for the parcelable activity info; initData dereferences it straight away, so
     * every caller must supply it or onCreate throws.
     */
    public static final String VHALLACTIVITYINFO_EXTRA = "VHallActivityInfo";
    /**
     * Intent key for a boolean that shows the period/score row in initViews; it defaults to false
     * when absent.
     */
    public static final String ENABLEGAIN = "enableGain";

    private LinearLayout mDetailLinearLayout;
    private ImageView mPosterImageView;
    private ImageView mBroadcastIconImageView;
    private TextView mReserveTotalTextView;
    private TextView mCoinTextView;
    private TextView mWatchCountTextView;
    private TextView mLiveTitleTextView;
    private TextView mLiveTimeTextView;
    private TextView mLiveSpeakerTextView;
    private TextView mLiveGuestTextView;
    private TextView mLiveAdminTextView;
    private TextView mShareBtnTextView;
    private TextView mOperationBtnTextView;
    private TextView mScoreTextView;
    private BridgeWebView mBridgeWebView;

    /**
     * Coin balance last reported by getCoinAmount; showPayCoinDialog passes it to the dialog as
     * text.
     */
    private int mCoinAmount;
    /**
     * Status copied once in initData and only read there; later checks use
     * mVHallActivityInfo.getStatus(), which follows a replaced info object.
     */
    private String mStatus;

    /**
     * Activity id taken from the first info object; startLive falls back to it when a replaced
     * info object has no activity id.
     */
    public String mActivityId = null;
    private VHallActivityInfo mVHallActivityInfo;
    /**
     * Value read from shared preferences under "address" in initComponents and sent with
     * watchLiveRecord when a VHALL recording is opened.
     */
    private String address;
    private LinearLayout mScoreLinearLayout;
    /**
     * Set by the asynchronous POLYV verification in initData, to "success" or to the error
     * message; gotoPlay only proceeds on "success" and otherwise toasts this value.
     */
    private String mPolyvVerifyStatus;
    /**
     * Created in initComponents only for POLYV activities, so it stays null on every other
     * platform.
     */
    private PolyvPermission polyvPermission = null;
    /**
     * True only when the activity requires sign-in before entry, is LIVING and has a non-empty id;
     * it gates updateOperationButtonStatus and the hint popup.
     */
    private boolean enableBeforeSign;
    private boolean enableGain;

    /**
     * The call order matters: initData must run before initViews and initComponents because both
     * read mVHallActivityInfo and enableGain, and initData already calls mPresenter, so the
     * presenter has to exist once super.onCreate returns.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.live_detail);


        initVhall();
        initData();
        initViews();
        initComponents();
    }

    private void initData() {
        mVHallActivityInfo = getIntent().getParcelableExtra(VHALLACTIVITYINFO_EXTRA);
        mActivityId = mVHallActivityInfo.getActivityId();
        enableGain = getIntent().getBooleanExtra(ENABLEGAIN, false);
        mStatus = mVHallActivityInfo.getStatus();
        // Sign-in before entry applies only while the live is running; the presenter's answer
        // comes back through getCheckUserSignResult.
        if (mVHallActivityInfo.getEnableBeforeSign() && "LIVING".equals(mStatus) && !StringUtils.isEmpty(mVHallActivityInfo.getId())) {
            enableBeforeSign = true;
            mPresenter.getCheckUserSign(mVHallActivityInfo.getId());
        }
        // Fetches the latest activity info for the room; the reply reaches setOpenVHallActivity,
        // which redraws the coin area.
        if (mVHallActivityInfo.getRoomId() != null) {
            mPresenter.getOpenVHallActivity(mVHallActivityInfo.getRoomId(), MainApplication.getCorpCode());

        }

        // POLYV verification runs at once so its result is ready before the user taps play; the
        // callback runs on the main thread and only records a status for gotoPlay.
        if ("POLYV".equals(mVHallActivityInfo.getPlatform())) {
            CC.obtainBuilder("biz_live")
                    .setActionName("verify_polyv_login")
                    .setContext(mContext)
                    .addParam("channelId", mVHallActivityInfo.getRoomId())
                    .addParam("password", mVHallActivityInfo.getPassword())
                    .build().callAsyncCallbackOnMainThread(new IComponentCallback() {
                @Override
                public void onResult(CC cc, CCResult result) {
                    if (result.isSuccess()) {
                        mPolyvVerifyStatus = "success";
                    } else {
                        mPolyvVerifyStatus = result.getErrorMessage();
                    }
                }
            });
        }
    }


    private void initViews() {
        mPosterImageView = findViewById(R.id.live_detail_live_poster);
        mReserveTotalTextView = findViewById(R.id.live_detail_reserve_total);
        mCoinTextView = findViewById(R.id.live_detail_coin);
        mDetailLinearLayout = findViewById(R.id.live_detail_operation);
        mBroadcastIconImageView = findViewById(R.id.live_detail_broadcast_icon);
        mWatchCountTextView = findViewById(R.id.live_detail_watch_count);
        mLiveTitleTextView = findViewById(R.id.live_detail_live_title);
        mLiveTimeTextView = findViewById(R.id.live_detail_live_time);
        mLiveSpeakerTextView = findViewById(R.id.live_detail_live_speaker);
        mLiveGuestTextView = findViewById(R.id.live_detail_live_guest);
        mLiveAdminTextView = findViewById(R.id.live_detail_live_admin);
        mShareBtnTextView = findViewById(R.id.live_detail_share_btn);
        mOperationBtnTextView = findViewById(R.id.live_detail_operation_btn);
        mScoreLinearLayout = findViewById(R.id.live_detail_live_score_ll);
        mScoreTextView = findViewById(R.id.live_detail_live_score);
        mBridgeWebView = findViewById(R.id.bwvLiveDetailActivity);
        // This visibility is not final: showDiffInfoBaseOnLiveStatus, which runs later in
        // initComponents, ends by setting the score row again from the activity type.
        if (enableGain) {
            mScoreLinearLayout.setVisibility(View.VISIBLE);
            mScoreTextView.setText(mVHallActivityInfo.getPeriod() + "/" + mVHallActivityInfo.getScore());
        } else {
            mScoreLinearLayout.setVisibility(View.GONE);
        }
        // showCoin runs before showDiffInfoBaseOnLiveStatus. For LIVING and FINISH the later
        // method sets the button text; for WAIT only showCoin sets it.
        showCoin();
    }


    /**
     * Runs after initViews because every step here writes into view fields that initViews bound.
     */
    private void initComponents() {
        initFinishBtn(com.galmetra.android.harvest.R.id.return_btn);
        showLivePoster();
        showDiffInfoBaseOnLiveStatus();
        mLiveTitleTextView.setText(mVHallActivityInfo.getActivityName());
        mLiveAdminTextView.setText(mVHallActivityInfo.getAnchorName());
        String format = getString(R.string.live_format);
        // getStartTime() is unboxed, so the start time must be non-null.
        String toTime = DateUtil.formatDate(mVHallActivityInfo.getStartTime().longValue(), format);
        // Returning true after handing the URL to intent2TbcWeb means a link tapped in the
        // introduction never navigates inside this WebView and opens in the separate web screen
        // instead.
        mBridgeWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ExtensionsKt.intent2TbcWeb(mContext, null, url, null);
                return true;
            }
        });
        mLiveTimeTextView.setText(toTime);
        // The body tag zeroes the page margin and padding, so the HTML sits flush with the layout;
        // an empty introduction shows the shared empty-text string instead.
        if (StringUtils.isEmpty(mVHallActivityInfo.getIntroduction())) {
            mBridgeWebView.loadDataWithBaseURL(null, "<body style=\"margin: 0; padding: 0\">" + ResUtils.INSTANCE.getString(R.string.els_teacher_null), "text/html", "UTF-8", null);
        } else {
            mBridgeWebView.loadDataWithBaseURL(null, "<body style=\"margin: 0; padding: 0\">" + mVHallActivityInfo.getIntroduction(), "text/html", "UTF-8", null);
        }
        address = TbcSharedpreferences.get("address", "");
        initShareBtnClick();
        initOperationBtnClick();

        if ("POLYV".equals(mVHallActivityInfo.getPlatform())) {
            polyvPermission = new PolyvPermission();
            polyvPermission.setResponseCallback(new PolyvPermission.ResponseCallback() {
                @Override
                public void callback() {
                    gotoPlay();
                }
            });
        }

        // Loads guest and speaker names; the reply arrives in showGuest.
        mPresenter.loadGuestData(mVHallActivityInfo.getRoomId(), MainApplication.getCorpCode());
    }


    private void initOperationBtnClick() {

        // The listener sits on the container, and the action comes from the inner button's tag
        // rather than its text; the tag is non-null only after updateOperationButtonStatus has
        // marked the button for sign-in.
        mDetailLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeat taps so the same request or dialog is not started twice.
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                TextView textView = v.findViewById(R.id.live_detail_operation_btn);
                String status = null;
                if (textView.getTag() == null) {
                    status = "";
                } else {
                    status = (String) textView.getTag();
                }
                if ("签到".equals(status)) {
                    // Sign-in type 1 goes through a popup and then face verification, type 2 signs
                    // in directly and type 3 goes through RegulatoryUtil; any other value makes
                    // the tap do nothing.
                    switch (mVHallActivityInfo.getBeforeSignType()) {
                        case 1://人脸识别
                            // The first lambda starts face verification and signs in only when it
                            // succeeds; the second lambda only shows a toast and never signs in.
                            BasePopUtil.INSTANCE.init(mContext).showPopupWindow(() -> {
                                FaceVerificationUtils.callFace(mContext, FaceRecognitionType.FaceRecognitionPCLiveSign, (isSuccess, s) -> {
                                    if (isSuccess) {

                                        mPresenter.getBeforeSign(mVHallActivityInfo.getId(), mContext);
                                    }
                                    return null;
                                });
                                return null;
                            }, () -> {
                                ToastUtils.showShort("60s已到");
                                return null;
                            }, SignType.SIGN);
                            break;
                        case 2:
                            mPresenter.getBeforeSign(mVHallActivityInfo.getId(), mContext);
                            break;
                        case 3:
                            UserInfoBean userInfoBean = GlobalData.getInstance().getUserInfo();
                            // If any identity field is missing or there is no government code, the
                            // regulatory step is skipped and the user is treated as signed in at
                            // once.
                            if (userInfoBean == null || userInfoBean.getIdCardType() == null || userInfoBean.getIdCard() == null || userInfoBean.getUserName() == null || StringUtils.isEmpty(mVHallActivityInfo.getGovernmentCode())) {
                                updateUIAfterSucceedSignIn();
                            } else {
                                // On success the returned ticket is saved before the UI changes,
                                // so the button only flips after saveTicket calls back; the
                                // failure callback closes the screen.
                                RegulatoryUtil.INSTANCE.start(userInfoBean.getIdCardType(), userInfoBean.getUserName(), userInfoBean.getIdCard(), LiveDetailActivity.this.mContext, mVHallActivityInfo.getGovernmentCode(), (s) -> {
                                    mPresenter.saveTicket(mVHallActivityInfo.getGovernmentCode(), s, () -> updateUIAfterSucceedSignIn());
                                    return Unit.INSTANCE;
                                }, () -> {
                                    finish();
                                    return Unit.INSTANCE;
                                });
                            }
                            break;
                    }
                } else {//如果点击的不是签到
                    // The checks run in priority order: an activity the user may start
                    // (getStartAuth) is handled first, then an unpaid priced activity, then
                    // status. For example, a LIVING activity with amount 5 and no reservation goes
                    // to payment, not to the concurrency check.
                    if (mVHallActivityInfo.getStartAuth() != null && mVHallActivityInfo.getStartAuth()) {
                        if ("POLYV".equals(mVHallActivityInfo.getPlatform())) {
                            // POLYV needs runtime permissions first; a grant leads to gotoPlay,
                            // either through the permission callback set in initComponents or
                            // through onRequestPermissionsResult.
                            polyvPermission.applyPermission(LiveDetailActivity.this, PolyvPermission.OperationType.play);
                        } else {
                            mPresenter.getAccessTokenStr(MainApplication.getCorpCode(), "YOUR_APP_KEY", "YOUR_APP_SECRET_KEY");
                        }
                    } else if (mVHallActivityInfo.getAmount() > 0 && !mVHallActivityInfo.isHasReserve()) {
                        // The balance is fetched first; getCoinAmount then shows the toast only when
                        // the price exceeds it. For example, a price of 10 with 10 coins opens the
                        // payment dialog, while a price of 11 shows the toast.
                        mPresenter.getCoinAmount();
                    } else if ("WAIT".equals(mVHallActivityInfo.getStatus())) {
                        ActivityUtils.showShortToast(LiveDetailActivity.this, getString(R.string.live_not_start));
                    } else if ("FINISH".equals(mVHallActivityInfo.getStatus())) {
                        // A finished activity can only be replayed when it has a recording and
                        // replay is enabled; PRIVATE activities ask for a password first.
                        if (mVHallActivityInfo != null && mVHallActivityInfo.getHasRecord() && mVHallActivityInfo.getEnableRecord()) {
                            if ("PRIVATE".equals(mVHallActivityInfo.getViewType())) {
                                showEnterPassWordDialog();
                            } else {
                                enterLiveRoom();
                            }
                        } else {
                            ActivityUtils.showShortToast(LiveDetailActivity.this, getString(R.string.live_broad_finish));
                        }
                    } else if ("LIVING".equals(mVHallActivityInfo.getStatus())) {
                        // Checks the viewer limit before entering; the answer comes back in
                        // checkTotalConcurrent.
                        mPresenter.checkTotalConcurrent(mVHallActivityInfo.getId(), MainApplication.getCorpCode());
                    }
                }
            }
        });
    }

    /**
     * Clearing the tag matters: the next tap on the button then skips the sign-in branch and
     * follows the normal entry path.
     */
    private void updateUIAfterSucceedSignIn() {
        showToast(getString(R.string.live_detail_before_sign_in));
        showOrHidePopUpHint(false);
        mOperationBtnTextView.setText(R.string.live_go);
        mOperationBtnTextView.setTag(null);
        mDetailLinearLayout.setBackgroundColor(ResourcesUtils.getColor(R.color.qtk_index_title));
    }

    @Override
    public void getBeforeSignResult(Boolean data) {
        if (data) {
            updateUIAfterSucceedSignIn();
        } else {
            showToast("签到失败, 请重新签到");
        }
    }

    /**
     * 初始化分享按钮的点击事件
     */
    private void initShareBtnClick() {
        // The share link, title, description and icon are read when the button is tapped, so they
        // follow a replaced info object.
        mShareBtnTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String id = mVHallActivityInfo.getId();
                String roomId = mVHallActivityInfo.getRoomId();
                String title = mVHallActivityInfo.getActivityName();
                String desc = mVHallActivityInfo.getIntroduction();
                String icon_url = mVHallActivityInfo.getPosterUrl();
                // Page link built on AppEnvConstants.host with the activity id and fixed query
                // flags; every share target receives the same URL.
                StringBuilder sb = new StringBuilder().append("http://").append(AppEnvConstants.host).append("/live/myLive/user/toNewLiveView?").append("activityId=").append(id).append("&checked=true").append("&live=NEW_LIVE").append("&status=student");
                LiveShare liveShare = new LiveShare(LiveDetailActivity.this);
                ElsShareDialog sharePop = new ElsShareDialog(LiveDetailActivity.this, new ElsShareDialog.ItemSelectedListener() {
                    @Override
                    public void itemSelected(int select) {
                        // Index 0 and 1 use the two WeChat share methods and 2 uses tsCircleShare
                        // with the room id; any other index does nothing.
                        if (select == 0) {
                            liveShare.wxFriendShare(title, desc, icon_url, sb.toString());
                        } else if (select == 1) {
                            liveShare.wxCircleShare(title, desc, icon_url, sb.toString());
                        } else if (select == 2) {
                            liveShare.tsCircleShare(roomId, icon_url, title, sb.toString(), desc, "live_mobile");
                        }
                    }
                });
                sharePop.show();
            }
        });
    }

    /**
     * <b>description</b> : 展示金币数量
     */
    private void showCoin() {

        // An activity the user may start never shows price or reservation count.
        if (mVHallActivityInfo.getStartAuth() != null && mVHallActivityInfo.getStartAuth()) {
            mCoinTextView.setVisibility(View.GONE);
            mReserveTotalTextView.setVisibility(View.GONE);
        } else {
            if (mVHallActivityInfo.getAmount() > 0) {
                mCoinTextView.setVisibility(View.VISIBLE);
                mReserveTotalTextView.setVisibility(View.VISIBLE);
                mCoinTextView.setText(ResourcesUtils.getString(R.string.live_detail_coin, mVHallActivityInfo.getAmount(), GlobalData.getInstance().getCoinName()));
                // Both branches print the count; a zero count is printed as 0.
                if (mVHallActivityInfo.getReserveTotal() != 0) {
                    mReserveTotalTextView.setText(ResourcesUtils.getString(R.string.live_detail_reserve_total, mVHallActivityInfo.getReserveTotal()));
                } else {
                    mReserveTotalTextView.setText(ResourcesUtils.getString(R.string.live_detail_reserve_total, 0));
                }
                // For a priced WAIT activity this method alone sets the button text, from
                // isHasReserve, so after a payment refresh the text moves to the reserved state.
                if ("WAIT".equals(mVHallActivityInfo.getStatus())) {
                    if (mVHallActivityInfo.isHasReserve()) {
                        mOperationBtnTextView.setText("预约成功");
                    } else {
                        mOperationBtnTextView.setText("预约观看");
                    }
                } else if ("FINISH".equals(mVHallActivityInfo.getStatus())) {
                    // INVISIBLE rather than GONE hides the reservation count but keeps its space
                    // in the layout.
                    mReserveTotalTextView.setVisibility(View.INVISIBLE);
                    if (mVHallActivityInfo != null && mVHallActivityInfo.getHasRecord() && mVHallActivityInfo.getEnableRecord()) {
                    } else {
                    }
                } else if ("LIVING".equals(mVHallActivityInfo.getStatus())) {
                }
            } else {
                // A free WAIT activity gets the not-started text here;
                // showDiffInfoBaseOnLiveStatus does not set text for WAIT.
                if ("WAIT".equals(mVHallActivityInfo.getStatus())) {
                    mOperationBtnTextView.setText(getString(R.string.live_not_start));
                }
                mCoinTextView.setVisibility(View.GONE);
                mReserveTotalTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据直播状态来显示不同信息
     */
    private void showDiffInfoBaseOnLiveStatus() {
        // Users who may start the stream see start or continue labels, with no watch count and no
        // score row; this branch colors the button text view, whereas the other branches mostly
        // color the container.
        if (mVHallActivityInfo.getStartAuth() != null && mVHallActivityInfo.getStartAuth()) {
            mBroadcastIconImageView.setVisibility(View.GONE);
            mWatchCountTextView.setVisibility(View.GONE);
            mOperationBtnTextView.setBackgroundColor(ResourcesUtils.getColor(R.color.qtk_index_title));//文字背景颜色
            mScoreLinearLayout.setVisibility(View.GONE);
            if ("LIVING".equals(mVHallActivityInfo.getStatus())) {
                mOperationBtnTextView.setText(getString(R.string.live_continue_live));
            } else {
                mOperationBtnTextView.setText(getString(R.string.live_start_live));
            }
        } else {
            // WAIT only greys the container and hides counts; the button text comes from showCoin,
            // which ran earlier.
            if ("WAIT".equals(mVHallActivityInfo.getStatus())) {
                mBroadcastIconImageView.setVisibility(View.GONE);
                mWatchCountTextView.setVisibility(View.GONE);
                mDetailLinearLayout.setBackgroundColor(ResourcesUtils.getColor(R.color.app_text_gray));//文字背景颜色
            } else if ("FINISH".equals(mVHallActivityInfo.getStatus())) {//如果是结束状态并且有回看
                if (mVHallActivityInfo != null && mVHallActivityInfo.getHasRecord() && mVHallActivityInfo.getEnableRecord()) {
                    mBroadcastIconImageView.setVisibility(View.GONE);
                    mWatchCountTextView.setVisibility(View.VISIBLE);
                    // A null online count is shown as 0 in each count line below.
                    if (mVHallActivityInfo.getOnLine() != null) {
                        mWatchCountTextView.setText(ResourcesUtils.getString(R.string.live_main_recycler_view_item_watched_count, mVHallActivityInfo.getOnLine()));
                    } else {
                        mWatchCountTextView.setText(ResourcesUtils.getString(R.string.live_main_recycler_view_item_watched_count, 0));
                    }

                    mOperationBtnTextView.setText(getString(R.string.live_watch_back));
                    mDetailLinearLayout.setBackgroundColor(Color.parseColor("#84C2ED"));//文字背景颜色
                } else {
                    mBroadcastIconImageView.setVisibility(View.GONE);
                    mWatchCountTextView.setVisibility(View.VISIBLE);
                    if (mVHallActivityInfo.getOnLine() != null) {
                        mWatchCountTextView.setText(ResourcesUtils.getString(R.string.live_main_recycler_view_item_watched_count, mVHallActivityInfo.getOnLine()));
                    } else {
                        mWatchCountTextView.setText(ResourcesUtils.getString(R.string.live_main_recycler_view_item_watched_count, 0));
                    }

                    // A finished activity without a replay greys the button, the price and the
                    // reservation count to show there is nothing left to open.
                    mOperationBtnTextView.setText(getString(R.string.live_broad_finish));
                    mOperationBtnTextView.setBackgroundColor(ResourcesUtils.getColor(R.color.app_text_gray));//文字背景颜色
                    mCoinTextView.setBackgroundColor(ResourcesUtils.getColor(R.color.app_text_gray));//文字背景颜色
                    mReserveTotalTextView.setBackgroundColor(ResourcesUtils.getColor(R.color.app_text_gray));//文字背景颜色
                }
            } else if ("LIVING".equals(mVHallActivityInfo.getStatus())) { //直播中
                mBroadcastIconImageView.setVisibility(View.GONE);
                mWatchCountTextView.setVisibility(View.VISIBLE);
                if (mVHallActivityInfo.getOnLine() != null) {
                    // LIVING uses the watching-count string, while FINISH uses the watched-count
                    // string.
                    mWatchCountTextView.setText(ResourcesUtils.getString(R.string.live_main_recycler_view_item_watching_count, mVHallActivityInfo.getOnLine()));
                } else {
                    mWatchCountTextView.setText(ResourcesUtils.getString(R.string.live_main_recycler_view_item_watching_count, 0));
                }
                mOperationBtnTextView.setText(R.string.live_go);
                mDetailLinearLayout.setBackgroundColor(ResourcesUtils.getColor(R.color.qtk_index_title));//文字背景颜色
                mScoreLinearLayout.setVisibility(View.VISIBLE);
                mScoreTextView.setText(mVHallActivityInfo.getPeriod() + "/" + mVHallActivityInfo.getScore());
            }
        }

        System.out.println("mVHallActivityInfo.getActivityType()---------->" + mVHallActivityInfo.getActivityType());
        /*判断是否展示考勤信息*/
        if ("COURSE".equals(mVHallActivityInfo.getActivityType())) {
            mScoreLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mScoreLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示直播封面
     */
    private void showLivePoster() {
        // The same default cover serves as placeholder and as error image, so a null or failing
        // poster URL still shows a cover.
        Glide.with(this).load(mVHallActivityInfo.getPosterUrl()).apply(new RequestOptions().placeholder(R.drawable.live_list_item_default_cover).error(R.drawable.live_list_item_default_cover)).into(mPosterImageView);
    }

    @Override
    protected LiveDetailPresenter initPresenter() {
        return new LiveDetailPresenter(this);
    }

    @Override
    public void showGuest(VHallDetailInfo vHallDetailInfo) {
        // Ends the progress shown for the guest request; only the guest name goes through toDBC,
        // and the speaker name is shown as is.
        hideProgress();
        if (StringUtils.isEmpty(vHallDetailInfo.getGuestName())) {
            mLiveGuestTextView.setText(getString(R.string.els_teacher_null));
        } else {
            mLiveGuestTextView.setText(toDBC(vHallDetailInfo.getGuestName()));
        }
        if (StringUtils.isEmpty(vHallDetailInfo.getSpeakerName())) {
            mLiveSpeakerTextView.setText(getString(R.string.els_teacher_null));
        } else {
            mLiveSpeakerTextView.setText(vHallDetailInfo.getSpeakerName());
        }
    }

    @Override
    public void startLive(String broToken) {

        // Does nothing unless a non-empty broadcast token arrives; otherwise it reports the start
        // to the presenter, opens BroadcastActivity and finishes, so Back does not return to this
        // screen.
        if (mVHallActivityInfo != null && !StringUtils.isEmpty(broToken)) {
            mPresenter.startActivity(mVHallActivityInfo.getRoomId(), MainApplication.getCorpCode(), MainApplication.getCurrentUserId());
            Intent intent = new Intent(LiveDetailActivity.this, BroadcastActivity.class);
            Param param = new Param();
            param.liveTitle = mVHallActivityInfo.getActivityName();
            if (mVHallActivityInfo.getActivityId() != null) {
                param.activityId = mVHallActivityInfo.getActivityId();
            } else {
                param.activityId = mActivityId;
            }
            param.broId = mVHallActivityInfo.getRoomId();
            param.broToken = broToken;
            // Fixed broadcast settings: bitrate 500, 10 frames per second, 8 buffer seconds, pixel
            // type 2 and screen orientation 0.
            param.videoBitrate = 500;
            param.videoFrameRate = 10;
            param.bufferSecond = 8;
            param.id = mVHallActivityInfo.getId();
            param.pixel_type = 2;
            param.screenOri = 0;

            intent.putExtra("param", param);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void checkTotalConcurrent(Boolean data) {
        // True means there is room for another viewer; PRIVATE activities still ask for a password
        // before entering.
        if (data) {
            if ("PRIVATE".equals(mVHallActivityInfo.getViewType())) {
                showEnterPassWordDialog();
            } else {
                enterLiveRoom();
            }
        } else {
            showToast(ResourcesUtils.getString(R.string.live_total_concurrent));
        }
    }

    @Override
    public void getCoinAmount(Integer coinAmount) {
        // Pay is allowed when the price is at most the balance, as the toast condition is the same
        // as price greater than balance.
        mCoinAmount = coinAmount;
        if (mVHallActivityInfo.getAmount() >= mCoinAmount && mVHallActivityInfo.getAmount() != mCoinAmount) {
            showToast(GlobalData.getInstance().getCoinName() + "不足，无法支付");
        } else {//如果课程金额大于用户金币数量，则给出提示信息，如果相等则支持支付
            showPayCoinDialog();//点击该按钮进入支付
        }
    }

    @Override
    public void getPayStatus(Boolean payStatus) {
        // The result dialog shows success or failure; only a successful payment refreshes the
        // activity when the user confirms.
        LivePayCoinSussionDialog sussionDialog = new LivePayCoinSussionDialog(LiveDetailActivity.this, payStatus);
        sussionDialog.setOnSureBtnClickListener(new LivePayCoinSussionDialog.OnSureBtnClickListener() {
            @Override
            public void onClick() {
                if (payStatus) {
                    //刷新直播详情信息接口
                    mPresenter.getOpenVHallActivity(mVHallActivityInfo.getRoomId(), MainApplication.getCorpCode());
                }
            }
        });
        sussionDialog.show();
    }

    /**
     * Replaces the whole info object. mStatus, enableBeforeSign and enableGain keep their initData
     * values, and only showCoin's views are redrawn.
     */
    @Override
    public void setOpenVHallActivity(VHallActivityInfo vHallActivityInfo) {
        this.mVHallActivityInfo = vHallActivityInfo;
        showCoin();
    }

    @Override
    public void getCheckUserSignResult(Boolean data) {
        // Type 3 (regulatory) sign-in is always offered, whatever the server reports, by treating
        // the user as not signed in.
        if (mVHallActivityInfo.getBeforeSignType() == 3) {
            data = false;
        }
        updateOperationButtonStatus(data);
        // The hint slides in only when sign-in is required and has not been done;
        // updateUIAfterSucceedSignIn slides it out again.
        if (enableBeforeSign && !data) {
            showOrHidePopUpHint(true);
        }
    }

    /**
     * Does nothing when enableBeforeSign is false, so activities without sign-in keep the text set
     * by showCoin and showDiffInfoBaseOnLiveStatus.
     */
    private void updateOperationButtonStatus(Boolean data) {
        if (enableBeforeSign && !data) {
            mOperationBtnTextView.setText(R.string.sign);
            // This tag is the value the container's click handler compares against to pick the
            // sign-in branch.
            mOperationBtnTextView.setTag("签到");
            mDetailLinearLayout.setBackgroundColor(ResourcesUtils.getColor(R.color.qtk_index_title_sign_in));
        } else if (enableBeforeSign) {
            mOperationBtnTextView.setText(R.string.live_go);
            mDetailLinearLayout.setBackgroundColor(ResourcesUtils.getColor(R.color.qtk_index_title));
        }
    }

    private void showOrHidePopUpHint(Boolean isShow) {
        ConstraintLayout hintContainer = findViewById(R.id.clLiveDetailHintContainer);
        TextView hintTextView = findViewById(R.id.tvLiveDetailHintText);
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning the container's current constraints first means only the hint's top anchor
        // changes.
        constraintSet.clone(hintContainer);
        if (isShow) {
            // Anchoring the hint's top to the parent's top brings it into view; clearing that
            // anchor lets its other layout constraints place it.
            constraintSet.connect(hintTextView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        } else {
            constraintSet.clear(hintTextView.getId(), ConstraintSet.TOP);
        }
        Transition changeBounds = new ChangeBounds();
        changeBounds.setInterpolator(new OvershootInterpolator());
        // beginDelayedTransition must run before applyTo so the constraint change is animated with
        // a bounds change that overshoots.
        TransitionManager.beginDelayedTransition(hintContainer, changeBounds);
        constraintSet.applyTo(hintContainer);
    }

    private void showPayCoinDialog() {
        // The dialog shows the balance stored by getCoinAmount; confirming asks the presenter to
        // reserve, and the outcome arrives in getPayStatus.
        LivePayCoinDialog dialog = new LivePayCoinDialog(LiveDetailActivity.this, mVHallActivityInfo, String.valueOf(mCoinAmount));
        dialog.setOnSureBtnClickListener(new LivePayCoinDialog.OnSureBtnClickListener() {
            @Override
            public void onClick() {
                // Without an activity id, confirming does nothing.
                if (mVHallActivityInfo.getId() != null) {
                    mPresenter.saveActivityReserve(mVHallActivityInfo.getId());
                }
            }
        });
        dialog.show();
    }

    private void showEnterPassWordDialog() {
        // Confirming the dialog goes straight to enterLiveRoom; no password check is made in this
        // class.
        LivePasswordDialog dialog = new LivePasswordDialog(LiveDetailActivity.this, mVHallActivityInfo);
        dialog.setOnSureBtnClickListener(new LivePasswordDialog.OnSureBtnClickListener() {
            @Override
            public void onClick() {
                enterLiveRoom();
            }
        });
        dialog.show();
    }

    /**
     * Only LIVING and FINISH statuses do anything. VHALL opens WatchActivity with a Param, while
     * POLYV hands the whole info object as JSON to the biz_live component, and the Param is then
     * unused.
     */
    private void enterLiveRoom() {
        Param param = new Param();
        if ("LIVING".equals(mVHallActivityInfo.getStatus())) {
            if ("VHALL".equals(mVHallActivityInfo.getPlatform())) {
                param.watchId = mVHallActivityInfo.getRoomId();
                param.liveTitle = mVHallActivityInfo.getActivityName();
                param.userName = MainApplication.getUserName();
                // This is the SDK id stored by login; if login has not finished yet, it is
                // whatever MainApplication held before.
                param.userVhallId = MainApplication.user_vhall_id;
                param.bufferSecond = 6;
                param.pixel_type = 1;
                param.screenOri = 0;
                param.videoFrameRate = 10;
                param.videoBitrate = 500;
                // watch_type 1 marks live viewing; live viewing also carries the random sign-in
                // settings and government code.
                param.watch_type = 1;
                param.id = mVHallActivityInfo.getId();
                param.liveType = mVHallActivityInfo.getLiveType();
                param.summary = mVHallActivityInfo.getIntroduction();
                param.enableRandomSign = mVHallActivityInfo.getEnableRandomSign();
                param.randomSignType = mVHallActivityInfo.getRandomSignType();
                param.governmentCode = mVHallActivityInfo.getGovernmentCode();
                Intent intent = new Intent(LiveDetailActivity.this, WatchActivity.class);
                intent.putExtra("param", param);
                startActivity(intent);
            } else if ("POLYV".equals(mVHallActivityInfo.getPlatform())) {
                CC.obtainBuilder("biz_live")
                        .setActionName("login_intent_polyv_login_activity")
                        .setParamWithNoKey(GsonUtils.toJson(mVHallActivityInfo))
                        .setContext(mContext)
                        .build().call();
            }
        } else if ("FINISH".equals(mVHallActivityInfo.getStatus())) {
            if (mVHallActivityInfo.getEnableRecord() && "VHALL".equals(mVHallActivityInfo.getPlatform())) {
                // Reports the replay to the presenter with the stored address before opening the
                // player.
                mPresenter.watchLiveRecord(mVHallActivityInfo.getRoomId(), address, "1");

                param.watchId = mVHallActivityInfo.getRoomId();
                param.liveTitle = mVHallActivityInfo.getActivityName();
                param.userName = MainApplication.getUserName();
                param.userVhallId = MainApplication.user_vhall_id;
                param.bufferSecond = 6;
                param.pixel_type = 1;
                param.screenOri = 0;
                param.videoFrameRate = 10;
                param.videoBitrate = 500;
                // watch_type 2 marks replay, and random sign-in is always off for replays.
                param.watch_type = 2;
                param.id = mVHallActivityInfo.getId();
                param.liveType = mVHallActivityInfo.getLiveType();
                param.summary = mVHallActivityInfo.getIntroduction();
                param.enableRandomSign = false;
                Intent intent = new Intent(LiveDetailActivity.this, WatchActivity.class);
                intent.putExtra("param", param);
                startActivity(intent);
            } else if (mVHallActivityInfo.getEnableRecord() && "POLYV".equals(mVHallActivityInfo.getPlatform())) {
                CC.obtainBuilder("biz_live")
                        .setActionName("login_intent_polyv_login_activity")
                        .setParamWithNoKey(GsonUtils.toJson(mVHallActivityInfo))
                        .setContext(mContext)
                        .build().call();
            }
        }
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTransparentForImageView(this, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 将字符串中的全角字符转换为半角字符
     */
    private String toDBC(String input) {
        // Works on a copy of the characters, so the input string is not changed.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the full-width space, and it becomes an ASCII space (32).
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // The range 65281 to 65374 holds the full-width forms of the printable ASCII
            // characters; subtracting 65248 maps them back. For example, a full-width 'A' (65313)
            // becomes 65 ('A'), while 65280 itself is left unchanged.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    private void initVhall() {
        login(MainApplication.getCurrentUserId(), "000000");
    }

    /**
     * The login is asynchronous: on success it stores the SDK user id in
     * MainApplication.user_vhall_id for enterLiveRoom, and on error it only logs, leaving that
     * value untouched.
     */
    private void login(String userId, String userPwd) {
        VhallSDK.login(userId, userPwd, new UserInfoDataSource.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (userInfo != null) {
                    MainApplication.user_vhall_id = userInfo.user_id;
                    System.out.println("user_vhall_id--------》" + userInfo.user_id);
                }
            }

            @Override
            public void onError(int errorCode, String errorReason) {
                LogUtil.debug("VHallLiveMainActivity", "errorCode:" + errorCode + " errorReason:" + errorReason);
            }
        });
    }

    @Override
    public void showProgress() {
        super.showProgress();
        // The progress dialog cannot be dismissed by tapping outside it, so it stays until
        // hideProgress.
        progressBar.setCanceledOnTouchOutside(false);
    }

    /** 权限申请返回结果 */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // A granted permission goes on to gotoPlay; otherwise the POLYV helper shows its follow-up
        // prompt.
        if (polyvPermission.operationHasPermission(requestCode)) {
            gotoPlay();
        } else {
            polyvPermission.makePostRequestSnack();
        }
    }


    private void gotoPlay() {

        // Streaming starts only after the POLYV verification from initData has reported success;
        // the screen then finishes. Before that result arrives, or after a failure, the stored
        // status is toasted instead.
        if ("success".equals(mPolyvVerifyStatus)) {
            CC.obtainBuilder("biz_live")
                    .setActionName("create_polyv_live_streaming")
                    .setContext(mContext)
                    .addParam("channelId", mVHallActivityInfo.getRoomId())
                    .addParam("password", mVHallActivityInfo.getPassword())
                    .build().call();
            finish();
        } else {
            ToastUtils.showShort(mPolyvVerifyStatus);
        }
    }
}
