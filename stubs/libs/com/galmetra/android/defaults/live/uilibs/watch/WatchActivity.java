/*
 * Stand-in for the live watching/playback screen (the player SDK is not rebuilt here): shows the
 * Param it is opened with (extra "param").
 */
package com.galmetra.android.defaults.live.uilibs.watch;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class WatchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("观看直播\n" + getIntent().getSerializableExtra("param"));
        setContentView(text);
    }
}
