/*
 * The usual order is setVoiceList and the view setters, then play or play(index). A sound loads
 * with prepareAsync and starts only from the prepared callback; mPrepared gates seeking, resuming
 * and isPlaying. One MediaPlayer is made on the first play and reset for each later sound, and
 * release drops it, so a later play makes a new one. A main-thread Handler repeats the progress
 * task each second while a sound plays. It is stopped on pause, completion, error, reload and
 * release.
 */
package com.galmetra.android.defaults.els.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Plays a list of sound URLs one at a time with Android's MediaPlayer. Keeps a play button's
 * background, a seek bar and current/total time texts in step, and moves on to the next sound
 * when one ends if auto-play is on.
 */
public class VoicePlayerUtil {

    public interface OnPlayListener {
        void onPrepared();

        /**
         * error is MediaPlayer's what code, or MEDIA_ERROR_UNKNOWN when setting the source or
         * starting preparation throws.
         */
        void onSourceError(int error);

        /** A sound of the list, {@code index}, starts (or resumes) playing. */
        void onStartPlay(int index);

        /**
         * This is called before auto-play moves on, so the listener sees the end of every sound,
         * including the last.
         */
        void onPlayCompleted();
    }

    private static final long PROGRESS_INTERVAL_MS = 1000;

    /**
     * The Handler is tied to the main looper, so the progress task touches the views on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private List<String> mVoiceList = new ArrayList<>();
    private int mCurrentIndex = 0;
    /**
     * This is true only between the prepared callback and the next reload, error or release.
     */
    private boolean mPrepared;
    private boolean mAutoPlay;
    private Button mPlayBtn;
    private int mPlayingRes;
    private int mPausedRes;
    private SeekBar mSeekBar;
    private TextView mProgressTv;
    private TextView mDurationTv;
    private OnPlayListener mListener;

    /**
     * The task reposts itself only while a sound is playing, so it ends by itself after a pause or
     * the end of a sound.
     */
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            showProgress();
            if (isPlaying()) {
                mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public void setVoiceList(List<String> voiceList) {
        // The list is kept as given, and mCurrentIndex is left unchanged. hasNext and play() then
        // read the new list at the old index.
        mVoiceList = voiceList;
    }

    /** The button shows {@code playingRes} while a sound plays and {@code pausedRes} otherwise. */
    public void setPlayBtn(Button playBtn, int playingRes, int pausedRes) {
        mPlayBtn = playBtn;
        mPlayingRes = playingRes;
        mPausedRes = pausedRes;
        // The button is drawn right away, with the paused image unless a sound already plays.
        updatePlayBtn();
    }

    /** Dragging the bar seeks the current sound when the finger lifts. */
    public void setSeekBar(SeekBar seekBar) {
        mSeekBar = seekBar;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // During a drag only the time text follows the thumb; the player seeks when the
                // finger lifts.
                if (fromUser && mProgressTv != null) {
                    mProgressTv.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // A drag before preparation is dropped. The bar's max is the duration in ms, so
                // its progress is a position in ms.
                if (mPrepared) {
                    mPlayer.seekTo(bar.getProgress());
                }
            }
        });
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setVoiceCurrentProgressTv(TextView tv) {
        mProgressTv = tv;
    }

