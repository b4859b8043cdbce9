/*
 * Shows a two-tab list screen, one tab for exams and one for exercises, which share a single
 * RecyclerView and SmartRefreshLayout. doExam and doExer swap the adapter, show or hide the
 * completed/not-completed filter row and call autoRefresh. The refresh and load-more callbacks use
 * that row's visibility to choose the presenter request, and the presenter replies through
 * showMyExamList or showMyExerList. Those methods use pageNo or pageExerNo to decide whether to
 * replace or append rows. An exercise tap stores its id and name in fields, which
 * showEnterMyExercisePaper reads when the presenter answers; EventBus events can also switch tabs
 * between onCreate and onDestroy.
 */
package com.galmetra.android.defaults.exam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseMVPActivity;
import com.galmetra.android.defaults.app.utils.SpacesItemDecoration;
import com.galmetra.android.defaults.exam.adapter.ExamIndexAdapter;
import com.galmetra.android.defaults.exam.adapter.ExerIndexAdapter;
import com.galmetra.android.defaults.exam.domain.ExamInfoNew;
import com.galmetra.android.defaults.exam.domain.ExamPagerBean;
import com.galmetra.android.defaults.exam.domain.Exercise;
import com.galmetra.android.defaults.exam.domain.IntentFromEvent;
import com.galmetra.android.defaults.exam.presenter.ExamIndexPresenter;
import com.galmetra.android.defaults.exam.view.ExamIndexView;
import com.galmetra.lib.base.constant.ExamBizConstant;
import com.galmetra.lib.base.net.BaseResponse;
import com.galmetra.lib.base.utils.ResUtils;
import com.galmetra.lib.base.utils.WeakDataExtKt;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Descriptions: 考试列表页面
 */
public class ExamIndexActivity extends BaseMVPActivity<ExamIndexPresenter> implements ExamIndexView {
    /**
     * The view fields below are filled by ExamIndexActivity_ViewBinding; return_btn's id comes
     * from the harvest module's R, the others from this module's R.
     */
    @BindView(com.galmetra.android.harvest.R.id.return_btn)
    ImageView mReturnBtn;
    @BindView(R.id.mExamIndexSearchEt)
    EditText mExamIndexSearchEt;
    @BindView(R.id.mExamIndexSelectExamText)
    TextView mExamIndexSelectExamText;
    @BindView(R.id.mExamIndexSelectExamCursor)
    ImageView mExamIndexSelectExamCursor;
    @BindView(R.id.mExamIndexSelectExamLl)
    LinearLayout mExamIndexSelectExamLl;
    @BindView(R.id.mExamIndexSelectPracticeText)
    TextView mExamIndexSelectPracticeText;
    @BindView(R.id.mExamIndexSelectPracticeCursor)
    ImageView mExamIndexSelectPracticeCursor;
    @BindView(R.id.mExamIndexSelectPracticeLl)
    LinearLayout mExamIndexSelectPracticeLl;
    @BindView(R.id.mExamIndexSelectLl)
    LinearLayout mExamIndexSelectLl;
    @BindView(R.id.mExamIndexCompleteNotAccomplishText)
    TextView mExamIndexCompleteNotAccomplishText;
    @BindView(R.id.mExamIndexCompleteAccomplishText)
    TextView mExamIndexCompleteAccomplishText;
    @BindView(R.id.mExamIndexCompleteLl)
    LinearLayout mExamIndexCompleteLl;
    @BindView(R.id.ExamIndexRL)
    RecyclerView mExamIndexRL;
    @BindView(R.id.ExamIndexRefresh)
    SmartRefreshLayout mExamIndexRefresh;

    /**
     * The same list instance is handed to mExamIndexAdapter in initData and changed in place, so
     * item click positions index straight into it.
     */
    private List<ExamInfoNew> mExamInfoNewList;
    //我的答题列表数据
    private List<Exercise> mExerciseList;
    /**
     * Both adapters share mExamIndexRL; only the one set by doExam or doExer is attached at a
     * time.
     */
    private ExamIndexAdapter mExamIndexAdapter;
    private ExerIndexAdapter mExerIndexAdapter;
    //考试完成/未完成 0未完成 1已完成
    private int type = 0;
    //考试分页
    private int pageNo = 1;
    //答题分页
    private int pageExerNo = 1;
    //答题ID
    private String exerciseId = null;
    //答题名称
    private String exerName = null;

