/* Stand-in for the Aliyun player SDK (see IPlayer): makes the clock-driven player. */
package com.aliyun.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AliPlayerFactory {
    private AliPlayerFactory() {
    }

    public static IPlayer createAliPlayer(Context context) {
        return new ClockPlayer();
    }

    private static final class ClockPlayer implements IPlayer {
        private static final Pattern DURATION = Pattern.compile("duration=(\\d+)");
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable end = this::complete;
        private int state = idle;
        private long source = -1, duration, base, startedAt;
        private float speed = 1f;
        private OnCompletionListener onCompletion;
        private OnErrorListener onError;
        private OnPreparedListener onPrepared;

        @Override public void setDataSource(UrlSource s) { load(s.getUri()); }

        @Override public void setDataSource(VidAuth s) { load(s.getPlayAuth()); }

        private void load(String text) {
            stop();
            Matcher m = DURATION.matcher(text == null ? "" : text);
            source = m.find() ? Long.parseLong(m.group(1)) * 1000 : -1;
            duration = base = 0;
            state = initalized;
        }

        @Override public void prepare() {
            handler.post(() -> {
                if (state != initalized) return;
                if (source <= 0) {
                    state = error;
                    if (onError != null) onError.onError(new ErrorInfo(ErrorCode.ERROR_SERVER_POP_UNKNOWN, "no media"));
                    return;
                }
                duration = source;
                state = prepared;
                if (onPrepared != null) onPrepared.onPrepared();
            });
        }

        @Override public void start() {
            if (state != prepared && state != paused && state != completion) return;
            if (base >= duration) base = 0;
            state = started;
            run();
        }

        private void run() {
            startedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(end);
            handler.postDelayed(end, (long) ((duration - base) / speed));
        }

        private void complete() {
            base = duration;
            state = completion;
            if (onCompletion != null) onCompletion.onCompletion();
        }

        @Override public void pause() {
            if (state != started) return;
            base = getCurrentPosition();
            handler.removeCallbacks(end);
            state = paused;
        }

        @Override public void stop() {
            pause();
            handler.removeCallbacks(end);
            if (state != idle) state = stopped;
        }

        @Override public void release() {
            stop();
            handler.removeCallbacksAndMessages(null);
            onCompletion = null;
            onError = null;
            onPrepared = null;
        }

        @Override public void seekTo(long positionMs) {
            base = Math.max(0, Math.min(duration, positionMs));
            if (state == started) run();
        }

        @Override public void setSpeed(float s) {
            base = getCurrentPosition();
            speed = s;
            if (state == started) run();
        }

        @Override public int getState() { return state; }

        @Override public long getDuration() { return duration; }

        @Override public long getCurrentPosition() {
            if (state != started) return base;
            return Math.min(duration, base + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
        }

        @Override public void setOnCompletionListener(OnCompletionListener l) { onCompletion = l; }

        @Override public void setOnErrorListener(OnErrorListener l) { onError = l; }

        @Override public void setOnPreparedListener(OnPreparedListener l) { onPrepared = l; }
    }
}
