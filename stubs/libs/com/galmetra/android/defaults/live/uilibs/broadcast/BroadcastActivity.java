/*
 * Stand-in for the live broadcasting screen (the player/pusher SDK is not rebuilt here): shows the
 * Param it is opened with (extra "param").
 */
package com.galmetra.android.defaults.live.uilibs.broadcast;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class BroadcastActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("直播推流\n" + getIntent().getSerializableExtra("param"));
        setContentView(text);
    }
}
