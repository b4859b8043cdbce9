/*
 * Answers CC calls to the "biz_index_provide" component by giving the index module a new
 * LiveBroadcastFragment as the live tab.
 */
package com.galmetra.android.defaults.live;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.galmetra.android.defaults.live.ui.LiveBroadcastFragment;

/**
 * What the app provides to the index module: index_tab_live_provide gives the live tab.
 */
public class BizIndexProvideComponent implements IComponent {

    @Override
    public String getName() {
        return "biz_index_provide";
    }

    @Override
    public boolean onCall(CC cc) {
        // Only this one action name is served; any other gets the unsupported-action error result.
        if ("index_tab_live_provide".equals(cc.getActionName())) {
            CC.sendCCResult(cc.getCallId(), CCResult.successWithNoKey(LiveBroadcastFragment.newInstance()));
        } else {
            CC.sendCCResult(cc.getCallId(), CCResult.errorUnsupportedActionName());
        }
        // Both branches have sent their result to the call's id before this returns.
        return false;
    }
}
