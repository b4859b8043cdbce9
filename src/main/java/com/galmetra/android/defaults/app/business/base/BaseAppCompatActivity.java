package com.galmetra.android.defaults.app.business.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.utils.ResourcesUtils;
import com.galmetra.android.defaults.app.utils.StatusBarUtil;

/**
 * Base of the older screens: the screen as context, a finish button, toasts, a progress dialog
 * and the status bar look set once the layout is in place.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    protected Context mContext;

    /** The dialog of {@link #showProgress()}, made on first use. */
    protected Dialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setStatusBar();
    }

    /** Status bar look, applied after the layout is set; screens with a picture header override it. */
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, ResourcesUtils.getColor(R.color.white));
    }

    /** The view {@code id} closes the screen. */
    protected void initFinishBtn(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(v -> finish());
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgress() {
        if (progressBar == null) {
            progressBar = new Dialog(this);
            progressBar.setContentView(new ProgressBar(this));
        }
        if (!isFinishing()) {
            progressBar.show();
        }
    }

    public void hideProgress() {
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }
}
