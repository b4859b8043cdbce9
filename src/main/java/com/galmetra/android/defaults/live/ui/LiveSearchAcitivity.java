/*
 * Drives a live-broadcast search screen with two panels: a keyword panel showing recent searches
 * and a hot list, and a results panel filled by the presenter. Typing a search or tapping a
 * history tag calls the presenter's loadData. The presenter then calls showSearchLiveList or
 * showSearchLives, which swap to the results panel, and tapping the keyword box swaps back. Search
 * history is a JSON string list in shared preferences, keyed per user, kept to at most ten entries
 * with the newest first.
 */
package com.galmetra.android.defaults.live.ui;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseMVPActivity;
import com.galmetra.android.defaults.app.utils.ActivityUtils;
import com.galmetra.android.defaults.live.adapter.LiveHotLiveAdapter;
import com.galmetra.android.defaults.live.adapter.LiveSearchRecyclerViewAdapter;
import com.galmetra.android.defaults.live.domain.VHallActivityInfo;
import com.galmetra.android.defaults.live.presenter.LiveSearchPresenter;
import com.galmetra.android.defaults.live.util.CircleToLiveUtil;
import com.galmetra.android.defaults.live.view.LiveSearchView;
import com.galmetra.android.defaults.live.view.TagCloudView;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.edit.EditTextWithClear;
import com.galmetra.android.mc.comp.listview.TbcFastClickUtil;
import com.galmetra.android.mc.comp.listview.TbcListView;
import com.galmetra.android.mc.storage.TbcSharedpreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播搜索界面
 */
