/*
 * Builds the live-broadcast home screen: three swipeable pages for live, upcoming and finished
 * broadcasts, plus search, sort and an optional create-broadcast entry. onCreate first registers
 * the current user with the live service and logs in to the VhallSDK, then binds views, and only
 * then wires listeners and the pager, because those steps read the bound view fields. The status
 * field is shared by the tab clicks, the page listener and the sort popup. It always names the
 * list on screen, so a chosen sort order reaches the matching fragment.
 */
package com.galmetra.android.defaults.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.app.utils.LogUtil;
import com.galmetra.android.defaults.app.utils.ResourcesUtils;
import com.galmetra.android.defaults.live.adapter.LiveMainViewPagerAdapter;
import com.galmetra.android.defaults.live.api.VHallLiveService;
import com.galmetra.android.defaults.live.domain.VHallUser;
import com.galmetra.android.defaults.live.util.UmengStatistics;
import com.galmetra.android.defaults.live.view.LiveMainOrderPop;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.button.TbcImgButton;
import com.galmetra.lib.base.utils.FunctionName;
import com.galmetra.lib.base.utils.FunctionReleaseUtils;
import com.vhall.business.VhallSDK;
import com.vhall.business.data.UserInfo;
import com.vhall.business.data.source.UserInfoDataSource;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;

/**
 * 直播首页
 * 直播tab：正在直播，直播预告，直播回顾
 */
