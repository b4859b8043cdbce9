package com.galmetra.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmetra.biz.index.ui.IndexTabActivity
import com.galmetra.lib.base.GlobalData
import com.galmetra.stub.signin.SignInActivity
import com.galmetra.test.TestApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as a user would here (README): MainApplication and the launcher against the
 * backend stand-in, signing in through the sign-in screen when no user is stored; prints the
 * texts the first screen shows and writes target/app-start.png. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val backend = TestApp.startBackend()
        try {
            val launcher = Robolectric.buildActivity(IndexTabActivity::class.java).setup()
            // This is null when the launcher started nothing, which skips the sign-in branch.
            val signIn = shadowOf(launcher.get()).nextStartedActivity
            if (signIn?.component?.className == SignInActivity::class.java.name) {
                val screen = Robolectric.buildActivity(SignInActivity::class.java, signIn).setup().get()
                (screen.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)).performClick()
                TestApp.waitUntil { GlobalData.getInstance().userInfo != null }
                // Pausing and resuming makes the launcher run its resume logic again with the user
                // that is now stored.
                launcher.pause().resume()
            }
            // Each poll sleeps 100 ms before checking the request log; if the version check does
            // not arrive within 3000 ms, waitUntil throws and the run fails.
            TestApp.waitUntil(3000) { false.also { Thread.sleep(100) } || backend.requests.contains("mobile/getLatestAppVersion.do") }
            // The condition returns true on its first call, so this does one looper idle followed
            // by a 500 ms pause.
            TestApp.waitUntil { true.also { Thread.sleep(500) } }
            val root = launcher.get().window.decorView
            println("== first screen texts ==")
            texts(root).forEach { println(it) }
            // The decor view is measured and laid out at the bitmap's size, so the drawing fills
            // the 1080x1920 image exactly.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/app-start.png")
            // PNG is lossless, so the quality value 100 has no effect.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: ${file.absolutePath}")
        } finally {
            backend.stop()
        }
    }

    /**
     * The tree is walked depth-first in child order. isShown is false when the view or any
     * ancestor is hidden, so the whole hidden subtree is skipped, and blank texts are dropped.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
