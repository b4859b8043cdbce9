package com.galmetra.android.defaults.exam.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;

/** 考试搜索：a search box (the search itself is not part of this app). */
public class ExamSearchActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText search = new EditText(this);
        search.setHint("搜索考试");
        setContentView(search);
    }
}