public class LiveMainActivity extends BaseAppCompatActivity {
    private TextView       mTitleTv;
    private String         mTitle;
    private ViewPager      viewPager;
    private TbcImgButton   searchLiveBtn;
    private TbcImgButton   orderLiveBtn;
    private ImageView createLiveBtn;
    private TextView       broadcastScopeTitle;
    private LinearLayout   broadcastScopeLl;
    private ImageView      broadcastCursor;
    private TextView       willScopeTitle;
    private LinearLayout   willScopeLl;
    private ImageView      willCursor;
    private TextView       finishScopeTitle;
    private LinearLayout   finishScopeLl;
    private ImageView      finishCursor;
    /**
     * Starts as LIVING to match page 0, which the pager shows first; the tab click listeners and
     * onPageSelected keep it in step afterwards.
     */
    private String         status       = "LIVING";
    private static final int BAIDU_READ_PHONE_STATE = 100;
    /**
     * Fragments are kept in fields so the sort popup callback can call updateData on the right
     * one; they are only assigned in initViewPager.
     */
    LiveBroadcastFragment liveBroadcastFragment;
    LiveWillFragment liveWillFragment;
    LiveFinishFragment liveFinishFragment;
    private LiveMainOrderPop mLiveMainOrderPop;
    private LinearLayout live_main_create_live_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records a view event each time the screen is created, before any layout work.
        UmengStatistics umengStatistics = new UmengStatistics(this);//友盟事件统计
        umengStatistics.recordEvent("VhallLiveView");
        setContentView(R.layout.live_main);
        // initViews must run before initComponents, since initCreateLiveBtn and initTabs
        // dereference the buttons and tab views it looks up; reversing them would throw a
        // NullPointerException.
        initData();
        initVhall();
        initViews();
        initComponents();
    }
    private void initData() {
        // May be null when the launching intent carries no such extra; initComponents then keeps
        // the layout's own title text.
        mTitle = getIntent().getStringExtra("model_name");
    }

    private void initComponents() {
        initFinishBtn(com.galmetra.android.harvest.R.id.return_btn);
        mTitleTv = (TextView) findViewById(R.id.live_main_title_tv);
        if (StringUtils.isNotEmpty(this.mTitle)) {
            mTitleTv.setText(mTitle);
        }
        initCreateLiveBtn();//初始化创建直播按钮
        initTabs();
        initViewPager();
    }
    /**
     * 是否有创建直播的图标 读取配置
     */
    private void initCreateLiveBtn() {
        // The create button is only made visible and clickable when the feature flag is released;
        // otherwise its visibility is left as the layout declares it.
        if(FunctionReleaseUtils.isReleaseFunction(FunctionName.ENABLE_CREATE_LIVE)){
            createLiveBtn.setVisibility(View.VISIBLE);
            createLiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengStatistics umengStatistics = new UmengStatistics(LiveMainActivity.this);//友盟事件统计
                    umengStatistics.recordEvent("live_create");
                    Intent intent = new Intent();
                    intent.setClass(LiveMainActivity.this, CreateLiveActivity.class);
                    startActivity(intent);
                }
            });
        }
        // The search button is wired whatever the flag says, so search is always reachable.
        searchLiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //搜索点击的时候。
                Intent intent = new Intent();
                intent.setClass(LiveMainActivity.this, LiveSearchAcitivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化所有 views
     */
    private void initViews() {
        live_main_create_live_ll=(LinearLayout) findViewById(R.id.live_main_create_live_ll);
        createLiveBtn = (ImageView) findViewById(R.id.live_main_create_live_btn);
        orderLiveBtn = (TbcImgButton) findViewById(com.galmetra.android.harvest.R.id.live_main_order_live_btn);
        searchLiveBtn = (TbcImgButton) findViewById(com.galmetra.android.harvest.R.id.live_main_search_live_btn);

        broadcastScopeLl = (LinearLayout) findViewById(com.galmetra.android.harvest.R.id.live_main_broadcast_scope_ll);
        broadcastScopeTitle = (TextView) findViewById(com.galmetra.android.harvest.R.id.live_main_broadcast_scope);
        broadcastCursor = (ImageView) findViewById(com.galmetra.android.harvest.R.id.live_main_broadcast_cursor);
        willScopeLl = (LinearLayout) findViewById(com.galmetra.android.harvest.R.id.live_main_will_scope_ll);
        willScopeTitle = (TextView) findViewById(com.galmetra.android.harvest.R.id.live_main_will_scope);
        willCursor = (ImageView) findViewById(com.galmetra.android.harvest.R.id.live_main_will_cursor);
        finishScopeLl = (LinearLayout) findViewById(com.galmetra.android.harvest.R.id.live_main_finish_scope_ll);
        finishScopeTitle = (TextView) findViewById(com.galmetra.android.harvest.R.id.live_main_finish_scope);
        finishCursor = (ImageView) findViewById(com.galmetra.android.harvest.R.id.live_main_finish_cursor);
        viewPager = (ViewPager) findViewById(com.galmetra.android.harvest.R.id.live_main_view_pager);
    }

    /**
     *点击排序按钮
     */
    private void showOrderPop() {
        // A new popup is built on every click and given the current status, so it opens for the
        // list the user is looking at.
        mLiveMainOrderPop = new LiveMainOrderPop(this, status);
        mLiveMainOrderPop.setLiveOrderByOnClickListener(new LiveMainOrderPop.LiveOrderByOnClickListener() {
            @Override
            public void setOrderValue(int orderValue, String status) {
                // The popup hands the status back. LIVING goes to the live fragment, WAIT to the
                // upcoming fragment, and any other value, including FINISH, to the finished
                // fragment.
                if (status.compareTo("LIVING") == 0) {//正在直播列表
                    liveBroadcastFragment.updateData(orderValue);
                } else if (status.compareTo("WAIT") == 0) {//直播预告列表
                    liveWillFragment.updateData(orderValue);
                } else {//直播回顾列表
                    liveFinishFragment.updateData(orderValue);
                }
                mLiveMainOrderPop.dismiss();
            }
        });
        mLiveMainOrderPop.showPopupWindow();
    }

    /**
     * 初始化tab
     */
    private void initTabs() {
        broadcastScopeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is set directly as well as in onPageSelected, because ViewPager only
                // fires onPageSelected when the page actually changes. Clicking the tab that is
                // already shown therefore does not trigger it.
                viewPager.setCurrentItem(0);
                status = "LIVING";
            }
        });
        willScopeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                status = "WAIT";
            }
        });
        finishScopeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
                status = "FINISH";
            }
        });
        orderLiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrderPop();

            }
        });
    }
    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // The order added here fixes the page positions: 0 live, 1 upcoming, 2 finished. The tab
        // click indices and onPageSelected branches rely on this order.
        ArrayList<Fragment> fragments = new ArrayList<>();
        liveBroadcastFragment = LiveBroadcastFragment.newInstance();
        liveWillFragment = LiveWillFragment.newInstance();
        liveFinishFragment = LiveFinishFragment.newInstance();
        fragments.add(liveBroadcastFragment);
        fragments.add(liveWillFragment);
        fragments.add(liveFinishFragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        LiveMainViewPagerAdapter pagerAdapter = new LiveMainViewPagerAdapter(fragmentManager, fragments);
        viewPager.setAdapter(pagerAdapter);
        // The gap between pages while swiping is given in pixels.
        viewPager.setPageMargin(50);
        viewPager.setCurrentItem(0);
        // The listener is added after setCurrentItem(0), so no onPageSelected fires for the first
        // page at start-up. The initial tab look therefore comes from the layout.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Exactly one tab is styled as checked and the other two as unchecked, and status
                // follows the page. Positions outside 0 to 2 change nothing.
                if (position == 0) {
                    tabChecked(broadcastScopeTitle, broadcastCursor);
                    tabUnChecked(willScopeTitle, willCursor);
                    tabUnChecked(finishScopeTitle, finishCursor);
                    status = "LIVING";
                } else if (position == 1) {
                    tabUnChecked(broadcastScopeTitle, broadcastCursor);
                    tabChecked(willScopeTitle, willCursor);
                    tabUnChecked(finishScopeTitle, finishCursor);
                    status = "WAIT";
                } else if (position == 2) {
                    tabUnChecked(broadcastScopeTitle, broadcastCursor);
                    tabUnChecked(willScopeTitle, willCursor);
                    tabChecked(finishScopeTitle, finishCursor);
                    status = "FINISH";
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * tab选中状态
     * @param titleTextView tab的标题
     * @param cursorImageView tab的光标
     */
    private void tabChecked(TextView titleTextView, ImageView cursorImageView) {
        titleTextView.setTextColor(ResourcesUtils.getColor(R.color.live_main_tab_checked_text_color));
        // Fake bold thickens the stroke through the Paint, without swapping in a bold typeface.
        titleTextView.getPaint().setFakeBoldText(true);
        cursorImageView.setVisibility(View.VISIBLE);
    }

    /**
     * tab非选中状态
     * @param titleTextView tab的标题
     * @param cursorImageView tab的光标
     */
    private void tabUnChecked(TextView titleTextView, ImageView cursorImageView) {
        titleTextView.setTextColor(ResourcesUtils.getColor(R.color.live_main_tab_unchecked_text_color));
        titleTextView.getPaint().setFakeBoldText(false);
        // INVISIBLE rather than GONE keeps the cursor's space, so the tab height does not jump
        // when selection moves.
        cursorImageView.setVisibility(View.INVISIBLE);
    }

    private void initVhall() {
        // 绑定用户信息
        VHallUser user = new VHallUser();
        user.setUserId(MainApplication.getCurrentUserId());
        user.setHead(MainApplication.getFaceUrl());
        user.setName(MainApplication.getUserInfo().getUserName());
        user.setPhone(MainApplication.getUserInfo().getMobile());
        VHallLiveService service=ServiceManager.getService(VHallLiveService.class);
        Observable<Void> updateUser = service.updateUser(user,MainApplication.getCorpCode());
        // The update is fire-and-forget: all three observer callbacks are empty, so its result and
        // any error are dropped here.
        updateUser
                .compose(RxJavaUtil.<Void>applySchedulersAndHandleError())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onNext(Void model) {
                    }
                });
        // Login starts right away rather than after updateUser completes, so the two requests run
        // independently with no ordering between them.
        login(MainApplication.getCurrentUserId(),"000000");

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * 登录微吼
     *
     * @param userId   用户id
     * @param roomPass 房间密码
     */
    private void login(String userId, String roomPass) {
        VhallSDK.login(userId, roomPass, new UserInfoDataSource.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfo data) {
                // On success the service's user id is stored in a static MainApplication field for
                // use elsewhere. A null result leaves that field unchanged.
                if(data!=null){
                    MainApplication.user_vhall_id = data.user_id;
                    LogUtil.debug("user_vhall_id--------》",data.user_id);
                }
            }

            @Override
            public void onError(int errorCode, String reason) {
                // A failed login is only logged; the screen stays usable, and
                // MainApplication.user_vhall_id keeps its previous value.
                LogUtil.debug("VHallLiveMainActivity","errorCode:" + errorCode + " errorReason:" + reason);
            }
        });
    }


}
