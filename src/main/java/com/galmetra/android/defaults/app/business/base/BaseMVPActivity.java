package com.galmetra.android.defaults.app.business.base;

import android.os.Bundle;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;

import java.lang.reflect.Constructor;

import butterknife.Unbinder;

/**
 * Base of the older MVP screens: the presenter is made before the screen's own onCreate code, the
 * screen's committed *_ViewBinding binds its fields right after setContentView (found by name, as
 * ButterKnife.bind does; only the ButterKnife runtime is on the class path), and both are released
 * on destroy.
 */
public abstract class BaseMVPActivity<P extends BaseMVPPresenter> extends BaseAppCompatActivity {

    protected P mPresenter;

    private Unbinder mUnbinder;

    protected abstract P initPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = initPresenter();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mUnbinder = bindViews();
    }

    /** Runs the nearest {@code <Class>_ViewBinding} of this screen's class chain, if there is one. */
    private Unbinder bindViews() {
        for (Class<?> cls = getClass(); cls != BaseMVPActivity.class; cls = cls.getSuperclass()) {
            try {
                Class<?> binding = Class.forName(cls.getName() + "_ViewBinding", true, cls.getClassLoader());
                Constructor<?> constructor = binding.getConstructor(cls);
                return (Unbinder) constructor.newInstance(this);
            } catch (ClassNotFoundException e) {
                // no binding for this class: try its parent
            } catch (ReflectiveOperationException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                throw new RuntimeException("Unable to bind views for " + cls.getName(), cause);
            }
        }
        return null;
    }

    public void showErrorMessage(AppErrorInfo errorInfo) {
        if (errorInfo != null) {
            showToast(errorInfo.getErrorMessage());
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroy();
    }
}
