package com.galmetra.android.mc.comp.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** A header button whose face is its background image (here it also carries a word). */
public class TbcImgButton extends AppCompatButton {

    public TbcImgButton(Context context) {
        super(context);
    }

    public TbcImgButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
