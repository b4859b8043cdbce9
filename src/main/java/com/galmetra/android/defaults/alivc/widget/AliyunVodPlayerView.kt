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
 * point reached unless dragging is allowed, speeds when high speed is allowed, a quality switch,
 * and reports of progress (whole seconds) and of reaching the time to finish.
 */
class AliyunVodPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnPlayProgressChangeListener { fun onProgressChange(currentSecond: Int) }
    interface OnTimeToFinishListener { fun timeToFinish(currentPosition: Int) }
    interface OnPlayStateBtnClickListener { fun onPlayBtnClick(playerState: Int) }
    interface OnSeekShowToastListener { fun onSeekShowToast() }
    interface OnSpeedChangeListener { fun onSpeedChanged(speed: Float) }
    interface OnTimeExpiredErrorListener { fun onTimeExpiredError() }

    private val player: IPlayer = AliPlayerFactory.createAliPlayer(context)
    private val handler = Handler(Looper.getMainLooper())
    private val playBtn = button("播放")
    private val seekBar = SeekBar(context)
    private val speedBtn = button("1.0X")
    private val qualityBtn = button("清晰度")
    private var autoPlay = false
    private var circlePlay = false
    private var startSecond = 0
    private var timeToFinish = 0
    private var finishReported = false
    private var allowDrag = false
    private var maxReached = 0L
    private var speed = 1f
    private var quality = "SD"
    private var pausedByStop = false
    private var onCompletion: IPlayer.OnCompletionListener? = null
    private var onError: IPlayer.OnErrorListener? = null
    private var onTimeExpired: OnTimeExpiredErrorListener? = null
    private var onProgress: OnPlayProgressChangeListener? = null
    private var onTimeToFinish: OnTimeToFinishListener? = null
    private var onPlayState: OnPlayStateBtnClickListener? = null
    private var onSeekToast: OnSeekShowToastListener? = null
    private var onSpeed: OnSpeedChangeListener? = null
    private var onQuality: OnChangeQualityListener? = null

    /** Every half second while playing: progress, the time to finish and the seek bar. */
    private val tick = object : Runnable {
        override fun run() {
            if (isPlaying) {
                val position = player.currentPosition
                maxReached = maxOf(maxReached, position)
                val second = (position / 1000).toInt()
                seekBar.progress = second
                onProgress?.onProgressChange(second)
                if (!finishReported && timeToFinish > 0 && second >= timeToFinish) {
                    finishReported = true
                    onTimeToFinish?.timeToFinish(second)
                }
            }
            handler.postDelayed(this, 500)
        }
    }

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.BLACK)
        addView(View(context), LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(LinearLayout(context).apply {
            addView(playBtn)
            addView(seekBar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(speedBtn)
            addView(qualityBtn)
        })
        speedBtn.visibility = GONE
        qualityBtn.visibility = GONE
        playBtn.setOnClickListener {
            val state = player.state
            onPlayState?.onPlayBtnClick(state)
            if (state != IPlayer.completion) switchPlayerState()
        }
        speedBtn.setOnClickListener {
            speed = SPEEDS[(SPEEDS.indexOf(speed) + 1) % SPEEDS.size]
            player.setSpeed(speed)
            speedBtn.text = "${speed}X"
            onSpeed?.onSpeedChanged(speed)
        }
        qualityBtn.setOnClickListener {
            if (player.duration > 0) {
                quality = if (quality == "SD") "HD" else "SD"
                onQuality?.onChangeQualitySuccess(quality)
            } else {
                onQuality?.onChangeQualityFail(-1, "not prepared")
            }
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {
                val target = bar.progress * 1000L
                if (!allowDrag && target > maxReached) {
                    bar.progress = (player.currentPosition / 1000).toInt()
                    onSeekToast?.onSeekShowToast()
                } else {
                    player.seekTo(target)
                }
            }
        })
        player.setOnPreparedListener {
            seekBar.max = (player.duration / 1000).toInt()
            player.seekTo(startSecond * 1000L)
            maxReached = maxOf(maxReached, startSecond * 1000L)
            if (autoPlay) start()
        }
        player.setOnCompletionListener {
            updatePlayBtn()
            if (circlePlay) rePlay() else onCompletion?.onCompletion()
        }
        player.setOnErrorListener { info ->
            if (info.code == ErrorCode.ERROR_SERVER_POP_TOKEN_EXPIRED) onTimeExpired?.onTimeExpiredError() else onError?.onError(info)
        }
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

    private fun start() {
        player.start()
        updatePlayBtn()
    }

    /** The stand-in player keeps no cache: the settings are accepted and unused. */
    fun setPlayingCache(enable: Boolean, saveDir: String?, maxDuration: Int, maxSize: Long) {}

    fun setCirclePlay(circlePlay: Boolean) { this.circlePlay = circlePlay }

    fun setAutoPlay(autoPlay: Boolean) { this.autoPlay = autoPlay }

    fun setOnCompletionListener(l: IPlayer.OnCompletionListener?) { onCompletion = l }

    fun setTimeToFinishListener(l: OnTimeToFinishListener?) { onTimeToFinish = l }

    fun setOnPlayStateBtnClickListener(l: OnPlayStateBtnClickListener?) { onPlayState = l }

    fun setOnSeekStartListener(l: OnSeekShowToastListener?) { onSeekToast = l }

    fun setOnSpeedChangeListener(l: OnSpeedChangeListener?) { onSpeed = l }

    fun setOnChangeQualityListener(l: OnChangeQualityListener?) { onQuality = l }

    fun setOnErrorListener(l: IPlayer.OnErrorListener?) { onError = l }

    fun setOnTimeExpiredErrorListener(l: OnTimeExpiredErrorListener?) { onTimeExpired = l }

    fun setOnPlayProgressChangeListener(l: OnPlayProgressChangeListener?) { onProgress = l }

    /** Plays [source] from [currentPosition] s; [timeToFinish] s is reported once when reached. */
    fun setAuthInfo(source: VidAuth, currentPosition: Int, timeToFinish: Int, allowDrag: Boolean, allowHighSpeed: Boolean, showQuality: Boolean) {
        configure(currentPosition, timeToFinish, allowDrag, allowHighSpeed, showQuality)
        player.setDataSource(source)
        player.prepare()
    }

    fun setAuthInfo(source: UrlSource, currentPosition: Int, timeToFinish: Int, allowDrag: Boolean, allowHighSpeed: Boolean, showQuality: Boolean) {
        configure(currentPosition, timeToFinish, allowDrag, allowHighSpeed, showQuality)
        player.setDataSource(source)
        player.prepare()
    }

    private fun configure(position: Int, finish: Int, drag: Boolean, highSpeed: Boolean, showQuality: Boolean) {
        startSecond = maxOf(0, position)
        timeToFinish = finish
        finishReported = false
        allowDrag = drag
        maxReached = 0
        speed = 1f
        speedBtn.text = "1.0X"
        speedBtn.visibility = if (highSpeed) VISIBLE else GONE
        qualityBtn.visibility = if (showQuality) VISIBLE else GONE
    }

    /** A new play auth for the same video: it goes on from where it is. */
    fun resetPlayAuth(source: VidAuth) {
        startSecond = (player.currentPosition / 1000).toInt()
        player.setDataSource(source)
        player.prepare()
    }

    fun resetPlayAuth(source: UrlSource) {
        startSecond = (player.currentPosition / 1000).toInt()
        player.setDataSource(source)
        player.prepare()
    }

    val isPlaying: Boolean get() = player.state == IPlayer.started

    /** In milliseconds; 0 until a video is prepared. */
    val duration: Long get() = player.duration

    val currentPosition: Long get() = player.currentPosition

    fun switchPlayerState() {
        if (isPlaying) player.pause() else start()
        updatePlayBtn()
    }

    fun rePlay() {
        player.seekTo(0)
        start()
    }

    /** Plays on after [onStop] paused it, when [resumePlay]. */
    fun onResume(resumePlay: Boolean) {
        if (resumePlay && pausedByStop && player.state == IPlayer.paused) start()
        pausedByStop = false
    }

    fun onStop() {
        if (isPlaying) {
            player.pause()
            pausedByStop = true
            updatePlayBtn()
        }
    }

    fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        player.release()
    }

    private companion object {
        val SPEEDS = listOf(1f, 1.25f, 1.5f, 2f)
    }
}
