/*
 * An image view for preview screens that adds only the layout-inflation constructor to the
 * AppCompat image view.
 */
package com.galmetra.android.defaults.app.business.comp.previewImg;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The picture of a preview screen. */
public class TbcImageView extends AppCompatImageView {

    public TbcImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
