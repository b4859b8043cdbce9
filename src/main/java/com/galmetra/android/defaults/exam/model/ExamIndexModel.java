/*
 * Fetches the exam screen's data through four POST requests: pages of exams and of exercises, one
 * exercise paper to answer, and its error view. Each public method builds a fresh map as the
 * request body, gets the Retrofit service from ServiceManager and returns the call composed with
 * RxJavaUtil's transformer. Nothing runs until the caller subscribes. The helpers page and
 * exercise build the two body shapes.
 */
package com.galmetra.android.defaults.exam.model;

import com.galmetra.android.defaults.app.business.base.BaseMVPModel;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.exam.domain.ExamInfoNew;
import com.galmetra.android.defaults.exam.domain.ExamPagerBean;
import com.galmetra.android.defaults.exam.domain.Exercise;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/** Requests of the exam list: pages of exams and exercises, a paper to answer or its error view. */
public class ExamIndexModel extends BaseMVPModel {

    /**
     * Retrofit declarations: each method posts its map as the request body to the given relative
     * path.
     */
    interface ExamService {
        @POST("exam/listMyExam.do")
        Observable<List<ExamInfoNew>> listMyExam(@Body Map<String, Object> body);

        @POST("exer/listMyExercise.do")
        Observable<List<Exercise>> listMyExercise(@Body Map<String, Object> body);

        @POST("exer/enterMyExercisePaper.do")
        Observable<ExamPagerBean> enterMyExercisePaper(@Body Map<String, Object> body);

        @POST("exer/getExercisePaperErrorView.do")
        Observable<ExamPagerBean> getExercisePaperErrorView(@Body Map<String, Object> body);
    }

    /**
     * The service is looked up on every request rather than kept in a field.
     */
    private ExamService service() {
        return ServiceManager.getService(ExamService.class);
    }

    /** type: 0 未完成, 1 已完成 */
    public Observable<List<ExamInfoNew>> getMyExamList(int type, int pageNo, int pageSize) {
        // The page map is a new HashMap each call, so adding "type" affects only this request;
        // type 1, page 2, size 10 sends {pageNo=2, pageSize=10, type=1}.
        Map<String, Object> body = page(pageNo, pageSize);
        body.put("type", type);
        return service().listMyExam(body).compose(RxJavaUtil.applySchedulersAndHandleError());
    }

    public Observable<List<Exercise>> getMyExerList(int pageNo, int pageSize) {
        return service().listMyExercise(page(pageNo, pageSize)).compose(RxJavaUtil.applySchedulersAndHandleError());
    }

    /**
     * The paper request and the error-view request send the same body, {exerciseId, version}, and
     * differ only in their path.
     */
    public Observable<ExamPagerBean> getEnterMyExercisePaper(String exerciseId, String version) {
        return service().enterMyExercisePaper(exercise(exerciseId, version)).compose(RxJavaUtil.applySchedulersAndHandleError());
    }

    public Observable<ExamPagerBean> getExercisePaperErrorView(String exerciseId, String version) {
        return service().getExercisePaperErrorView(exercise(exerciseId, version)).compose(RxJavaUtil.applySchedulersAndHandleError());
    }

    /**
     * Shared page body: page 1 with size 20 gives {pageNo=1, pageSize=20}.
     */
    private static Map<String, Object> page(int pageNo, int pageSize) {
        Map<String, Object> body = new HashMap<>();
        body.put("pageNo", pageNo);
        body.put("pageSize", pageSize);
        return body;
    }

    private static Map<String, Object> exercise(String exerciseId, String version) {
        Map<String, Object> body = new HashMap<>();
        body.put("exerciseId", exerciseId);
        body.put("version", version);
        return body;
    }
}