    @Override
    protected ExamIndexPresenter initPresenter() {
        // The activity passes itself as the view, so presenter results come back through the
        // show... and isEmpty callbacks below.
        return new ExamIndexPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_index_activity);
        // Registered here and unregistered in onDestroy; onIntentFromEvent receives
        // IntentFromEvent posts on the main thread.
        EventBus.getDefault().register(this);
        // initData must run before initComponents, which calls setEmptyView,
        // setOnItemClickListener and doExam on the adapters created here.
        initData();
        initComponents();
    }

    /**
     * eventBus 监听
     * **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIntentFromEvent(IntentFromEvent event) {
        // compareTo == 0 tests string equality: "exer" selects the exercise tab, "exam" the exam
        // tab, and any other value is ignored.
        if(event.getFromEvent().compareTo("exer") == 0){
            doExer();
        }else if(event.getFromEvent().compareTo("exam") == 0){
            doExam();
        }
    }

    private void initData() {
        mExamInfoNewList = new ArrayList<>();
        mExamIndexAdapter = new ExamIndexAdapter(mExamInfoNewList);
        mExerciseList = new ArrayList<>();
        mExerIndexAdapter = new ExerIndexAdapter(mExerciseList);
    }

    private void initComponents() {
        initFinishBtn(com.galmetra.android.harvest.R.id.return_btn);
        // Tapping the search field opens ExamSearchActivity.
        mExamIndexSearchEt.setOnClickListener(view->{
            Intent intent = new Intent();
            intent.setClass(this, ExamSearchActivity.class);
            startActivity(intent);
        });

        mExamIndexSelectExamLl.setOnClickListener(view -> {
            doExam();
        });
        mExamIndexSelectPracticeLl.setOnClickListener(view -> {
            doExer();
        });
        // The screen opens on the exam tab.
        doExam();
        //添加上拉加载下拉刷新功能
        mExamIndexRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The filter row is VISIBLE only while the exam tab is selected (doExam shows it,
                // doExer sets GONE), so it serves as the tab indicator here.
                if(mExamIndexCompleteLl.getVisibility() == View.VISIBLE){
                    // Resetting to 1 makes showMyExamList clear the list and finish the refresh
                    // instead of appending; 10 is the page size that showMyExamList tests against.
                    pageNo = 1;
                    //考试刷新
                    mPresenter.getMyExamList(type,pageNo,10);
                }else{
                    pageExerNo = 1;
                    //答题刷新
                    mPresenter.getMyExerList(pageExerNo,10);
                }


            }
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (mExamIndexCompleteLl.getVisibility() == View.VISIBLE) {
                    // The page is advanced before the request so showMyExamList sees pageNo > 1
                    // and appends. For example, page 1 returned 10 rows, page 2 is requested, and
                    // if it returns 4 rows, no-more-data is set.
                    pageNo++;
                    //考试添加
                    mPresenter.getMyExamList(type,pageNo,10);
                } else {
                    pageExerNo++;
                    //答题添加
                    mPresenter.getMyExerList(pageExerNo,10);
                }
            }
        });
        //完成未完成切换
        mExamIndexCompleteNotAccomplishText.setOnClickListener(view -> {
            // type 0 asks for not-completed exams; the tapped label is highlighted, the other
            // dimmed, and paging restarts from page 1.
            type = 0;
            mExamIndexCompleteNotAccomplishText.setBackground(ResUtils.INSTANCE.getDrawable(R.drawable.exam_index_complete_shape_disable));
            mExamIndexCompleteNotAccomplishText.setTextColor(ResUtils.INSTANCE.getColor(R.color.app_text_black));
            mExamIndexCompleteAccomplishText.setTextColor(ResUtils.INSTANCE.getColor(R.color.app_hint_text_color));
            mExamIndexCompleteAccomplishText.setBackground(ResUtils.INSTANCE.getDrawable(R.color.white));
            pageNo = 1;
            mPresenter.getMyExamList(type,pageNo,10);
        });
        mExamIndexCompleteAccomplishText.setOnClickListener(view -> {
            mExamIndexCompleteAccomplishText.setBackground(ResUtils.INSTANCE.getDrawable(R.drawable.exam_index_complete_shape_disable));
            mExamIndexCompleteAccomplishText.setTextColor(ResUtils.INSTANCE.getColor(R.color.app_text_black));
            mExamIndexCompleteNotAccomplishText.setTextColor(ResUtils.INSTANCE.getColor(R.color.app_hint_text_color));
            mExamIndexCompleteNotAccomplishText.setBackground(ResUtils.INSTANCE.getDrawable(R.color.white));
            // type 1 asks for completed exams; the value is kept across tab switches, so doExam
            // reloads with the last chosen filter.
            type = 1;
            pageNo = 1;
            mPresenter.getMyExamList(type,pageNo,10);
        });
        //配置布局
        mExamIndexRL.setLayoutManager(new LinearLayoutManager(this));
        mExamIndexRL.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(1),this));
        //配置 空布局
        mExamIndexAdapter.setEmptyView(R.layout.exam_empty_view);
        mExerIndexAdapter.setEmptyView(R.layout.exam_empty_view);
        //考试点击事件
        mExamIndexAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this,ExamDetailActivity.class);
            // The examId of the tapped row is passed to ExamDetailActivity under the "examId"
            // extra.
            intent.putExtra("examId",mExamInfoNewList.get(position).getExamId());
            startActivity(intent);
        });
        //答题点击
        mExerIndexAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Id and name are kept in fields because showEnterMyExercisePaper, called later by the
            // presenter, reads them to build the route bundle; a second tap before the reply
            // overwrites them.
            exerciseId = mExerciseList.get(position).getExerciseId();
            exerName = mExerciseList.get(position).getExerciseName();
            // A positive error count sends the user to the error result path
            // (showExercisePaperErrorView); zero or less opens the paper to answer.
            if(mExerciseList.get(position).getErrorCount() > 0){
                //存在报错,去报错界面
                mPresenter.getExercisePaperErrorView(exerciseId,mExerciseList.get(position).getVersion());
            }else {
                //进入答题界面
                mPresenter.getEnterMyExercisePaper(exerciseId,mExerciseList.get(position).getVersion());
            }
        });
    }

    /**
     * 进入答题
     * **/
    private void doExer(){
        // Attaching the exercise adapter and hiding the filter row makes the refresh callbacks
        // route to getMyExerList; autoRefresh then reloads page 1.
        mExamIndexRL.setAdapter(mExerIndexAdapter);
        mExamIndexCompleteLl.setVisibility(View.GONE);
        mExamIndexSelectExamCursor.setVisibility(View.INVISIBLE);
        mExamIndexSelectExamText.setTextColor(ResUtils.INSTANCE.getColor(R.color.app_hint_text_color));
        mExamIndexSelectPracticeCursor.setVisibility(View.VISIBLE);
        mExamIndexSelectPracticeText.setTextColor(ResUtils.INSTANCE.getColor(R.color.app_text_black));
        mExamIndexRefresh.autoRefresh();
    }

    /**
     * 进入考试
     * */
    private void doExam(){
        // Mirrors doExer: the exam adapter and filter row come back, and autoRefresh reloads exams
        // from page 1 with the current type.
        mExamIndexRL.setAdapter(mExamIndexAdapter);
        mExamIndexCompleteLl.setVisibility(View.VISIBLE);
        mExamIndexSelectExamCursor.setVisibility(View.VISIBLE);
        mExamIndexSelectExamText.setTextColor(ResUtils.INSTANCE.getColor(R.color.app_text_black));
        mExamIndexSelectPracticeCursor.setVisibility(View.INVISIBLE);
        mExamIndexSelectPracticeText.setTextColor(ResUtils.INSTANCE.getColor(R.color.app_hint_text_color));
        mExamIndexRefresh.autoRefresh();
    }

    /**
     * 我的考试列表
     * */
    @Override
    public void showMyExamList(List<ExamInfoNew> data) {
        // Page 1 means a refresh, so old rows are dropped and the refresh indicator is finished;
        // any later page finishes the load-more indicator instead.
        if(pageNo == 1){
            mExamInfoNewList.clear();
            mExamIndexRefresh.finishRefresh();
        }else {
            mExamIndexRefresh.finishLoadMore();
        }
        // A page shorter than 10 rows is taken as the last one. For example, 10 rows keep
        // load-more enabled, while 7 rows set no-more-data; a full final page allows one more load
        // that returns fewer rows.
        if(data.size() >= 10){
            mExamIndexRefresh.setNoMoreData(false);
        }else {
            mExamIndexRefresh.setNoMoreData(true);
        }
        mExamInfoNewList.addAll(data);
        mExamIndexAdapter.notifyDataSetChanged();

    }

    /**
     * 我的答题列表
     * **/
    @Override
    public void showMyExerList(List<Exercise> data) {
        // Same replace-or-append logic as showMyExamList, keyed on pageExerNo.
        if(pageExerNo == 1){
            mExerciseList.clear();
            mExamIndexRefresh.finishRefresh();
        }else {
            mExamIndexRefresh.finishLoadMore();
        }
        if(data.size() >= 10){
            mExamIndexRefresh.setNoMoreData(false);
        }else {
            mExamIndexRefresh.setNoMoreData(true);
        }
        mExerciseList.addAll(data);
        mExerIndexAdapter.notifyDataSetChanged();
    }

    /**
     * 进入答题
     * */
    @Override
    public void showEnterMyExercisePaper(BaseResponse<ExamPagerBean> data) {
        // An empty response leaves the screen unchanged.
        if(ObjectUtils.isEmpty(data)){
            return;
        }
        // The paper response is handed over through the weak data store under this key, not in the
        // bundle; the screen opened through the route reads it by the same key.
        WeakDataExtKt.putWeakData("exam_or_exer_paper_info_data",data);
        Bundle bundle = new Bundle();
        // EXER_START marks the bridge screen as starting an exercise; id and title come from the
        // fields set by the exercise item click.
        bundle.putInt("exer_jsbridge_intent_data_type",ExamBizConstant.ExerJSBridgeType.EXER_START.getValue());
        bundle.putString("exer_jsbridge_intent_data_exer_id",exerciseId);
        bundle.putString("exer_jsbridge_intent_data_exer_title",exerName);
        ccIntent2ExamJSBridgeAct(bundle);
    }

    /**
     * 存在错误,进入报错界面
     * */
    @Override
    public void showExercisePaperErrorView(ExamPagerBean data) {
        // The result screen opens only when the response carries an exercise; its data travels
        // under "exer_submit_result_data" in the weak data store.
        if(data.getExerciseVO() != null){
            WeakDataExtKt.putWeakData("exer_submit_result_data",data);
            Intent exerIntent = new Intent(this,ExamExerResultActivity.class);
            startActivity(exerIntent);
        }else {
            showToast("数据错误,请刷新重试");
        }
    }

    /**
     * 显示空界面
     * */
    @Override
    public void isEmpty(boolean isExam) {
        // Only the refresh indicator is finished; the list for the given tab is cleared so its
        // adapter's empty view appears.
        mExamIndexRefresh.finishRefresh();
        if(isExam){
            mExamInfoNewList.clear();
            mExamIndexAdapter.notifyDataSetChanged();
        }else {
            mExerciseList.clear();
            mExerIndexAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 路由跳转
     * */
    private void ccIntent2ExamJSBridgeAct(Bundle bundle) {
        // Sends the bundle as a CC component call to "biz_exam" with the named action, passing the
        // activity context.
        CC.obtainBuilder("biz_exam")
                .setActionName("exer_intent_to_exer_js_bridge_activity")
                .setContext(mContext)
                .addParam("exer_jsbridge_intent_bundle_data",bundle)
                .build()
                .call();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check avoids unregistering a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
