package com.galmetra.android.mc.comp.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The app's list view; pull-down refresh can be switched off for lists that never reload. */
public class TbcListView extends ListView {

    public TbcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullDownRefreshAble(boolean able) {
        setOverScrollMode(able ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }
}
