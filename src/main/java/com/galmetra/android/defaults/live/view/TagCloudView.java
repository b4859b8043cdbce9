/*
 * A ViewGroup that places tags left to right and starts a new row when the next tag would pass the
 * width. setTags rebuilds the children. onMeasure and onLayout run the same wrapping walk, so the
 * laid-out rows match the measured height. The same gap separates tags within a row and rows from
 * each other.
 */
package com.galmetra.android.defaults.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmetra.android.defaults.R;

import java.util.List;

/** Tags in rows that wrap at the view's width; a tap reports the tag's position. */
public class TagCloudView extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(int position);
    }

    private final int gap;
    private OnTagClickListener listener;

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp in pixels; at density 2 this is 16 px.
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            // Final copy of the loop index for the click lambda; it is the tag's index in the list
            // given to setTags.
            final int position = i;
            TextView tag = new TextView(getContext());
            tag.setText(tags.get(i));
            tag.setTextColor(getResources().getColor(R.color.gray_6));
            tag.setBackgroundResource(R.drawable.live_search_tag_bg);
            // Horizontal padding is 1.5 gaps and vertical padding half a gap; with a 16 px gap
            // that is 24 px and 8 px.
            tag.setPadding(gap * 3 / 2, gap / 2, gap * 3 / 2, gap / 2);
            tag.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTagClick(position);
                }
            });
            addView(tag);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Wrap only when the row already holds a tag, so a tag wider than the view gets its
            // own row instead of looping onto empty rows. Example with width 300 and gap 16:
            // widths 120, 120, 100 give x 0→136→272, and 272+100 > 300 moves the third tag down.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            // x includes a trailing gap, so the wrap check tests the next tag's right edge without
            // a gap after it.
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Height is the last row's top plus its tallest tag; with no tags it is 0. resolveSize
        // keeps it within the parent's spec.
        setMeasuredDimension(width, resolveSize(y + rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Must match the onMeasure condition, or tags would land in rows other than those
            // measured.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
