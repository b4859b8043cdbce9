/*
 * Shows a preview screen for a list of audio items, each with an image and a sound URL, passed in
 * as JSON through the launching Intent. initData parses the list and picks the starting item, and
 * setComponents then hands the sound URLs to a VoicePlayerUtil. The player drives the play button,
 * seek bar and time labels itself, and reports track starts and completions back through a
 * listener. showAudio keeps the page number, image and previous/next dimming in step with
 * mCurrentPosition. A bottom popup grid lets the user jump to any item, and the Back key closes
 * that popup before it closes the screen.
 */
package com.galmetra.android.defaults.ugc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galmetra.android.defaults.app.business.base.BaseMVPActivity;
import com.galmetra.android.defaults.app.business.comp.previewImg.TbcImageView;
import com.galmetra.android.defaults.app.utils.ActivityUtils;
import com.galmetra.android.defaults.app.utils.ResourcesUtils;
import com.galmetra.android.defaults.app.utils.StatusBarUtil;
import com.galmetra.android.defaults.els.util.VoicePlayerUtil;
import com.galmetra.android.defaults.home.util.ListUtil;
import com.galmetra.android.defaults.ugc.adapter.UgcVoicePlayListAdapter;
import com.galmetra.android.defaults.ugc.domain.AudioMicroRel;
import com.galmetra.android.defaults.ugc.presenter.UgcVoicePreviewPresenter;
import com.galmetra.android.defaults.ugc.view.UgcVoicePreviewView;
import com.galmetra.android.harvest.R;
import com.galmetra.android.mc.comp.listview.TbcFastClickUtil;
import com.galmetra.android.mc.util.DensityUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UgcVoicePreviewActivity extends BaseMVPActivity<UgcVoicePreviewPresenter> implements
    UgcVoicePreviewView {

    @BindView(com.galmetra.android.defaults.R.id.ugc_voice_preview_page_no)
    TextView mUgcVoicePreviewPageNo;
    @BindView(com.galmetra.android.defaults.R.id.ugc_voice_preview_total_page_num)
    TextView mUgcVoicePreviewTotalPageNum;
    @BindView(com.galmetra.android.defaults.R.id.ugc_voice_preview_current_play_time)
    TextView mUgcVoicePreviewCurrentPlayTime;
    @BindView(com.galmetra.android.defaults.R.id.ugc_voice_preview_play_seekbar)
    SeekBar mUgcVoicePreviewPlaySeekbar;
    @BindView(com.galmetra.android.defaults.R.id.ugc_voice_preview_total_play_time)
    TextView mUgcVoicePreviewTotalPlayTime;
    @BindView(com.galmetra.android.defaults.R.id.ugc_voice_preview_play_list_btn)
    RelativeLayout mUgcVoicePreviewPlayListBtn;
    @BindView(com.galmetra.android.defaults.R.id.ugc_voice_preview_previous_btn)
    RelativeLayout mUgcVoicePreviewPreviousBtn;
    @BindView(com.galmetra.android.defaults.R.id.ugc_voice_preview_play_btn)
    Button mUgcVoicePreviewPlayBtn;
    @BindView(com.galmetra.android.defaults.R.id.ugc_voice_preview_next_btn)
    RelativeLayout mUgcVoicePreviewNextBtn;
    @BindView(com.galmetra.android.defaults.R.id.ugc_voice_preview_auto_play_btn)
    ImageView mUgcVoicePreviewAutoPlayBtn;
    @BindView(com.galmetra.android.defaults.R.id.ugc_voice_preview_auto_play_btn_layout)
    RelativeLayout mUgcVoicePreviewAutoPlayBtnLayout;
    @BindView(R.id.return_btn)
    ImageView mReturnBtn;
    @BindView(com.galmetra.android.defaults.R.id.ugc_voice_preview_img)
    TbcImageView mUgcVoicePreviewImg;

    /**
     * Replaced by the parsed Intent list in initData; index i here matches track i in the player
     * because getVoiceList keeps the order.
     */
    private List<AudioMicroRel> mAudioMicroRels = new ArrayList<>();
    private View mVoiceListPopView;
    private PopupWindow mVoiceListWindow;
    private VoicePlayerUtil mPlayerUtil;
    private UgcVoicePlayListAdapter voiceListAdapter;
    /**
     * Starts true and is pushed into the player by setPlayer; the auto-play button flips it.
     */
    private boolean mIsAutoPlay = true;
    /**
     * Written only by initData and showAudio, so it follows whatever item the header last
     * displayed.
     */
    private int mCurrentPosition = 0;
    private String mResourceId = "";
    /**
     * Set true when the player reports a completed track and back to false on the next start;
     * getCurrentPosition reads it.
     */
    private boolean isStop = false;

    @Override
    protected UgcVoicePreviewPresenter initPresenter() {
        return new UgcVoicePreviewPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.galmetra.android.defaults.R.layout.ugc_voice_preview_activity);
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        // initData must come first: setComponents uses mPlayerUtil and mAudioMicroRels, which are
        // created here.
        initData();
        setComponents();
    }

    private void initData() {
        Intent intent = getIntent();
        // JSON array of AudioMicroRel parsed with Gson below; resource_id selects which item opens
        // first.
        String voices = intent.getStringExtra("graphic_list");
        mResourceId = intent.getStringExtra("resource_id");
        Type type = new TypeToken<List<AudioMicroRel>>() {
        }.getType();  // 描述List<AudioMicroRel>类型的TypeToken
        mAudioMicroRels = new Gson().fromJson(voices, type);
        mPlayerUtil = new VoicePlayerUtil();
        // The loop has no break, so if several items share the id the last one wins; with no id or
        // no match the screen starts at item 0.
        if (mResourceId != null) {
            for (int i = 0; i < mAudioMicroRels.size(); i++) {
                // compareTo returning 0 means the two ids are equal strings.
                if (mAudioMicroRels.get(i).getResourceId().compareTo(mResourceId) == 0) {
                    mCurrentPosition = i;
                }
            }
        }
    }

    //播放图文列表
    private void setComponents() {
        // The player must be configured, with its track list and listener, before anything below
        // starts playback.
        setPlayer();
        mReturnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
        //图文列表总页数
        mUgcVoicePreviewTotalPageNum.setText(String.valueOf(mAudioMicroRels.size()));
        mUgcVoicePreviewPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play button icon is not changed here; the player swaps it using the two
                // drawables given in setPlayer.
                if (mPlayerUtil.isPlaying()) {
                    mPlayerUtil.pause();
                } else {
                    mPlayerUtil.play();
                }
            }
        });
        mUgcVoicePreviewPreviousBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that comes too quickly after the previous one, so a double tap
                // skips only one track.
                if (TbcFastClickUtil.isFastDoubleClick()) {return;}
                if (mPlayerUtil.hasPrevious()) {
                    // The index is read before playPrevious, so position - 1 is the track being
                    // moved to, e.g. 3 becomes 2.
                    int position = mPlayerUtil.getCurrentIndex();
                    mPlayerUtil.playPrevious();
                    showAudio(position - 1);
                } else {
                    ActivityUtils.showMiddleShortToast(UgcVoicePreviewActivity.this,
                        ResourcesUtils.getString(com.galmetra.android.defaults.R.string.ugc_is_first_music));
                }
            }
        });

        mUgcVoicePreviewNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TbcFastClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (mPlayerUtil.hasNext()) {
                    int position = mPlayerUtil.getCurrentIndex();
                    mPlayerUtil.playNext();
                    showAudio(position + 1);
                } else {
                    ActivityUtils.showMiddleShortToast(UgcVoicePreviewActivity.this,
                        ResourcesUtils.getString(com.galmetra.android.defaults.R.string.ugc_is_last_music));
                }
            }
        });
        mUgcVoicePreviewAutoPlayBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap inverts the flag, swaps the icon and shows a toast, then passes the new
                // value to the player.
                mIsAutoPlay = !mIsAutoPlay;
                if (mIsAutoPlay) {
                    mUgcVoicePreviewAutoPlayBtn.setBackgroundResource(com.galmetra.android.defaults.R.drawable.ugc_voice_auto_play_btn);
                    ActivityUtils.showMiddleShortToast(UgcVoicePreviewActivity.this,
                        ResourcesUtils.getString(com.galmetra.android.defaults.R.string.ugc_auto_preview_turned_on));
                } else {
                    mUgcVoicePreviewAutoPlayBtn.setBackgroundResource(com.galmetra.android.defaults.R.drawable.ugc_voice_auto_play_cancel_btn);
                    ActivityUtils.showMiddleShortToast(UgcVoicePreviewActivity.this,
                        ResourcesUtils.getString(com.galmetra.android.defaults.R.string.ugc_auto_preview_turned_off));
                }
                mPlayerUtil.setAutoPlay(mIsAutoPlay);
            }
        });
        //听音频列表
        mUgcVoicePreviewPlayListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVoiceListWindow(mAudioMicroRels);
            }
        });
        // Builds the popup up front so the list button and handleBack can use mVoiceListWindow
        // without a null check.
        initVoiceListWindow();
        showAudio(mCurrentPosition);
        // Starts the chosen item right away, so the screen opens already playing.
        mPlayerUtil.play(mCurrentPosition);
        // showAudio(0) tests index == 0 first, so a one-item list would leave next at full
        // opacity; this dims both buttons.
        if (mAudioMicroRels.size() == 1) {
            mUgcVoicePreviewNextBtn.setAlpha(0.5f);
            mUgcVoicePreviewPreviousBtn.setAlpha(0.5f);
        }
    }

    /**
     * Returns -1 once a track has finished and no new one has started yet; otherwise the displayed
     * index.
     */
    public int getCurrentPosition() {
        if (isStop) {
            return -1;
        }
        return mCurrentPosition;
    }

    /**
     * Same value as getCurrentPosition but without the -1 for a finished track.
     */
    public int mCurrentPosition() {
        return mCurrentPosition;
    }

    private void setPlayer() {
        // One URL per item in list order, so the player's track index doubles as an index into
        // mAudioMicroRels.
        mPlayerUtil.setVoiceList(getVoiceList(mAudioMicroRels));
        mPlayerUtil.setPlayBtn(mUgcVoicePreviewPlayBtn, com.galmetra.android.defaults.R.drawable.ugc_voice_preview_play_pause_btn,
            com.galmetra.android.defaults.R.drawable.ugc_voice_preview_play_start_btn);
        mPlayerUtil.setSeekBar(mUgcVoicePreviewPlaySeekbar);
        mPlayerUtil.setAutoPlay(mIsAutoPlay);
        mPlayerUtil.setVoiceCurrentProgressTv(mUgcVoicePreviewCurrentPlayTime);
        mPlayerUtil.setVoiceDurationTv(mUgcVoicePreviewTotalPlayTime);
        mPlayerUtil.setOnPlayListener(new VoicePlayerUtil.OnPlayListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void onSourceError(int error) {

            }

            @Override
            public void onStartPlay(int index) {
                // Keeps the header on the track the player actually started, which covers
                // auto-play advancing on its own.
                showAudio(index);
                isStop = false;
                // isShowing also guarantees voiceListAdapter exists, since only
                // showVoiceListWindow shows the window and it builds the adapter.
                if (mVoiceListWindow != null && mVoiceListWindow.isShowing()) {
                    voiceListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPlayCompleted() {
                isStop = true;
                if (mVoiceListWindow != null && mVoiceListWindow.isShowing()) {
                    voiceListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * index must lie in 0..size-1 because it is used directly in get(index); it also becomes
     * mCurrentPosition.
     */
    private void showAudio(int index) {
        mCurrentPosition = index;
        mUgcVoicePreviewPageNo.setText(String.valueOf(index + 1));
        // Glide.with(Activity) requires the main thread, so the image is skipped when called from
        // another thread.
        if (Util.isOnMainThread()) {
            Glide.with(this)
                 .load(mAudioMicroRels.get(index).getImgUrl())
                 .transition(DrawableTransitionOptions.withCrossFade())
                 .into(mUgcVoicePreviewImg);
        }
        // For five items: index 0 dims previous, index 4 dims next, and indexes 1 to 3 show both
        // at full opacity.
        if (index == 0) {
            mUgcVoicePreviewPreviousBtn.setAlpha(0.5f);
            mUgcVoicePreviewNextBtn.setAlpha(1f);
        } else if (index == mAudioMicroRels.size() - 1) {
            mUgcVoicePreviewPreviousBtn.setAlpha(1f);
            mUgcVoicePreviewNextBtn.setAlpha(0.5f);
        } else {
            mUgcVoicePreviewPreviousBtn.setAlpha(1f);
            mUgcVoicePreviewNextBtn.setAlpha(1f);
        }
    }


    private void initVoiceListWindow() {
        mVoiceListPopView = LayoutInflater.from(this).inflate(com.galmetra.android.defaults.R.layout.ugc_voice_play_list_pop_window, null);
        int height = DensityUtils.getScreenHeight(this);
        // Multiplying before dividing keeps the result close: a 1920 px screen gives a 1280 px
        // tall window.
        mVoiceListWindow = new PopupWindow(mVoiceListPopView, ViewGroup.LayoutParams.MATCH_PARENT, height * 2 / 3, true);
        //设置可以点击
        mVoiceListWindow.setOutsideTouchable(true);
        //进入退出的动画
        mVoiceListWindow.setAnimationStyle(com.galmetra.android.defaults.R.style.album_folder_popupAnimation);
        // Overrides the true passed to the constructor; with focus off, the Back key reaches the
        // activity, where handleBack closes the window.
        mVoiceListWindow.setFocusable(false);
    }

    private void showVoiceListWindow(List<AudioMicroRel> list) {
        // Shown over the whole activity window, anchored to the bottom edge.
        mVoiceListWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        GridView listView = (GridView) mVoiceListPopView
            .findViewById(com.galmetra.android.defaults.R.id.ugc_voice_play_list_pop_window_gridview);
        LinearLayout close = (LinearLayout) mVoiceListPopView
            .findViewById(com.galmetra.android.defaults.R.id.ugc_voice_play_list_pop_window_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideVoiceListWindow();
            }
        });
        // A new adapter and new listeners are created each time the list is opened.
        voiceListAdapter = new UgcVoicePlayListAdapter(list, this);
        listView.setAdapter(voiceListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The image is reloaded here only when the player's index, read after
                // play(position), differs from the tapped position.
                mPlayerUtil.play(position);
                if (position != mPlayerUtil.getCurrentIndex() && Util.isOnMainThread()) {
                    Glide.with(UgcVoicePreviewActivity.this)
                         .load(mAudioMicroRels.get(position).getImgUrl())
                         .transition(DrawableTransitionOptions.withCrossFade())
                         .into(mUgcVoicePreviewImg);
                }
                hideVoiceListWindow();
            }
        });
    }

    private void hideVoiceListWindow() {
        mVoiceListWindow.dismiss();
    }

    /**
     * Returns an empty list when the input is null or empty.
     */
    private List<String> getVoiceList(List<AudioMicroRel> list) {
        List<String> voices = new ArrayList<>();
        if (ListUtil.isNotEmptyList(list)) {
            for (int i = 0; i < list.size(); i++) {
                voices.add(list.get(i).getSoundUrl());
            }
        }
        return voices;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back so that it goes through handleBack rather than closing the activity
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBack() {
        // When the list popup is open, Back only closes it; otherwise it closes the screen.
        if (mVoiceListWindow.isShowing()) {
            hideVoiceListWindow();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and frees the player; Glide's clearMemory must be called on
        // the main thread, hence the check.
        mPlayerUtil.release();
        if (Util.isOnMainThread()) {
            Glide.get(this).clearMemory();
        }
    }
}
