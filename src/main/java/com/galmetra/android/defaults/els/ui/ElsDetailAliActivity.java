/*
 * Plays a course's videos with chapter list, progress saving and study-time rules. The flow runs
 * one way: the presenter delivers chapters to showAliChapterList, which asks for study records.
 * showStudyRecordList then picks the item and start position and requests playback credentials.
 * showVideoPlayAuth configures the player and starts the anti-cheat countdown and rule listener.
 * Player callbacks reach the activity through weakly held static listeners. A repeating timer and
 * the completion, pause and close paths save progress through the presenter, sharing fields such
 * as resourceId, recordId, currentPosition and timeToFinish.
 */
package com.galmetra.android.defaults.els.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.alivc.listener.OnChangeQualityListener;
import com.galmetra.android.defaults.alivc.utils.FixedToastUtils;
import com.galmetra.android.defaults.alivc.widget.AliyunVodPlayerView;
import com.galmetra.android.defaults.app.business.base.BaseMVPActivity;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.utils.AppCommonUtil;
import com.galmetra.android.defaults.els.adapter.ElsAliChapterListAdapter;
import com.galmetra.android.defaults.els.domain.AliChapterInfo;
import com.galmetra.android.defaults.els.domain.AliVideoInfo;
import com.galmetra.android.defaults.els.domain.AliplayAuthInfo;
import com.galmetra.android.defaults.els.domain.AliplayRecordInfo;
import com.galmetra.android.defaults.els.presenter.ElsDetailAliPresenter;
import com.galmetra.android.defaults.els.util.ElsPlayUtil;
import com.galmetra.android.defaults.els.util.ElsRegulatoryRecordUtils;
import com.galmetra.android.defaults.els.util.StudyLogUtils;
import com.galmetra.android.defaults.els.view.ElsDetailAliView;
import com.galmetra.android.defaults.els.widget.CustomExpandableListView;
import com.galmetra.android.mc.comp.listview.TbcFastClickUtil;
import com.galmetra.lib.base.ExtensionsKt;
import com.galmetra.lib.base.GlobalData;
import com.galmetra.lib.base.bean.EventFinishCourseAct;
import com.galmetra.lib.base.bean.UserInfoBean;
import com.galmetra.lib.base.constant.CommonConstant;
import com.galmetra.lib.base.constant.WebBizConstant;
import com.galmetra.lib.base.dao.AppRemoteDatabase;
import com.galmetra.lib.base.dao.CourseStudyRecordBean;
import com.galmetra.lib.base.utils.LoadingUtils;
import com.galmetra.lib.base.utils.PreventCheatIntervalUtil;
import com.galmetra.lib.base.utils.WebUrlUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程详情
 *
 */
