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
    public static IPlayer createAliPlayer(Context context) {
        // The context argument is ignored and the player plays no media. Its duration comes only
        // from a "duration=SECONDS" text in the URL or play auth (see load) and its position
        // follows the clock. The Aliyun player uses the context and reads the duration from the
        // stream itself.
        return new ClockPlayer();
    }

    private static final class ClockPlayer implements IPlayer {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable end = this::complete;
        private int state = idle;
        private long source, duration, base, startedAt;
        private float speed = 1f;
        private OnCompletionListener onCompletion;
        private OnErrorListener onError;
        private OnPreparedListener onPrepared;

        public void setDataSource(UrlSource s) { load(s.getUri()); }

        public void setDataSource(VidAuth s) { load(s.getPlayAuth()); }

        private void load(String text) {
            stop();
            Matcher m = Pattern.compile("duration=(\\d+)").matcher(text == null ? "" : text);
            source = m.find() ? Long.parseLong(m.group(1)) * 1000 : 0;
            duration = base = 0;
            state = initalized;
        }

        public void prepare() {
            handler.post(() -> {
                if (state != initalized) return;
                state = source > 0 ? prepared : error;
                if (source <= 0 && onError != null) onError.onError(new ErrorInfo(ErrorCode.ERROR_SERVER_POP_UNKNOWN, "no media"));
                duration = source;
                if (source > 0 && onPrepared != null) onPrepared.onPrepared();
            });
        }

        public void start() {
            if (state != prepared && state != paused && state != completion) return;
            if (base >= duration) base = 0;
            state = started;
            run();
        }

        /** Counts from now; completes when the rest has played at the current speed. */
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

        public void pause() {
            if (state != started) return;
            base = getCurrentPosition();
            handler.removeCallbacks(end);
            state = paused;
        }

        public void stop() {
            pause();
            if (state != idle) state = stopped;
        }

        public void release() {
            stop();
            handler.removeCallbacksAndMessages(null);
            onCompletion = null;
            onError = null;
            onPrepared = null;
        }

        public void seekTo(long positionMs) {
            base = Math.max(0, Math.min(duration, positionMs));
            if (state == started) run();
        }

        public void setSpeed(float s) {
            base = getCurrentPosition();
            speed = s;
            if (state == started) run();
        }

        public int getState() { return state; }

        public long getDuration() { return duration; }

        public long getCurrentPosition() {
            return state != started ? base : Math.min(duration, base + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
        }

        public void setOnCompletionListener(OnCompletionListener l) { onCompletion = l; }

        public void setOnErrorListener(OnErrorListener l) { onError = l; }

        public void setOnPreparedListener(OnPreparedListener l) { onPrepared = l; }
    }
}