    public void setVoiceDurationTv(TextView tv) {
        mDurationTv = tv;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        mListener = listener;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public boolean hasPrevious() {
        return mCurrentIndex > 0;
    }

    public boolean hasNext() {
        // With 3 sounds, index 2 has no next because 2 < 2 is false. An empty list gives -1 on the
        // right, so there is never a next.
        return mCurrentIndex < mVoiceList.size() - 1;
    }

    public void playPrevious() {
        // At index 0 this asks for -1, which play(index) ignores.
        play(mCurrentIndex - 1);
    }

    public void playNext() {
        play(mCurrentIndex + 1);
    }

    public boolean isPlaying() {
        // mPrepared is checked first, so an unprepared or released player is never asked.
        return mPrepared && mPlayer.isPlaying();
    }

    /** Resumes the current sound, or loads it when it is not loaded yet. */
    public void play() {
        // This also reloads after an error or a release, since both clear mPrepared.
        if (!mPrepared) {
            play(mCurrentIndex);
            return;
        }
        start();
    }

    /** Loads sound {@code index} of the list and plays it once it is prepared. */
    public void play(int index) {
        // An out-of-range index leaves the index, the player and the views untouched.
        if (index < 0 || index >= mVoiceList.size()) {
            return;
        }
        mCurrentIndex = index;
        // This is cleared before the reset, so seeking, pausing and isPlaying leave the player
        // alone while the new source loads.
        mPrepared = false;
        mHandler.removeCallbacks(mProgressTask);
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnPreparedListener(mp -> {
                // The duration in ms sets both the total time text and the seek bar's max.
                mPrepared = true;
                if (mDurationTv != null) {
                    mDurationTv.setText(formatTime(mp.getDuration()));
                }
                if (mSeekBar != null) {
                    mSeekBar.setMax(mp.getDuration());
                }
                if (mListener != null) {
                    mListener.onPrepared();
                }
                // A prepared sound always starts at once.
                start();
            });
            mPlayer.setOnCompletionListener(mp -> {
                // Completion stops the ticking and draws the final position and the paused image,
                // since isPlaying is false by now.
                mHandler.removeCallbacks(mProgressTask);
                showProgress();
                updatePlayBtn();
                if (mListener != null) {
                    mListener.onPlayCompleted();
                }
                // With 3 sounds and auto-play on, the end of sound 0 loads 1, the end of 1 loads
                // 2, and the end of 2 just stops.
                if (mAutoPlay && hasNext()) {
                    playNext();
                }
            });
            mPlayer.setOnErrorListener((mp, what, extra) -> {
                onError(what);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
        }
        // Returns the player to the idle state, where setDataSource is allowed again.
        mPlayer.reset();
        // mPrepared is false now, so the button shows the paused image while the sound loads.
        updatePlayBtn();
        resetProgress();
        try {
            mPlayer.setDataSource(mVoiceList.get(index));
            // Preparation runs in the background: play returns at once and the prepared listener
            // does the rest.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad path or a wrong player state here is reported the same way as a playback
            // error.
            onError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
        }
    }

    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
        }
        // Removing the task also covers a task posted before the sound ended on its own.
        mHandler.removeCallbacks(mProgressTask);
        updatePlayBtn();
    }

    public void release() {
        mHandler.removeCallbacks(mProgressTask);
        // This is cleared so isPlaying no longer reaches the player, and mPlayer set to null makes
        // the next play build a new player.
        mPrepared = false;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void start() {
        mPlayer.start();
        updatePlayBtn();
        mHandler.removeCallbacks(mProgressTask);
        // The task runs now instead of being posted, so the bar and text update at once, and then
        // it reposts itself every second.
        mProgressTask.run();
        if (mListener != null) {
            // This is called on every resume as well as on the first start of a sound.
            mListener.onStartPlay(mCurrentIndex);
        }
    }

    private void onError(int what) {
        mPrepared = false;
        mHandler.removeCallbacks(mProgressTask);
        updatePlayBtn();
        if (mListener != null) {
            mListener.onSourceError(what);
        }
    }

    private void updatePlayBtn() {
        if (mPlayBtn != null) {
            mPlayBtn.setBackgroundResource(isPlaying() ? mPlayingRes : mPausedRes);
        }
    }

    private void showProgress() {
        // This is reached from the completion listener and the progress task, both of which run
        // only after a player exists.
        int position = mPlayer.getCurrentPosition();
        if (mSeekBar != null) {
            mSeekBar.setProgress(position);
        }
        if (mProgressTv != null) {
            mProgressTv.setText(formatTime(position));
        }
    }

    private void resetProgress() {
        if (mSeekBar != null) {
            mSeekBar.setProgress(0);
        }
        if (mProgressTv != null) {
            mProgressTv.setText(formatTime(0));
        }
        if (mDurationTv != null) {
            mDurationTv.setText(formatTime(0));
        }
    }

    /** Milliseconds as mm:ss. */
    private static String formatTime(int ms) {
        // 125400 ms is 125 s, shown as 02:05. Minutes are not capped at 59, so 3725000 ms shows as
        // 62:05.
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
