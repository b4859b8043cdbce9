/*
 * A field whose end (right) compound slot holds the clear mark whenever the text is non-empty,
 * kept up to date by a TextWatcher. An ACTION_UP inside the rightmost mark-wide strip, while the
 * mark is shown, empties the text; that fires the watcher again, which removes the mark.
 */
package com.galmetra.android.mc.comp.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.galmetra.android.harvest.R;

/** A text field with a clear mark at its end while it holds text; tapping the mark empties it. */
public class EditTextWithClear extends AppCompatEditText {

    private final Drawable clear;

    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear = ContextCompat.getDrawable(context, R.drawable.mc_edit_clear);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set here or
        // the mark would have no size.
        clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Drawable[] d = getCompoundDrawables();
                // Only the right slot changes; the left, top and bottom drawables are kept.
                setCompoundDrawables(d[0], d[1], s.length() > 0 ? clear : null, d[3]);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit strip example: width 600, paddingRight 20 and a 48 px mark give x ≥ 532. Other
        // touches go to super, so typing and focus still work.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clear.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