public class LiveSearchAcitivity extends BaseMVPActivity<LiveSearchPresenter> implements LiveSearchView, View.OnClickListener {
    /**
     * The current user id is appended to this prefix, so each user on the device has a separate
     * history.
     */
    private static final String LIVE_SEARCH_HISTORY = "live_search_history";
    private TextView mCancelBtn;
    private EditTextWithClear mKeywordEditText;
    private RecyclerView resultsRecyclerView;
    private TagCloudView liveHistoryTag;
    private LinearLayout mainSourceLiveLinearLayout;
    private ImageView mLiveSearchHistoryCancelImg;
    private TextView mLiveSearchNoresult;
    private LinearLayout tagLiveLinearLayout, hotLiveLinearLayout, resultsLiveLinearLayout;
    /**
     * The tag click listener indexes this list by position, so it must hold the same entries, in
     * the same order, as the tags last given to liveHistoryTag.
     */
    private List<String> mTagLiveList = new ArrayList<>();
    private TbcListView hotListView;
    private LiveHotLiveAdapter mLiveHotLiveAdapter;
    /**
     * Tracks which panel is visible: true for the keyword panel, false for the results panel.
     */
    private boolean mIsInKeywordsLayout=true;
    @Override
    protected LiveSearchPresenter initPresenter() {
        return new LiveSearchPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_search);
        initFinishBtn(com.galmetra.android.harvest.R.id.return_btn);
        initViews();
    }
    /**
     * 初始化所有视图
     */
    private void initViews() {
        resultsRecyclerView = (RecyclerView) findViewById(R.id.live_results_list_view);
        mainSourceLiveLinearLayout = (LinearLayout) findViewById(R.id.live_main_source_ll);
        tagLiveLinearLayout = (LinearLayout) findViewById(R.id.live_search_history_tag_ll);
        hotLiveLinearLayout = (LinearLayout) findViewById(R.id.live_hot_ll);
        resultsLiveLinearLayout = (LinearLayout) findViewById(R.id.live_results_ll);
        hotListView = (TbcListView) findViewById(R.id.live_hot_list_view);
        mLiveSearchNoresult=(TextView)findViewById(R.id.live_search_noresult);
        liveHistoryTag = (TagCloudView) findViewById(R.id.live_search_history_tag);
        mLiveSearchHistoryCancelImg = (ImageView) findViewById(R.id.live_search_history_cancel_img);
        mLiveSearchHistoryCancelImg.setOnClickListener(this);
        mKeywordEditText = (EditTextWithClear) findViewById(R.id.live_search_keyword_edittext);
        mKeywordEditText.setOnClickListener(this);
        mKeywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(v);
                    search();
                }
                // Returning false lets the editor's default action handling run after the search.
                return false;
            }
        });
        // History must be loaded before the tag click listener is used, since clicks read
        // mTagLiveList by index.
        getTags();
        liveHistoryTag.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                String text = mTagLiveList.get(position);
                mKeywordEditText.setText(text);
                // A tag tap searches the stored text directly and does not go through search(), so
                // history order is not changed.
                mPresenter.loadData(text);
            }
        });
        mLiveHotLiveAdapter = new LiveHotLiveAdapter(hotListView, this);
        hotListView.setAdapter(mLiveHotLiveAdapter);
        hotListView.setPullDownRefreshAble(false);
        hotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A rapid second tap is ignored, so one quick double tap cannot open the detail
                // screen twice.
                if (TbcFastClickUtil.isFastDoubleClick()) {
                    return;
                } else {
                    Object item = parent.getItemAtPosition(position);
                    if (item != null) {
                        VHallActivityInfo model = (VHallActivityInfo) item;
                        CircleToLiveUtil.enterLiveDetailActivity(model.getRoomId(), LiveSearchAcitivity.this);
                    } else {
                        ActivityUtils.showShortToast(LiveSearchAcitivity.this, "数据源错误");
                    }
                }
            }
        });
        // The hot list loads its first page as soon as the screen is built.
        mLiveHotLiveAdapter.updateData(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.live_search_keyword_edittext) {
            // Tapping the keyword box while results are shown returns to the keyword panel;
            // history is reloaded either way to reflect new searches.
            if (!mIsInKeywordsLayout) {
                mainSourceLiveLinearLayout.setVisibility(View.VISIBLE);
                resultsLiveLinearLayout.setVisibility(View.GONE);
                mIsInKeywordsLayout = true;
            }
            getTags();
        } else if (id == R.id.live_search_history_cancel_img) {
            // Clearing stores an empty value, which getTags reads as blank, so history stays
            // hidden until the next new search.
            TbcSharedpreferences.save(LIVE_SEARCH_HISTORY + MainApplication.getCurrentUserId(), "");
            mTagLiveList.clear();
            tagLiveLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 搜索并记录历史
     */
    private void search() {
        Editable editable = mKeywordEditText.getText();
        if (editable!=null &&!StringUtils.isBlank(editable.toString())) {
            // Only space characters are removed. For example, "live demo" is searched and stored
            // as "livedemo", so queries differing only in spaces share one history entry.
            String text = editable.toString().replace(" ", "");
            // A keyword already in history is neither moved nor saved again; it is only searched.
            if (!mTagLiveList.contains(text)) {
                // The cap is applied before inserting. With ten entries, the oldest at index 9 is
                // dropped, and the new one goes to index 0, leaving ten.
                if (mTagLiveList.size() > 9) {
                    mTagLiveList.remove(mTagLiveList.size() - 1);
                }
                mTagLiveList.add(0, text);
                liveHistoryTag.setTags(mTagLiveList);
                TbcSharedpreferences.save(LIVE_SEARCH_HISTORY + MainApplication.getCurrentUserId(), new Gson().toJson(mTagLiveList));
            }
            mPresenter.loadData(text);
        } else {
            ActivityUtils.showShortToast(this, "关键词不能为空");
        }
    }

    /**
     * 获取搜索历史
     */
    private void getTags() {
        String history = TbcSharedpreferences.get(LIVE_SEARCH_HISTORY + MainApplication.getCurrentUserId(), "");
        if (!StringUtils.isBlank(history)) {
            // Replaces the list object rather than filling it, so mTagLiveList always mirrors what
            // was last persisted.
            mTagLiveList = new Gson().fromJson(history, new TypeToken<List<String>>() {
            }.getType());
            liveHistoryTag.setTags(mTagLiveList);
            tagLiveLinearLayout.setVisibility(View.VISIBLE);
        } else {
            tagLiveLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示搜索结果
     * @param models 搜索到的直播
     */
    @Override
    public void showSearchLiveList(List<VHallActivityInfo> models) {
        // Switches to the results panel. An empty list shows the no-result text instead of the
        // recycler view.
        mIsInKeywordsLayout = false;
        resultsLiveLinearLayout.setVisibility(View.VISIBLE);
        mainSourceLiveLinearLayout.setVisibility(View.GONE);
        if(models.size()>0){
            resultsRecyclerView.setVisibility(View.VISIBLE);
            mLiveSearchNoresult.setVisibility(View.GONE);
        }else{
            resultsRecyclerView.setVisibility(View.GONE);
            mLiveSearchNoresult.setVisibility(View.VISIBLE);
        }
        // A new adapter and layout manager are set on each call, replacing any earlier results.
        LiveSearchRecyclerViewAdapter adapter = new LiveSearchRecyclerViewAdapter(this,models,resultsRecyclerView);
        resultsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        resultsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        resultsRecyclerView.setAdapter(adapter);
    }

    /**
     * 显示直播列表
     * @param isEmpty 搜索结果是否为空
     */
    @Override
    public void showSearchLives(boolean isEmpty) {
        // Switches panels like showSearchLiveList but only toggles visibility by the flag; the
        // recycler view's adapter is left untouched.
        mIsInKeywordsLayout = false;
        resultsLiveLinearLayout.setVisibility(View.VISIBLE);
        mainSourceLiveLinearLayout.setVisibility(View.GONE);
        if(isEmpty){
            resultsRecyclerView.setVisibility(View.GONE);
            mLiveSearchNoresult.setVisibility(View.VISIBLE);
        }else{
            resultsRecyclerView.setVisibility(View.VISIBLE);
            mLiveSearchNoresult.setVisibility(View.GONE);
        }
    }
}
