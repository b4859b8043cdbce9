package com.galmetra.android.defaults.exam.view;

import com.galmetra.android.defaults.exam.domain.ExamInfoNew;
import com.galmetra.android.defaults.exam.domain.ExamPagerBean;
import com.galmetra.android.defaults.exam.domain.Exercise;
import com.galmetra.lib.base.net.BaseResponse;

import java.util.List;

/** The exam list screen as its presenter sees it. */
public interface ExamIndexView {

    void showMyExamList(List<ExamInfoNew> data);

    void showMyExerList(List<Exercise> data);

    void showEnterMyExercisePaper(BaseResponse<ExamPagerBean> data);

    void showExercisePaperErrorView(ExamPagerBean data);

    /** Page 1 came back empty: the exam list when isExam, else the exercise list. */
    void isEmpty(boolean isExam);

    void showToast(String msg);
}
