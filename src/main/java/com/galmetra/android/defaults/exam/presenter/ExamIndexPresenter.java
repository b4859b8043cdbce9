/*
 * Runs the exam screen's four requests and routes each result to the view. Each request's
 * subscription is kept in its own slot of mSubscription: 0 exams, 1 exercises, 2 paper, 3 error
 * view. Calling the same request again overwrites that slot's reference. Both list requests treat
 * an empty first page as an empty list and turn a null page into an empty one. Every failure goes
 * through failed(), which shows the message and can run one extra step.
 */
package com.galmetra.android.defaults.exam.presenter;

import com.galmetra.android.defaults.app.business.base.BaseMVPPresenter;
import com.galmetra.android.defaults.exam.domain.ExamInfoNew;
import com.galmetra.android.defaults.exam.domain.Exercise;
import com.galmetra.android.defaults.exam.model.ExamIndexModel;
import com.galmetra.android.defaults.exam.view.ExamIndexView;
import com.galmetra.lib.base.net.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/** Presenter of the exam list. A failed request shows its message and ends the list's loading. */
public class ExamIndexPresenter extends BaseMVPPresenter<ExamIndexView, ExamIndexModel> {

    public ExamIndexPresenter(ExamIndexView view) {
        attachView(view);
    }

    @Override
    protected ExamIndexModel initModel() {
        return new ExamIndexModel();
    }

    public void getMyExamList(int type, int pageNo, int pageSize) {
        // mView is checked first because a reply can arrive after mView has become null.
        mSubscription[0] = mModel.getMyExamList(type, pageNo, pageSize).subscribe(data -> {
            if (mView == null) return;
            // Only an empty first page means there are no exams at all; an empty later page is
            // still passed on, so pageNo 3 returning [] calls showMyExamList([]) to end loading.
            if (pageNo == 1 && (data == null || data.isEmpty())) {
                mView.isEmpty(true);
            } else {
                mView.showMyExamList(data == null ? new ArrayList<>() : data);
            }
        }, failed(() -> mView.showMyExamList(new ArrayList<ExamInfoNew>())));
    }

    public void getMyExerList(int pageNo, int pageSize) {
        mSubscription[1] = mModel.getMyExerList(pageNo, pageSize).subscribe(data -> {
            if (mView == null) return;
            if (pageNo == 1 && (data == null || data.isEmpty())) {
                // false selects the exercise list, as true does the exam list in getMyExamList.
                mView.isEmpty(false);
            } else {
                mView.showMyExerList(data == null ? new ArrayList<>() : data);
            }
        }, failed(() -> mView.showMyExerList(new ArrayList<Exercise>())));
    }

    public void getEnterMyExercisePaper(String exerciseId, String version) {
        mSubscription[2] = mModel.getEnterMyExercisePaper(exerciseId, version).subscribe(data -> {
            // The bare paper is wrapped in a BaseResponse marked SUCCESS with a null message,
            // because that is the type the view's method takes.
            if (mView != null) mView.showEnterMyExercisePaper(new BaseResponse<>(BaseResponse.SUCCESS, null, data));
        }, failed(null));
    }

    public void getExercisePaperErrorView(String exerciseId, String version) {
        mSubscription[3] = mModel.getExercisePaperErrorView(exerciseId, version).subscribe(data -> {
            if (mView != null) mView.showExercisePaperErrorView(data);
        }, failed(null));
    }

    /**
     * Shows the error's message as a toast, then runs then if it is not null; passing null gives
     * the toast alone.
     */
    private Action1<Throwable> failed(Runnable then) {
        return e -> {
            if (mView == null) return;
            mView.showToast(e.getMessage());
            if (then != null) then.run();
        };
    }
}
