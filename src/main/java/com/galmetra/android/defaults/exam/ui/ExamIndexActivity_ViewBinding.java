/*
 * Binds ExamIndexActivity's annotated view fields to views found under a root view and clears them
 * again on unbind. The one-argument constructor uses the window's decor view as that root. Each
 * lookup goes through Utils.findRequiredViewAsType with the field's description for its error
 * message. The imported R is the harvest module's, so only return_btn uses it and the other ids
 * are qualified with this module's R.
 */
package com.galmetra.android.defaults.exam.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galmetra.android.harvest.R;

public class ExamIndexActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live; unbind sets it to null, and that null marks the bindings as
   * cleared.
   */
  private ExamIndexActivity target;

  public ExamIndexActivity_ViewBinding(ExamIndexActivity target) {
    // The decor view holds the content set by setContentView, so this constructor only finds the
    // views once the layout is in place.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Assigns every annotated field of the target, each looked up by id and expected type under
   * source.
   */
  public ExamIndexActivity_ViewBinding(ExamIndexActivity target, View source) {
    this.target = target;

    // return_btn resolves against the harvest R, matching the @BindView on mReturnBtn.
    target.mReturnBtn = Utils.findRequiredViewAsType(source, R.id.return_btn, "field 'mReturnBtn'", ImageView.class);
    target.mExamIndexSearchEt = Utils.findRequiredViewAsType(source, com.galmetra.android.defaults.R.id.mExamIndexSearchEt, "field 'mExamIndexSearchEt'", EditText.class);
    target.mExamIndexSelectExamText = Utils.findRequiredViewAsType(source, com.galmetra.android.defaults.R.id.mExamIndexSelectExamText, "field 'mExamIndexSelectExamText'", TextView.class);
    target.mExamIndexSelectExamCursor = Utils.findRequiredViewAsType(source, com.galmetra.android.defaults.R.id.mExamIndexSelectExamCursor, "field 'mExamIndexSelectExamCursor'", ImageView.class);
    target.mExamIndexSelectExamLl = Utils.findRequiredViewAsType(source, com.galmetra.android.defaults.R.id.mExamIndexSelectExamLl, "field 'mExamIndexSelectExamLl'", LinearLayout.class);
    target.mExamIndexSelectPracticeText = Utils.findRequiredViewAsType(source, com.galmetra.android.defaults.R.id.mExamIndexSelectPracticeText, "field 'mExamIndexSelectPracticeText'", TextView.class);
    target.mExamIndexSelectPracticeCursor = Utils.findRequiredViewAsType(source, com.galmetra.android.defaults.R.id.mExamIndexSelectPracticeCursor, "field 'mExamIndexSelectPracticeCursor'", ImageView.class);
    target.mExamIndexSelectPracticeLl = Utils.findRequiredViewAsType(source, com.galmetra.android.defaults.R.id.mExamIndexSelectPracticeLl, "field 'mExamIndexSelectPracticeLl'", LinearLayout.class);
    target.mExamIndexSelectLl = Utils.findRequiredViewAsType(source, com.galmetra.android.defaults.R.id.mExamIndexSelectLl, "field 'mExamIndexSelectLl'", LinearLayout.class);
    target.mExamIndexCompleteNotAccomplishText = Utils.findRequiredViewAsType(source, com.galmetra.android.defaults.R.id.mExamIndexCompleteNotAccomplishText, "field 'mExamIndexCompleteNotAccomplishText'", TextView.class);
    target.mExamIndexCompleteAccomplishText = Utils.findRequiredViewAsType(source, com.galmetra.android.defaults.R.id.mExamIndexCompleteAccomplishText, "field 'mExamIndexCompleteAccomplishText'", TextView.class);
    target.mExamIndexCompleteLl = Utils.findRequiredViewAsType(source, com.galmetra.android.defaults.R.id.mExamIndexCompleteLl, "field 'mExamIndexCompleteLl'", LinearLayout.class);
    target.mExamIndexRL = Utils.findRequiredViewAsType(source, com.galmetra.android.defaults.R.id.ExamIndexRL, "field 'mExamIndexRL'", RecyclerView.class);
    target.mExamIndexRefresh = Utils.findRequiredViewAsType(source, com.galmetra.android.defaults.R.id.ExamIndexRefresh, "field 'mExamIndexRefresh'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ExamIndexActivity target = this.target;
    // A second unbind call throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so this binder no longer holds the activity.
    this.target = null;

    // Every bound field is nulled so the activity stops holding its views; activity code that
    // touches them after this gets null.
    target.mReturnBtn = null;
    target.mExamIndexSearchEt = null;
    target.mExamIndexSelectExamText = null;
    target.mExamIndexSelectExamCursor = null;
    target.mExamIndexSelectExamLl = null;
    target.mExamIndexSelectPracticeText = null;
    target.mExamIndexSelectPracticeCursor = null;
    target.mExamIndexSelectPracticeLl = null;
    target.mExamIndexSelectLl = null;
    target.mExamIndexCompleteNotAccomplishText = null;
    target.mExamIndexCompleteAccomplishText = null;
    target.mExamIndexCompleteLl = null;
    target.mExamIndexRL = null;
    target.mExamIndexRefresh = null;
  }
}
