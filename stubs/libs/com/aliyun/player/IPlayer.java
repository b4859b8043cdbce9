/*
 * Stand-in for the Aliyun player SDK (not served by any registry here), written from this app's
 * callers: no picture; the position advances on the clock (SystemClock, main looper) over the
 * duration the source names ("duration=SECONDS" in its URL or play auth).
 */
package com.aliyun.player;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;

public interface IPlayer {
    int idle = 0, initalized = 1, prepared = 2, started = 3, paused = 4, stopped = 5, completion = 6, error = 7;

    interface OnCompletionListener { void onCompletion(); }

    interface OnErrorListener { void onError(ErrorInfo errorInfo); }

    interface OnPreparedListener { void onPrepared(); }

    void setDataSource(UrlSource source);

    void setDataSource(VidAuth source);

    void prepare();

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(long positionMs);

    void setSpeed(float speed);

    int getState();

    /** 0 until a source is prepared. */
    long getDuration();

    long getCurrentPosition();

    void setOnCompletionListener(OnCompletionListener l);

    void setOnErrorListener(OnErrorListener l);

    void setOnPreparedListener(OnPreparedListener l);
}
