/*
 * Shows the exam it is handed as one TextView built in code, reading "考试：" plus the "examId"
 * extra; with no extra, string concatenation prints "null".
 */
package com.galmetra.android.defaults.exam.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;

/** 考试详情：shows the exam it is handed ("examId"). */
public class ExamDetailActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("考试：" + getIntent().getStringExtra("examId"));
        setContentView(text);
    }
}
