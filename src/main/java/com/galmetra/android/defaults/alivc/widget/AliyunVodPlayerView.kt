/*
 * Wraps one player from the SDK factory in a vertical black view, with empty space above a control
 * row of play, seek bar, speed and quality buttons. A video starts through setAuthInfo, which
 * resets the per-video state and hands off to reload to set the source and prepare. The prepared
 * callback then sets the seek range, jumps to the start second and, with autoPlay, starts
 * playback. A main-thread tick, posted every 500 ms from construction until onDestroy, reads the
 * position while playing, moves the seek bar, raises maxReached and fires the progress and finish
 * callbacks. The seek bar listener uses maxReached to refuse forward drags unless allowDrag is
 * set.
 */
package com.galmetra.android.defaults.alivc.widget

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.source.UrlSource
import com.aliyun.player.source.VidAuth
import com.galmetra.android.defaults.alivc.listener.OnChangeQualityListener

/**
 * The course video player over the player SDK: play/pause, a seek bar that stops at the furthest
 * point reached unless dragging is allowed, speeds when allowed, a quality switch, and reports of
 * progress (whole seconds) and of reaching the time to finish.
 */
class AliyunVodPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * These are callbacks the host sets; progress and finish values are whole seconds of the
     * video.
     */
    interface OnPlayProgressChangeListener { fun onProgressChange(currentSecond: Int) }
    interface OnTimeToFinishListener { fun timeToFinish(currentPosition: Int) }
    interface OnPlayStateBtnClickListener { fun onPlayBtnClick(playerState: Int) }
    interface OnSeekShowToastListener { fun onSeekShowToast() }
    interface OnSpeedChangeListener { fun onSpeedChanged(speed: Float) }
    interface OnTimeExpiredErrorListener { fun onTimeExpiredError() }

    private val player = AliPlayerFactory.createAliPlayer(context)
    private val handler = Handler(Looper.getMainLooper())
    private val playBtn = button("播放")
    private val seekBar = SeekBar(context)
    private val speedBtn = button("1.0X")
    private val qualityBtn = button("清晰度")
    var autoPlay = false
    var circlePlay = false
    var onCompletionListener: IPlayer.OnCompletionListener? = null
    var onErrorListener: IPlayer.OnErrorListener? = null
    var onTimeExpiredErrorListener: OnTimeExpiredErrorListener? = null
    var timeToFinishListener: OnTimeToFinishListener? = null
    var onPlayStateBtnClickListener: OnPlayStateBtnClickListener? = null
    var onSeekStartListener: OnSeekShowToastListener? = null
    var onSpeedChangeListener: OnSpeedChangeListener? = null
    var onChangeQualityListener: OnChangeQualityListener? = null
    private var onProgress: OnPlayProgressChangeListener? = null
    /**
     * This is the second to jump to once prepared; reload clamps it so it is never negative.
     */
    private var startSecond = 0
    private var timeToFinish = 0
    /**
     * Keeps the finish callback to one call per video; play clears it and resetPlayAuth leaves it
     * as it is.
     */
    private var finishReported = false
    private var allowDrag = false
    /**
     * Furthest position in milliseconds reached by playback or by the start jump; a drop on the
     * seek bar past it is refused unless allowDrag is set.
     */
    private var maxReached = 0L
    private var speed = 1f
    private var quality = "SD"
    /**
     * Set only when onStop actually paused playback, so onResume restarts only what onStop
     * stopped.
     */
    private var pausedByStop = false

    /** Every half second while playing: progress, the time to finish and the seek bar. */
    private val tick = object : Runnable {
        override fun run() {
            // The tick works only in the started state, but it still reposts itself while paused,
            // so reporting picks up again without a new post.
            if (isPlaying) {
                maxReached = maxOf(maxReached, currentPosition)
                // Milliseconds are truncated to whole seconds: 12,999 ms gives 12.
                val second = (currentPosition / 1000).toInt()
                seekBar.progress = second
                onProgress?.onProgressChange(second)
                // A timeToFinish of 0 or less never matches, so it turns the report off. With 30,
                // it fires at the first tick whose second is 30 or more, even after a jump past
                // 30.
                if (!finishReported && timeToFinish in 1..second) {
                    finishReported = true
                    timeToFinishListener?.timeToFinish(second)
                }
            }
            handler.postDelayed(this, 500)
        }
    }

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.BLACK)
        // A weighted empty view that pushes the control row to the bottom.
        addView(View(context), LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(LinearLayout(context).apply {
            addView(playBtn)
            addView(seekBar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(speedBtn)
            addView(qualityBtn)
        })
        playBtn.setOnClickListener {
            val state = player.state
            onPlayStateBtnClickListener?.onPlayBtnClick(state)
            // When playback has completed, the click is only reported and playback is not toggled.
            if (state != IPlayer.completion) switchPlayerState()
        }
        speedBtn.setOnClickListener {
            // Cycles 1 → 1.25 → 1.5 → 2 → 1; at 2 the index 3 plus one wraps to 0. A speed not in
            // the list gives index -1, which leads to 1.
            speed = SPEEDS[(SPEEDS.indexOf(speed) + 1) % SPEEDS.size]
            player.setSpeed(speed)
            speedBtn.text = "${speed}X"
            onSpeedChangeListener?.onSpeedChanged(speed)
        }
        qualityBtn.setOnClickListener {
            // Duration is 0 until the video is prepared, so a switch before then is reported as a
            // failure with code -1.
            if (duration > 0) {
                quality = if (quality == "SD") "HD" else "SD"
                onChangeQualityListener?.onChangeQualitySuccess(quality)
            } else onChangeQualityListener?.onChangeQualityFail(-1, "not prepared")
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {
                // Progress is in seconds and maxReached in milliseconds. With maxReached at
                // 65,000, a drop at 60 seeks to 60,000 ms; a drop at 90 puts the bar back at the
                // current second and calls onSeekShowToast.
                if (allowDrag || bar.progress * 1000L <= maxReached) return player.seekTo(bar.progress * 1000L)
                bar.progress = (currentPosition / 1000).toInt()
                onSeekStartListener?.onSeekShowToast()
            }
        })
        player.setOnPreparedListener {
            // The range is the duration in whole seconds, the same unit the tick writes into
            // progress.
            seekBar.max = (duration / 1000).toInt()
            player.seekTo(startSecond * 1000L)
            // Counting the start point as reached lets the user drag anywhere up to it.
            maxReached = maxOf(maxReached, startSecond * 1000L)
            if (autoPlay) switchPlayerState()
        }
        player.setOnCompletionListener {
            updatePlayBtn()
            // With circlePlay the host hears nothing of completion; rePlay seeks to 0 and starts,
            // because the player is not in the started state at this point.
            if (circlePlay) rePlay() else onCompletionListener?.onCompletion()
        }
        player.setOnErrorListener {
            // An expired token goes only to onTimeExpiredErrorListener; every other error goes
            // only to onErrorListener.
            if (it.code == ErrorCode.ERROR_SERVER_POP_TOKEN_EXPIRED) onTimeExpiredErrorListener?.onTimeExpiredError() else onErrorListener?.onError(it)
        }
        // The tick is posted once here, and onDestroy is the only place that removes it.
        handler.postDelayed(tick, 500)
    }

    private fun button(text: String) = TextView(context).apply {
        this.text = text
        setTextColor(Color.WHITE)
        setPadding(24, 16, 24, 16)
    }

    private fun updatePlayBtn() {
        playBtn.text = if (isPlaying) "暂停" else "播放"
    }

    /** The stand-in player keeps no cache: the settings are accepted and unused. */
    fun setPlayingCache(enable: Boolean, saveDir: String?, maxDuration: Int, maxSize: Long) {}

    fun setOnPlayProgressChangeListener(l: OnPlayProgressChangeListener?) { onProgress = l }

    /** Plays [source] from [currentPosition] s; [timeToFinish] s is reported once when reached. */
    fun setAuthInfo(source: VidAuth, currentPosition: Int, timeToFinish: Int, allowDrag: Boolean, allowHighSpeed: Boolean, showQuality: Boolean) =
            play(currentPosition, timeToFinish, allowDrag, allowHighSpeed, showQuality) { player.setDataSource(source) }

    fun setAuthInfo(source: UrlSource, currentPosition: Int, timeToFinish: Int, allowDrag: Boolean, allowHighSpeed: Boolean, showQuality: Boolean) =
            play(currentPosition, timeToFinish, allowDrag, allowHighSpeed, showQuality) { player.setDataSource(source) }

    private fun play(position: Int, finish: Int, drag: Boolean, highSpeed: Boolean, showQuality: Boolean, load: () -> Unit) {
        timeToFinish = finish
        finishReported = false
        allowDrag = drag
        // Reset so a new video gets no credit from the previous one; the prepared callback raises
        // it to the start point.
        maxReached = 0
        speed = 1f
        speedBtn.text = "1.0X"
        speedBtn.visibility = if (highSpeed) VISIBLE else GONE
        qualityBtn.visibility = if (showQuality) VISIBLE else GONE
        reload(position, load)
    }

    private fun reload(position: Int, load: () -> Unit) {
        // A negative start position becomes 0.
        startSecond = maxOf(0, position)
        load()
        player.prepare()
    }

    /** A new play auth for the same video: it goes on from where it is. */
    fun resetPlayAuth(source: VidAuth) = reload((currentPosition / 1000).toInt()) { player.setDataSource(source) }

    /**
     * Works like the VidAuth form: the finish, drag and maxReached state is kept, and only the
     * source is replaced and prepared again from the current whole second.
     */
    fun resetPlayAuth(source: UrlSource) = reload((currentPosition / 1000).toInt()) { player.setDataSource(source) }

    /**
     * Only the started state counts; prepared, paused and completed all read as not playing, and
     * that sets the play button text.
     */
    val isPlaying get() = player.state == IPlayer.started

    /** In milliseconds; 0 until a video is prepared. */
    val duration get() = player.duration

    val currentPosition get() = player.currentPosition

    fun switchPlayerState() {
        if (isPlaying) player.pause() else player.start()
        updatePlayBtn()
    }

    /**
     * Called while not playing, this starts from 0; called while playing, switchPlayerState pauses
     * instead.
     */
    fun rePlay() {
        player.seekTo(0)
        switchPlayerState()
    }

    /** Plays on after [onStop] paused it, when [resumePlay]. */
    fun onResume(resumePlay: Boolean) {
        if (resumePlay && pausedByStop) switchPlayerState()
        pausedByStop = false
    }

    fun onStop() {
        if (isPlaying) switchPlayerState().also { pausedByStop = true }
    }

    fun onDestroy() {
        // Removes the tick and any other posted message before release, so the tick never reads a
        // released player.
        handler.removeCallbacksAndMessages(null)
        player.release()
    }

    private companion object {
        val SPEEDS = listOf(1f, 1.25f, 1.5f, 2f)
    }
}
