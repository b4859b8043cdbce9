/*
 * Connects the activity's view fields to views in its layout. Each constructor finds every view by
 * its id inside a source view, checks its type and stores it in the matching package-private
 * field. When the one-argument form is used, the search starts at the window's decor view. unbind
 * clears every field and can run only once.
 */
package com.galmetra.android.defaults.ugc.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.comp.previewImg.TbcImageView;

public class UgcVoicePreviewActivity_ViewBinding implements Unbinder {
	/**
	 * Holds the bound activity; it is set to null by unbind, which marks the bindings as cleared.
	 */
	private UgcVoicePreviewActivity target;

	/**
	 * Searches the whole window by passing its decor view as the source.
	 */
	public UgcVoicePreviewActivity_ViewBinding(UgcVoicePreviewActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public UgcVoicePreviewActivity_ViewBinding(UgcVoicePreviewActivity target, View source) {
		this.target = target;

		// A required lookup, so an id absent from the source, or a view of another type, fails
		// here with an error naming the field in the quoted text.
		target.mUgcVoicePreviewPageNo = Utils.findRequiredViewAsType(source, R.id.ugc_voice_preview_page_no, "field 'mUgcVoicePreviewPageNo'", TextView.class);
		target.mUgcVoicePreviewTotalPageNum = Utils.findRequiredViewAsType(source, R.id.ugc_voice_preview_total_page_num, "field 'mUgcVoicePreviewTotalPageNum'", TextView.class);
		target.mUgcVoicePreviewCurrentPlayTime = Utils.findRequiredViewAsType(source, R.id.ugc_voice_preview_current_play_time, "field 'mUgcVoicePreviewCurrentPlayTime'", TextView.class);
		target.mUgcVoicePreviewPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.ugc_voice_preview_play_seekbar, "field 'mUgcVoicePreviewPlaySeekbar'", SeekBar.class);
		target.mUgcVoicePreviewTotalPlayTime = Utils.findRequiredViewAsType(source, R.id.ugc_voice_preview_total_play_time, "field 'mUgcVoicePreviewTotalPlayTime'", TextView.class);
		target.mUgcVoicePreviewPlayListBtn = Utils.findRequiredViewAsType(source, R.id.ugc_voice_preview_play_list_btn, "field 'mUgcVoicePreviewPlayListBtn'", RelativeLayout.class);
		target.mUgcVoicePreviewPreviousBtn = Utils.findRequiredViewAsType(source, R.id.ugc_voice_preview_previous_btn, "field 'mUgcVoicePreviewPreviousBtn'", RelativeLayout.class);
		target.mUgcVoicePreviewPlayBtn = Utils.findRequiredViewAsType(source, R.id.ugc_voice_preview_play_btn, "field 'mUgcVoicePreviewPlayBtn'", Button.class);
		target.mUgcVoicePreviewNextBtn = Utils.findRequiredViewAsType(source, R.id.ugc_voice_preview_next_btn, "field 'mUgcVoicePreviewNextBtn'", RelativeLayout.class);
		target.mUgcVoicePreviewAutoPlayBtn = Utils.findRequiredViewAsType(source, R.id.ugc_voice_preview_auto_play_btn, "field 'mUgcVoicePreviewAutoPlayBtn'", ImageView.class);
		target.mUgcVoicePreviewAutoPlayBtnLayout = Utils.findRequiredViewAsType(source, R.id.ugc_voice_preview_auto_play_btn_layout, "field 'mUgcVoicePreviewAutoPlayBtnLayout'", RelativeLayout.class);
		// Unlike the other ids, this one comes from the com.galmetra.android.harvest R class.
		target.mReturnBtn = Utils.findRequiredViewAsType(source, com.galmetra.android.harvest.R.id.return_btn, "field 'mReturnBtn'", ImageView.class);
		target.mUgcVoicePreviewImg = Utils.findRequiredViewAsType(source, R.id.ugc_voice_preview_img, "field 'mUgcVoicePreviewImg'", TbcImageView.class);
	}

	@Override
	public void unbind() {
		UgcVoicePreviewActivity target = this.target;
		// A second call to unbind fails here, because the first one cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Cleared before the fields, so the activity is no longer referenced here even while its
		// fields are being reset.
		this.target = null;

		target.mUgcVoicePreviewPageNo = null;
		target.mUgcVoicePreviewTotalPageNum = null;
		target.mUgcVoicePreviewCurrentPlayTime = null;
		target.mUgcVoicePreviewPlaySeekbar = null;
		target.mUgcVoicePreviewTotalPlayTime = null;
		target.mUgcVoicePreviewPlayListBtn = null;
		target.mUgcVoicePreviewPreviousBtn = null;
		target.mUgcVoicePreviewPlayBtn = null;
		target.mUgcVoicePreviewNextBtn = null;
		target.mUgcVoicePreviewAutoPlayBtn = null;
		target.mUgcVoicePreviewAutoPlayBtnLayout = null;
		target.mReturnBtn = null;
		target.mUgcVoicePreviewImg = null;
	}
}
