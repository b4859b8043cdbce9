/*
 * Binds five views of ElsDetailAliActivity by id from a root view and clears them again. The
 * one-argument constructor uses the window's decor view as the root. unbind works once: a second
 * call finds target null and throws.
 */
package com.galmetra.android.defaults.els.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.alivc.widget.AliyunVodPlayerView;
import com.galmetra.android.defaults.els.widget.CustomExpandableListView;

/** The view binding ButterKnife would generate for the @BindView fields of ElsDetailAliActivity. */
public class ElsDetailAliActivity_ViewBinding implements Unbinder {
	private ElsDetailAliActivity target;

	public ElsDetailAliActivity_ViewBinding(ElsDetailAliActivity target) {
		// The decor view is the root of the whole window, so any view in the activity's layout can
		// be found from it.
		this(target, target.getWindow().getDecorView());
	}

	/**
	 * Each lookup fails when the id is missing or the view has another type, and the quoted field
	 * name goes into that error message.
	 */
	public ElsDetailAliActivity_ViewBinding(ElsDetailAliActivity target, View source) {
		this.target = target;
		target.mAliyunVodPlayerView = Utils.findRequiredViewAsType(source, R.id.els_detail_alivcplayer, "field 'mAliyunVodPlayerView'", AliyunVodPlayerView.class);
		target.mElsDetailCoverBack = Utils.findRequiredViewAsType(source, R.id.els_detail_cover_back, "field 'mElsDetailCoverBack'", ImageView.class);
		target.mElsDetailCoverRl = Utils.findRequiredViewAsType(source, R.id.els_detail_cover_rl, "field 'mElsDetailCoverRl'", RelativeLayout.class);
		target.mElsDetailCourseCoverImg = Utils.findRequiredViewAsType(source, R.id.els_detail_course_cover_img, "field 'mElsDetailCourseCoverImg'", ImageView.class);
		target.mElsDetailAlivcList = Utils.findRequiredViewAsType(source, R.id.els_detail_alivc_list, "field 'mElsDetailAlivcList'", CustomExpandableListView.class);
	}

	@Override
	public void unbind() {
		ElsDetailAliActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// target is cleared before the fields, so the check above catches a repeated unbind.
		this.target = null;
		target.mAliyunVodPlayerView = null;
		target.mElsDetailCoverBack = null;
		target.mElsDetailCoverRl = null;
		target.mElsDetailCourseCoverImg = null;
		target.mElsDetailAlivcList = null;
	}
}
