/*
 * Stand-in for MagicIndicator (not served by any registry here), written from this app's
 * callers: a plain view; the app only sets its visibility.
 */
package net.lucode.hackware.magicindicator

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class MagicIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs)
