package com.galmetra.android.defaults.ugc.presenter;

import com.galmetra.android.defaults.app.business.base.BaseMVPModel;
import com.galmetra.android.defaults.app.business.base.BaseMVPPresenter;
import com.galmetra.android.defaults.ugc.view.UgcVoicePreviewView;

/** Presenter of the voice preview screen; the screen gets its list by intent and asks no server. */
public class UgcVoicePreviewPresenter extends BaseMVPPresenter<UgcVoicePreviewView, BaseMVPModel> {

    public UgcVoicePreviewPresenter(UgcVoicePreviewView view) {
        attachView(view);
    }

    @Override
    protected BaseMVPModel initModel() {
        return null;
    }
}
