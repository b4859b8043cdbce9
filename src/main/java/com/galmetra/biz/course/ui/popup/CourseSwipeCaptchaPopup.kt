package com.galmetra.biz.course.ui.popup

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.galmetra.biz.course.R
import kotlin.math.abs
import kotlin.random.Random

/**
 * Slide-to-match captcha: the slider moves a block along a track until it covers the gap.
 * Covering it closes the popup and reports success. A miss reports failure when [isOnlyResult],
 * otherwise the gap moves and the user tries again.
 */
class CourseSwipeCaptchaPopup(context: Context, private val isOnlyResult: Boolean = false) : Dialog(context) {

    private var target = 0
    private var onSuccess: (() -> Unit)? = null
    private var onFailed: (() -> Unit)? = null

    init {
        setContentView(R.layout.biz_course_swipe_captcha_popup)
        setCancelable(false)
        findViewById<SeekBar>(R.id.sbCourseCaptcha).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) =
                    moveTo(R.id.vCourseCaptchaPiece, progress)

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                when {
                    abs(seekBar.progress - target) <= TOLERANCE -> {
                        dismiss()
                        onSuccess?.invoke()
                    }
                    isOnlyResult -> onFailed?.invoke()
                    else -> reset()
                }
            }
        })
    }

    fun showPopupWindow(onSuccessMethod: (() -> Unit)?, onFailedMethod: (() -> Unit)?) {
        onSuccess = onSuccessMethod
        onFailed = onFailedMethod
        reset()
        show()
    }

    private fun reset() {
        target = Random.nextInt(30, 96)
        moveTo(R.id.vCourseCaptchaGap, target)
        findViewById<SeekBar>(R.id.sbCourseCaptcha).progress = 0
    }

    /** Places the view at [position] percent of the track. */
    private fun moveTo(viewId: Int, position: Int) {
        val view = findViewById<View>(viewId)
        view.layoutParams = (view.layoutParams as ConstraintLayout.LayoutParams).apply { horizontalBias = position / 100f }
    }

    private companion object {
        const val TOLERANCE = 3
    }
}