public class ElsDetailAliActivity extends BaseMVPActivity<ElsDetailAliPresenter>
		implements ElsDetailAliView {
	/**
	 * 播放组件
	 */
	@BindView(R.id.els_detail_alivcplayer)
	AliyunVodPlayerView mAliyunVodPlayerView;
	/**
	 * 返回
	 */
	@BindView(R.id.els_detail_cover_back)
	ImageView mElsDetailCoverBack;
	/**
	 * 封面rl
	 */
	@BindView(R.id.els_detail_cover_rl)
	RelativeLayout mElsDetailCoverRl;
	/**
	 * 封面图片
	 */
	@BindView(R.id.els_detail_course_cover_img)
	ImageView mElsDetailCourseCoverImg;
	/**
	 * 阿里视频列表
	 */
	@BindView(R.id.els_detail_alivc_list)
	CustomExpandableListView mElsDetailAlivcList;
	/**
	 * Adapter
	 */
	private ElsAliChapterListAdapter mElsAliChapterListAdapter;
	/**
	 * 课程的所有章节列表
	 */
	private List<AliChapterInfo> mAliChapterInfos;
	/**
	 * 当前观看的视频位置
	 */
	private int currentVideoPosition = 0;
	/**
	 * 当前选中第几章节
	 */
	private int currentSelectGroupPosition = 0;
	/**
	 * 当前课程信息
	 */
	private ElsCourseInfo mCourseInfo;
	/**
	 * 创建课程的企业code
	 */
	private String providerCorpCode = null;
	/**
	 * 源课程id
	 */
	private String sourceId = null;
	/**
	 * 课程id
	 */
	private String courseId = null;
	/**
	 * 课程封面
	 */
	private String coverPath = null;
	/**
	 * 允许高速播放
	 */
	private boolean allowHighSpeed = false;
	/**
	 * 是否允许拖动
	 */
	private boolean allowDrag = false;
	/**
	 * toast是否显示
	 */
	private boolean isShow = false;
	/**
	 * 当前播放的资源id
	 */
	private String resourceId = null;
	/**
	 * 当前播放的资源类型
	 */
	private String resourceType = null;
	/**
	 * 当前播放的时长
	 */
	private long currentStudyTime = 0;
	/**
	 * 当前播放的视频名称
	 */
	private String resourceName = null;
	/**
	 * 当前资源的关联id，用于获取播放凭证
	 */
	private String resourceRelId = null;
	/**
	 * 当前学习记录id
	 */
	private String recordId = null;
	/**
	 * 当前是否在播放视频
	 */
	private boolean isVideoplay = false;
	/**
	 * 章节id
	 */
	private String chapterId = null;
	/**
	 * 播放起始进度
	 */
	private Integer currentPosition = -1;
	/**
	 * 达到完成所需的播放时长
	 */
	private Integer timeToFinish = 0;
	/**
	 * 非视频资源首次展示时不跳转网页
	 */
	private boolean isFirst = false;
	/**
	 * Set true in showVideoPlayAuth and cleared in changeStudyStatus. It gates the time-to-finish
	 * listener and onCompletion, so an item is marked as studied once per loaded video.
	 */
	private boolean needUpdata = false;
	/**
	 * 是否允许显示画质切换隐藏按钮
	 */
	private Boolean isShowVidResButton;
	/**
	 * Period of the progress timer started in onCreate: 10 seconds in debug mode, 60 seconds
	 * otherwise.
	 */
	private int delayMills = CommonConstant.getDebugMode() ? 10 * 1000 : 60 * 1000;
	/**
	 * Set true by switchPlayerState when the player is toggled by code; cleared in onStop if the
	 * player was still playing. The negated value is what onResume passes to the player view.
	 */
	private boolean isManualSwitchPlayerState = false;
	/**
	 * Guards destroyPlayerAndFinish. The back button, onPause while finishing and onDestroy all
	 * call it, and only the first call that finds the player view does the work.
	 */
	private boolean isDestroyed = false;

	@Override
	protected ElsDetailAliPresenter initPresenter() {
		return new ElsDetailAliPresenter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Player listeners are attached before initData sends the first presenter request, so they
		// are in place whenever a video is loaded.
		super.onCreate(savedInstanceState);
		AppCommonUtil.addWindowFlagSecure(getWindow(), "up_my_course");
		setContentView(R.layout.els_detail_ali_activity);
		// Starts empty so the field is never null before showAliChapterList replaces it with the
		// server list.
		mAliChapterInfos = new ArrayList<AliChapterInfo>();
		initAliyunPlayerView();
		initData();
		
		//沉浸式状态栏
		ImmersionBar.with(this)
				.titleBar(R.id.titlebar)
				.init();

		// This runnable re-posts itself every delayMills until the views are unbound on destroy,
		// whether or not the player is playing. Only ticks that happen during playback are
		// counted.
		mAliyunVodPlayerView.postDelayed(new Runnable() {
			// Counts only ticks that found the player playing, and is never reset. With the
			// 60-second period, every fifth such tick (5, 10, 15…) also saves to the cloud; the
			// ticks between save only locally.
			int count = 0;

			@Override
			public void run() {
				// Becomes null once the views are unbound, which ends the re-posting chain.
				if (mAliyunVodPlayerView == null) {
					return;
				}
				if (mAliyunVodPlayerView.isPlaying()) {
					count += 1;
					boolean needSaveToCloud = (count % 5) == 0;
					updateCourseRecord(needSaveToCloud);
				}
				mAliyunVodPlayerView.postDelayed(this, delayMills);
			}
		}, delayMills);

		// Unregistered in onDestroy; delivers EventFinishCourseAct, which the anti-cheat logout
		// callback in showVideoPlayAuth posts.
		EventBus.getDefault().register(this);
	}
	
	private void initData() {
		// The starting intent must carry a serializable "courseInfo"; without it the next line
		// throws a NullPointerException.
		mCourseInfo = (ElsCourseInfo) getIntent().getSerializableExtra("courseInfo");
		providerCorpCode = mCourseInfo.getCreateCorpCode();
		courseId = mCourseInfo.getId();
		sourceId = mCourseInfo.getSourceCourseId();
		// The cover is left empty when the path is null or empty, or when the default-cover flag
		// is null or true. A custom path is used only when the flag is false.
		if (mCourseInfo.getCoverPath() == null || StringUtils.isEmpty(mCourseInfo.getCoverPath())
				|| mCourseInfo.getDefaultCover() == null || mCourseInfo.getDefaultCover()) {
			coverPath = "";
		} else {
			coverPath = mCourseInfo.getCoverPath();
		}
		// Starts the load chain. Its result is expected back in showAliChapterList, which then
		// requests the study records.
		mPresenter.getCourseInfo(sourceId, courseId, providerCorpCode);
		mElsDetailCoverBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				destroyPlayerAndFinish();
			}
		});
		mElsAliChapterListAdapter = new ElsAliChapterListAdapter(this);
		mElsDetailAlivcList.setAdapter(mElsAliChapterListAdapter);
		// Only items with a resourceRelId react to a click; others, and fast double clicks, are
		// ignored.
		mElsAliChapterListAdapter.setOnScoItemClickListener(aliVideoInfo -> {
			if (TbcFastClickUtil.isFastDoubleClick()) {
				return;
			}
			//如果播放的是视频 先更新学习记录
			if (aliVideoInfo.getResourceRelId() != null) {
				// Saves the item being left, with a cloud save, before the fields below switch to
				// the new item.
				if (isVideoplay) {
					updateCourseRecord(true);
				}
				currentVideoPosition = mElsAliChapterListAdapter.getCurrentSelectChildPosition();
				currentSelectGroupPosition = mElsAliChapterListAdapter.getCurrentSelectGroupPosition();
				// The adapter reports -1 when nothing is selected; both indexes are clamped to 0
				// so the list lookups below stay in range.
				currentVideoPosition = currentVideoPosition <= -1 ? 0 : currentVideoPosition;
				currentSelectGroupPosition = currentSelectGroupPosition <= -1 ? 0 : currentSelectGroupPosition;
				resourceId = aliVideoInfo.getResourceId();
				resourceType = aliVideoInfo.getResourceType();
				resourceRelId = aliVideoInfo.getResourceRelId();
				resourceName = aliVideoInfo.getResourceName();
				chapterId = mAliChapterInfos.get(currentSelectGroupPosition).getChapterId();
				// resourceId is now set, so showStudyRecordList looks up the record of this item
				// instead of the latest one.
				mPresenter.getStudyRecordList(courseId, sourceId, providerCorpCode);
				// With isFirst true, a non-video item chosen here opens its web page in
				// showStudyRecordList.
				isFirst = true;
			}
		});
	}
	
	private void initAliyunPlayerView() {
		// keep screen on
		mAliyunVodPlayerView.setKeepScreenOn(true);
	
		// 设置缓存路径
		String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath() +"/test_save_cache";
		//配置边播边缓存（此处关闭）
		mAliyunVodPlayerView.setPlayingCache(
				false,
				sdDir,
				60 * 60 /*时长, s */,
				300 /*大小，MB*/);
		//关闭循环播放
		mAliyunVodPlayerView.setCirclePlay(false);
		//设置后自动播放
		mAliyunVodPlayerView.setAutoPlay(true);
		
		/**
		 * 播放器的回调
		 * */
		// 播放结束监听
		mAliyunVodPlayerView.setOnCompletionListener(new MyCompletionListener(this));
		// 播放达到完成时长监听, 更新视频播放记录
		mAliyunVodPlayerView.setTimeToFinishListener(new MyTimeToFinishListener(this));
		// 播放暂停和播放的监听
		mAliyunVodPlayerView.setOnPlayStateBtnClickListener(new MyPlayStateBtnClickListener(this));
		// 拖动播放响应监听
		mAliyunVodPlayerView.setOnSeekStartListener(new MySeekShowToastListener(this));
		// 播放速度切换监听
		mAliyunVodPlayerView.setOnSpeedChangeListener(speed -> {
			// The log bean may not exist yet; the speed is then not attached, but the change is
			// still logged.
			if (StudyLogUtils.logBean != null) {
				StudyLogUtils.logBean.setMark(speed);
			}
			StudyLogUtils.saveStudyLog("SPEED_CHANGE");
		});

		mAliyunVodPlayerView.setOnChangeQualityListener(new MyChangeQualityListener(this));
		mAliyunVodPlayerView.setOnErrorListener(info -> {
			Logger.t("AliyunVodPlayerErrorListener")
					.d("errorInfo = " + info);
			// Only this error code triggers a credential refresh for the current resourceRelId.
			// Other errors are only logged. The new credentials come back through
			// refreshVideoPlayAuth.
			if (ErrorCode.ERROR_SERVER_POP_UNKNOWN.equals(info.getCode())) {
				//自动刷新playAuth
				mPresenter.refreshVideoPlayAuth(resourceRelId);
			}
		});
		//playAuth过期时重新获取，然后resetPlayAuth
		mAliyunVodPlayerView.setOnTimeExpiredErrorListener(
				() -> mPresenter.refreshVideoPlayAuth(resourceRelId));
	}
	//**********************播放器回调 开始******************************

	private static class MySeekShowToastListener implements AliyunVodPlayerView.OnSeekShowToastListener {
		/**
		 * Each listener class holds the activity weakly so the player view does not keep a
		 * finished activity reachable. Once the activity is collected, callbacks are dropped.
		 */
		WeakReference<ElsDetailAliActivity> weakReference;
		MySeekShowToastListener(ElsDetailAliActivity activity){
			weakReference = new WeakReference<>(activity);
		}
		
		@Override
		public void onSeekShowToast() {
			ElsDetailAliActivity activity = weakReference.get();
			if (activity != null) {
				activity.onShowToast();
			}
		}
	}

	private static class MyPlayStateBtnClickListener implements AliyunVodPlayerView.OnPlayStateBtnClickListener {
		WeakReference<ElsDetailAliActivity> weakReference;
		MyPlayStateBtnClickListener(ElsDetailAliActivity activity){
			weakReference = new WeakReference<>(activity);
		}
		
		@Override
		public void onPlayBtnClick(int playerState) {
			ElsDetailAliActivity activity = weakReference.get();
			if (activity != null) {
				activity.onPlayStateSwitch(playerState);
			}
		}
	}

	private static class MyTimeToFinishListener implements AliyunVodPlayerView.OnTimeToFinishListener {
		private final WeakReference<ElsDetailAliActivity> weakReference;
	
		public MyTimeToFinishListener(ElsDetailAliActivity activity) {
			weakReference = new WeakReference<>(activity);
		}
		
		@Override
		public void timeToFinish(int currentPosition) {
			Logger.t("AliyunVodPlayer")
					.d("timeToFinish\ncurrentPosition = " + currentPosition);
			ElsDetailAliActivity activity = weakReference.get();
			// needUpdata makes this run once per loaded video: it stores the reported position,
			// saves to the cloud and marks the item, and changeStudyStatus then clears the flag.
			if (activity != null && activity.needUpdata) {
				activity.currentPosition = currentPosition;
				activity.updateCourseRecord(true);
				activity.changeStudyStatus();
			}
		}
	}

	private static class MyCompletionListener implements IPlayer.OnCompletionListener {
		private WeakReference<ElsDetailAliActivity> activityWeakReference;
	
		public MyCompletionListener(ElsDetailAliActivity activity) {
			this.activityWeakReference = new WeakReference<>(activity);
		}
	
		@Override
		public void onCompletion() {
			Logger.t("AliyunVodPlayer")
					.d("onCompletion");
			ElsDetailAliActivity activity = activityWeakReference.get();
			if (activity != null) {
				activity.onCompletion();
			}
		}
	}
	
	private static class MyChangeQualityListener implements OnChangeQualityListener {
		private WeakReference<ElsDetailAliActivity> activityWeakReference;
	
		public MyChangeQualityListener(ElsDetailAliActivity activity) {
			this.activityWeakReference = new WeakReference<>(activity);
		}
	
		@Override
		public void onChangeQualitySuccess(String finalQuality) {
			ElsDetailAliActivity activity = activityWeakReference.get();
			if (activity != null) {
				activity.onChangeQualitySuccess(finalQuality);
			}
		}
	
		@Override
		public void onChangeQualityFail(int code, String msg) {
			ElsDetailAliActivity activity = activityWeakReference.get();
			if (activity != null) {
				activity.onChangeQualityFail(code, msg);
			}
		}
	}
	
	//**********************播放器回调 结束******************************
	
	private void onChangeQualitySuccess(String finalQuality) {
		FixedToastUtils.show(getApplicationContext(), getString(R.string.log_change_quality_success));
	}
	
	void onChangeQualityFail(int code, String msg) {
		FixedToastUtils.show(getApplicationContext(), getString(R.string.log_change_quality_fail));
	}
	
	@Override
	public void showAliChapterList(List<AliChapterInfo> mChapterInfo) {
		// A null or empty chapter list ends the screen, since nothing can be played.
		if ((mChapterInfo == null || mChapterInfo.size() <= 0)) {
			FixedToastUtils.show(getApplicationContext(), "课程视频不存在");
			finish();
			return;
		}
		mAliChapterInfos = mChapterInfo;
		mPresenter.getStudyRecordList(courseId, sourceId, providerCorpCode);
	}
	
	/**
	 * 再次刷新，防止playAuth过期
	 *
	 * @param videoPlayAuth
	 */
	@Override
	public void refreshVideoPlayAuth(AliplayAuthInfo videoPlayAuth) {
		// The same branching as showVideoPlayAuth: a non-empty playAuth resets with vid
		// credentials, otherwise with a plain URL source.
		if (!StringUtils.isEmpty(videoPlayAuth.getPlayAuth())) {

			VidAuth vidAuth = new VidAuth();
			vidAuth.setPlayAuth(videoPlayAuth.getPlayAuth());
			vidAuth.setVid(videoPlayAuth.getVideoId());
			mAliyunVodPlayerView.resetPlayAuth(vidAuth);
		}else {
			UrlSource urlSource = new UrlSource();
			urlSource.setTitle(videoPlayAuth.getTitle());
			urlSource.setCoverPath(videoPlayAuth.getCoverURL());
			urlSource.setUri(videoPlayAuth.getPlayUrl());
			mAliyunVodPlayerView.resetPlayAuth(urlSource);
		}
	}
	
	@Override
	public void showVideoPlayAuth(AliplayAuthInfo authInfo) {
		// Uses the finish share of the selected chapter, 0.90 when unset. For example, a duration
		// of 601 gives 540.9, truncated to 540.
		Double finishPercent = mAliChapterInfos.get(currentSelectGroupPosition).getFinishPercent();
		if (finishPercent == null) {
			finishPercent = 0.90;
		}
		timeToFinish = (int) (authInfo.getDuration() * finishPercent);
		// 达到完成时长后会在 changeStudyStatus 中置为false，切换播放时再置为true
		needUpdata = true;
		if (!StringUtils.isEmpty(authInfo.getPlayAuth())) {
			VidAuth vidAuth = new VidAuth();
			vidAuth.setPlayAuth(authInfo.getPlayAuth());
			vidAuth.setVid(authInfo.getVideoId());
			mAliyunVodPlayerView.setAuthInfo(vidAuth,
					currentPosition,
					timeToFinish, allowDrag, allowHighSpeed,isShowVidResButton);
		}else {
			UrlSource urlSource = new UrlSource();
			urlSource.setTitle(authInfo.getTitle());
			urlSource.setCoverPath(authInfo.getCoverURL());
			urlSource.setUri(authInfo.getPlayUrl());
			mAliyunVodPlayerView.setAuthInfo(urlSource,
					currentPosition,
					timeToFinish, allowDrag, allowHighSpeed,isShowVidResButton);
		}
		
		// First callback: returns false and does nothing when the player is not playing. Otherwise
		// it logs, toggles the player to pause, pauses the countdown and returns true. The second
		// callback undoes this after a successful check. The third posts EventFinishCourseAct,
		// which finishes this activity through onEventFinishCourseAct.
		PreventCheatIntervalUtil.getUtil().startPreventCheatCountdown(mContext, () -> {
			if (!mAliyunVodPlayerView.isPlaying()) {
				return false;
			}
			StudyLogUtils.saveStudyLog("PREVENT_CHEAT_POPUP");
			switchPlayerState();
			PreventCheatIntervalUtil.getUtil().pause();
			return true;
		},
		() -> {
			StudyLogUtils.saveStudyLog("PREVENT_CHEAT_VERIFY_SUCCESS");
			switchPlayerState();
			PreventCheatIntervalUtil.getUtil().resume();
			return null;
		}, () -> {
			StudyLogUtils.saveStudyLog("PREVENT_CHEAT_LOGOUT");
			EventBus.getDefault().post(new EventFinishCourseAct());
			return null;
		});

		UserInfoBean userInfoBean = GlobalData.getInstance().getUserInfo();
		// The rule listener starts only for a user with id card type, id card number and name, and
		// only for a course that has rules.
		if (userInfoBean != null
				&& userInfoBean.getIdCardType() != null
				&& userInfoBean.getIdCard() != null
				&& userInfoBean.getUserName() != null
				&& ObjectUtils.isNotEmpty(mCourseInfo.getRuleList())) {
			//起监听
			ElsRegulatoryRecordUtils.startProgressListener(mAliyunVodPlayerView,
					getRuleTimeTypeFormatMap(),
					courseId,
					mCourseInfo.getCourseCode(),
					() -> {
						// Rules trigger a toggle of the player through switchPlayerState, which
						// also saves progress locally.
						switchPlayerState();
						return Unit.INSTANCE;
					},
					() -> {
						StudyLogUtils.saveStudyLog("PREVENT_CHEAT_POPUP");
						if (mAliyunVodPlayerView.isPlaying()) {
							switchPlayerState();
						}
						PreventCheatIntervalUtil.getUtil().pause();
						return true;
					});
		}
	}

	// currentPosition 是上次记录下来的进度，只保留不早于该进度的规则，
	// 避免提前展示防串看
	private Map<Integer, Integer> getRuleTimeTypeFormatMap() {
		// Side effect: currentPosition is raised to the locally stored progress if that is larger.
		// For example, a local 300 replaces 120. Rules at 200 are then dropped, and rules at 300
		// and 450 are kept.
		currentPosition = getProgressCompareLocal(resourceId, currentPosition);

		List<ElsCourseInfo.RuleBean> ruleList = this.mCourseInfo.getRuleList();
		Map<Integer, Integer> ruleStrDuration = new HashMap<>();
		// Keyed by rule time, so when two rules share a time, the later one in the list wins.
		for (ElsCourseInfo.RuleBean rule : ruleList) {
			if (rule.getRuleTime() >= currentPosition) {
				ruleStrDuration.put(rule.getRuleTime(), rule.getRuleType());
			}
		}
		return ruleStrDuration;
	}

	private void updateCourseRecord(boolean needSaveToCloud) {
		// Skips saving while the player reports no duration, that is, before a source has loaded.
		// The player position is scaled by 0.001 and truncated, so 125400 is sent as 125.
		if (mAliyunVodPlayerView.getDuration() > 0) {
			mPresenter.updateCourseRecord(
					needSaveToCloud,
					recordId,
					sourceId,
					courseId,
					chapterId,
					resourceId,
					currentStudyTime,
					timeToFinish,
					(long)(mAliyunVodPlayerView.getCurrentPosition() * 0.001),
					providerCorpCode,
					resourceType, 0L
			);
		}
	}
	
	@Override
	public void showStudyRecordList(List<AliplayRecordInfo> aliPlayRecordInfo) {
		// 进入上次学习的视频
		if (currentPosition >= 0) {
			StudyLogUtils.saveStudyLog("QUIT_COURSE_ITEM");
		}
		mElsAliChapterListAdapter.updateRecordData(mAliChapterInfos, aliPlayRecordInfo);
		if (mAliChapterInfos != null) {
			for (int i = 0; i < mAliChapterInfos.size(); i++) {
				mElsDetailAlivcList.expandGroup(i);
			}
		}
		AliVideoInfo aliVideoInfoByVideoId = null;
		// Reset on every call. It becomes true below only for a record confirmed finished;
		// otherwise it falls back to the chapter setting.
		allowDrag = false;
		if (aliPlayRecordInfo != null && aliPlayRecordInfo.size() > 0) {
			// Only the first record's alert flag is checked, and isShow limits the notice to once
			// per activity.
			if (!isShow) {
				if (aliPlayRecordInfo.get(0).isAlert()) {
					showToast("管理员调整了这门课程的内容，您的学习记录可能因此发生变化");
					isShow = true;
				}
			}
			AliplayRecordInfo aliplayRecordInfoByVideoId;
			// resourceId is null only before any item was chosen. The latest learned record then
			// decides the group and child indexes. After a click, the record of the clicked item
			// is looked up instead.
			if (resourceId == null) {
				//初次进入 //获取最新的学习
				aliplayRecordInfoByVideoId = ElsPlayUtil.getRecordInfoByComfirmLearning(aliPlayRecordInfo);
				currentSelectGroupPosition = ElsPlayUtil.getGroupPositionByChapterId(aliplayRecordInfoByVideoId, mAliChapterInfos);
				currentVideoPosition = ElsPlayUtil.getChildPositionByVideoId(aliplayRecordInfoByVideoId, mAliChapterInfos.get(currentSelectGroupPosition).getResourceDTOS());
			} else {
				aliplayRecordInfoByVideoId = ElsPlayUtil.getRecordInfoByVideoId(resourceId, aliPlayRecordInfo);
			}
			if (aliplayRecordInfoByVideoId != null) {
				//获取到的id
				currentPosition = aliplayRecordInfoByVideoId.getConfirmFinish() != null && aliplayRecordInfoByVideoId.getConfirmFinish().compareTo(1) == 0
						? 0 : getProgressCompareLocal(aliplayRecordInfoByVideoId.getResourceId(), (int)aliplayRecordInfoByVideoId.getCurrentPosition());
				recordId = aliplayRecordInfoByVideoId.getRecordId();
				resourceId = aliplayRecordInfoByVideoId.getResourceId();
				chapterId = aliplayRecordInfoByVideoId.getChapterId();
				aliVideoInfoByVideoId = ElsPlayUtil.getAliVideoInfoByVideoId(resourceId, chapterId, mAliChapterInfos);
				resourceRelId = aliVideoInfoByVideoId.getResourceRelId();
				resourceType = aliVideoInfoByVideoId.getResourceType();
				resourceName = aliVideoInfoByVideoId.getResourceName();
				allowDrag = aliplayRecordInfoByVideoId.getConfirmFinish() != null && aliplayRecordInfoByVideoId.getConfirmFinish().compareTo(1) == 0;
			} else {
				//初次进入
				recordId = null;
				currentPosition = 0;
			}
			
		} else {
			//初次进入
			aliVideoInfoByVideoId = mAliChapterInfos.get(currentSelectGroupPosition).getResourceDTOS().get(currentVideoPosition);
			chapterId = mAliChapterInfos.get(currentSelectGroupPosition).getChapterId();
			resourceId = mAliChapterInfos.get(currentSelectGroupPosition).getResourceDTOS().get(currentVideoPosition).getResourceId();
			resourceRelId = mAliChapterInfos.get(currentSelectGroupPosition).getResourceDTOS().get(currentVideoPosition).getResourceRelId();
			resourceType = mAliChapterInfos.get(currentSelectGroupPosition).getResourceDTOS().get(currentVideoPosition).getResourceType();
			resourceName = mAliChapterInfos.get(currentSelectGroupPosition).getResourceDTOS().get(currentVideoPosition).getResourceName();
		}
		if (!allowDrag) {
			// 是否允许拖动
			allowDrag = mAliChapterInfos.get(currentSelectGroupPosition).getAllowDrag() != null && mAliChapterInfos.get(currentSelectGroupPosition).getAllowDrag().intValue() == 1;
		}
		// 是否允许高速播放
		allowHighSpeed = mAliChapterInfos.get(currentSelectGroupPosition).getAllowHighSpeed() != null && mAliChapterInfos.get(currentSelectGroupPosition).getAllowHighSpeed().intValue() == 1;
		// 是否允许显示画质切换隐藏按钮
		isShowVidResButton = mAliChapterInfos.get(currentSelectGroupPosition).getCustomAliVideoCorp() == null ? false : mAliChapterInfos.get(currentSelectGroupPosition).getCustomAliVideoCorp();
		
		//选中当前播放的资源
		mElsAliChapterListAdapter.setSelected(currentVideoPosition, currentSelectGroupPosition);
		// Refreshes the list so the selection and the expanded groups show up.
		mElsAliChapterListAdapter.notifyDataSetChanged();
		if (resourceRelId != null && resourceType != null) {
			if (StudyLogUtils.logBean != null) {
				Logger.t("AliEls")
						.d(aliVideoInfoByVideoId != null);
				if (aliVideoInfoByVideoId != null) {
					StudyLogUtils.logBean.setCourseItemId(aliVideoInfoByVideoId.getResourceId());
					StudyLogUtils.logBean.setCourseItemName(aliVideoInfoByVideoId.getResourceName());
					StudyLogUtils.logBean.setVideoDuration(aliVideoInfoByVideoId.getPlayTime());
					StudyLogUtils.logBean.setMinStudyTime(aliVideoInfoByVideoId.getMinStudyTime());
				}
			}
			StudyLogUtils.saveStudyLog("ENTER_COURSE_ITEM");
			// Any type containing "video" is played. Everything else shows the cover and stops the
			// player.
			if (resourceType.contains("video")) {
				// 开始加载视频
				mElsDetailCoverRl.setVisibility(View.GONE);
				// The player is resumed before the credentials request, so the source set in
				// showVideoPlayAuth can start on load.
				mAliyunVodPlayerView.onResume(!isManualSwitchPlayerState);
				mAliyunVodPlayerView.setVisibility(View.VISIBLE);
				mPresenter.getVideoPlayAuth(resourceRelId);
				isVideoplay = true;
			} else {
				// 隐藏视频加载视频封面
				mElsDetailCoverRl.setVisibility(View.VISIBLE);
				if (coverPath != null) {
					// 加载封面
					Glide.with(this).asBitmap()
							.load(coverPath)
							.apply(new RequestOptions()
									.placeholder(R.drawable.els_course_cover_default_new))
							.into(mElsDetailCourseCoverImg);
					mElsDetailCourseCoverImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
				} else {
					// 封面没有，设置默认封面
					mElsDetailCourseCoverImg.setImageResource(R.drawable.els_course_cover_default_new);
					mElsDetailCourseCoverImg.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				mAliyunVodPlayerView.setVisibility(View.GONE);
				mAliyunVodPlayerView.onStop();
				// The first non-video display, for example on entry, only shows the cover. Later
				// ones, after a click, open the web page and clear isVideoplay so closing writes
				// no video record.
				if (!isFirst) {
					isFirst = true;
				} else {
					isVideoplay = false;
					jumpToWebview();
				}
			}
		} else {
			FixedToastUtils.show(getApplicationContext(), "资源不存在");
		}
	}

	/**
	 * Returns the larger of the locally stored position for the resource and the given value, with
	 * no local row counting as 0. For example, local 300 and given 120 give 300.
	 */
	private int getProgressCompareLocal(String resourceId, int confirmFinish) {
		AppRemoteDatabase instance = AppRemoteDatabase.Companion.getInstance();
		CourseStudyRecordBean bean = instance.getCourseStudyRecordDao().queryCourseStudyRecordByResourceId(resourceId);
		return Math.max(bean != null ? bean.getCurrentPosition() : 0, confirmFinish);
	}

	public void jumpToWebview() {
		// The web page is addressed by course, provider, source, chapter and resource of the
		// current item.
		String elsDetailAliUrl = WebUrlUtils.INSTANCE.getElsDetailAliUrl(courseId,providerCorpCode,sourceId,chapterId,resourceId);
		ExtensionsKt.intent2TbcWeb(mContext,resourceName,elsDetailAliUrl,WebBizConstant.WebType.WEB_COURSE);
	}
	
	/**
	 * Stops the anti-cheat timing, saves to the cloud, marks the item if the finish time was not
	 * reached earlier, then stops the player.
	 */
	private void onCompletion() {
		//停止防串看计时
		PreventCheatIntervalUtil.getUtil().pause();
		updateCourseRecord(true);
		if (needUpdata) {
			changeStudyStatus();
		}
		mAliyunVodPlayerView.onStop();
	}

	private void changeStudyStatus() {
		// Clearing the flag first makes the time-to-finish listener and onCompletion skip later
		// calls for the same video.
		needUpdata = false;
		mElsAliChapterListAdapter.changeStudyStatus(currentVideoPosition, currentSelectGroupPosition);
		mElsAliChapterListAdapter.notifyDataSetChanged();
	}

	private void onPlayStateSwitch(int state) {
		// The state is the one the player was in when the button was pressed, so started means the
		// press paused it.
		if (state == IPlayer.started) {
			// 播放中点击，暂停
			PreventCheatIntervalUtil.getUtil().pause();
			StudyLogUtils.saveStudyLog("PAUSE");
		} else if (state == IPlayer.paused) {
			// 暂停中点击，继续播放并重新计时
			PreventCheatIntervalUtil.getUtil().resume();
			StudyLogUtils.saveStudyLog("PLAY");
		} else if (state == IPlayer.completion) {
			// 播放完成后点击，重播
			mAliyunVodPlayerView.rePlay();
		}
	}

	private Unit switchPlayerState() {
		// Marks the toggle as code-driven before flipping play/pause, then saves without the
		// cloud.
		isManualSwitchPlayerState = true;
		mAliyunVodPlayerView.switchPlayerState();
		updateCourseRecord(false);
		return Unit.INSTANCE;
	}

	private void onShowToast() {
		FixedToastUtils.show(getApplicationContext(), getString(R.string.sorry_seek_content));
	}
	
	@Override
	public void showProgress() {
		LoadingUtils.INSTANCE.showLoading(mContext);
	}
	
	@Override
	public void hideProgress() {
		LoadingUtils.INSTANCE.dismissLoading();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The anti-cheat countdown runs only while the screen is in front: it is resumed here and
		// paused in onPause.
		PreventCheatIntervalUtil.getUtil().resume();
		if (mAliyunVodPlayerView != null) {
			mAliyunVodPlayerView.onResume(!isManualSwitchPlayerState);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PreventCheatIntervalUtil.getUtil().pause();

		// When leaving for good, progress is written and the player released here, before
		// onDestroy.
		if (isFinishing()) {
			destroyPlayerAndFinish();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (mAliyunVodPlayerView != null) {
			if (mAliyunVodPlayerView.isPlaying()) {
				// A player still playing at stop means the user did not pause it, so the manual
				// flag is cleared for the next resume.
				isManualSwitchPlayerState = false;
			}
			mAliyunVodPlayerView.onStop();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// Any result other than RESULT_CANCELED reloads records. Clearing isFirst keeps a
		// non-video item from reopening its web page.
		if (requestCode == 511
				&& resultCode != RESULT_CANCELED) {
			mPresenter.getStudyRecordList(courseId, sourceId, providerCorpCode);
			isFirst = false;
		}
	}

	@Override
	protected void onDestroy() {
		// Runs the close save first; the isDestroyed guard makes this a no-op if back or onPause
		// already did it.
		destroyPlayerAndFinish();
		super.onDestroy();
		PreventCheatIntervalUtil.getUtil().destroy();
		EventBus.getDefault().unregister(this);
		if (currentPosition >= 0) {
			StudyLogUtils.saveStudyLog("QUIT_COURSE_ITEM");
		}
	}

	private void destroyPlayerAndFinish() {
		if (isDestroyed) {
			return;
		}
		if (mAliyunVodPlayerView != null) {
			// A close record is written only for a video with a computed finish time, so items
			// never played as video are skipped.
			if (isVideoplay && timeToFinish > 0) {
				mPresenter.writeRecordWhileClose(
						recordId,
						sourceId,
						courseId,
						chapterId,
						resourceId,
						currentStudyTime,
						timeToFinish,
						(long)(mAliyunVodPlayerView.getCurrentPosition() * 0.001),
						providerCorpCode,
						resourceType, 0L
				);
			}
			mAliyunVodPlayerView.onDestroy();
			isDestroyed = true;
			// Sets a fixed result code for the caller before finishing.
			setResult(510);
			finish();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventFinishCourseAct(EventFinishCourseAct act) {
		// Posted by the anti-cheat logout callback; finishing leads through onPause and onDestroy
		// to the close save.
		finish();
	}
}
