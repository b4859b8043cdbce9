/*
 * Shows how many questions of a submitted exercise were wrong, reading the paper from the weak
 * data store rather than from the intent.
 */
package com.galmetra.android.defaults.exam.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.exam.domain.ExamPagerBean;
import com.galmetra.android.defaults.exam.domain.Exercise;
import com.galmetra.lib.base.utils.WeakDataExtKt;

/** 答题结果（报错界面）：shows the exercise of the paper handed as "exer_submit_result_data". */
public class ExamExerResultActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store can hand back null, which the check below allows for.
        ExamPagerBean data = WeakDataExtKt.getWeakData("exer_submit_result_data");
        TextView text = new TextView(this);
        // With no paper or no exercise the TextView stays blank; a name "Unit 1" with errorCount 3
        // reads "Unit 1：错题 3 道".
        if (data != null && data.getExerciseVO() != null) {
            Exercise exercise = data.getExerciseVO();
            text.setText(exercise.getExerciseName() + "：错题 " + exercise.getErrorCount() + " 道");
        }
        setContentView(text);
    }
}
