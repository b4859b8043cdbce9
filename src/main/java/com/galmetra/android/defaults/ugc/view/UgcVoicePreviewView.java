package com.galmetra.android.defaults.ugc.view;

/** The voice preview screen as its presenter sees it. */
public interface UgcVoicePreviewView {
}
