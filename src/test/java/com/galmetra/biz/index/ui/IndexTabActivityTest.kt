/*
 * Tests the main tab activity against the local backend. start() records each controller, so
 * tearDown can pause, stop and destroy every screen before stopping the backend. One test covers
 * the update dialog, the live watermark setting, the three tabs and their visibility, the exit
 * prompt on back, and the sign-in that offline events trigger. Others cover signing in when no
 * user is stored, which versions trigger the update dialog, and the entries of the home UGC popup.
 */
package com.galmetra.biz.index.ui

import android.widget.LinearLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import com.galmetra.android.defaults.live.ui.LiveBroadcastFragment
import com.galmetra.backend.Backend
import com.galmetra.biz.course.ui.fragment.CourseArrangeIndexFragment
import com.galmetra.biz.index.R
import com.galmetra.biz.index.mvp.model.bean.AppVersionBean
import com.galmetra.biz.mine.ui.MineIndexFragment
import com.galmetra.lib.base.bean.EventUserOfflineReLogin
import com.galmetra.lib.base.utils.TbcSPUtils
import com.galmetra.stub.signin.SignInActivity
import com.galmetra.test.TestApp
import com.next.easynavigation.view.EasyNavigationBar
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class IndexTabActivityTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = TestApp.startBackend()
    }

    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<IndexTabActivity>>()

    @After
    fun tearDown() {
        // Each screen opened in a test is torn down before the backend stops.
        screens.forEach { it.pause().stop().destroy() }
        backend.stop()
    }

    private fun start() = Robolectric.buildActivity(IndexTabActivity::class.java).also { screens.add(it) }.setup().get()

    /**
     * Gives null when no dialog was shown or the latest one is not a MaterialDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as? MaterialDialog

    @Test
    fun startShowsTabsUpdateDialogAndHandlesBackAndOffline() {
        TestApp.signInSeedUser()
        val activity = start()
        // the server's 1.1.0 is newer than 1.0.0: a dialog that can be cancelled
        TestApp.waitUntil { latestDialog()?.isShowing == true }
        // A negative button with text means the update can be cancelled.
        assertTrue(latestDialog()!!.getActionButton(WhichButton.NEGATIVE).text.isNotEmpty())
        // Waits until the setting from the server is stored in shared preferences.
        TestApp.waitUntil { TbcSPUtils.getSP().getBoolean("enable_live_water_mark") }
        latestDialog()!!.dismiss()

        val fragments = activity.supportFragmentManager.fragments.take(3)
        assertEquals(listOf(CourseArrangeIndexFragment::class, LiveBroadcastFragment::class, MineIndexFragment::class),
                fragments.map { it::class })
        // Only the first tab is shown at start.
        assertEquals(listOf(false, true, true), fragments.map { it.isHidden })
        val nav = activity.findViewById<EasyNavigationBar>(R.id.navIndexTab)!!
        ((nav.getChildAt(1) as LinearLayout).getChildAt(2)).performClick()
        assertEquals(listOf(true, true, false), fragments.map { it.isHidden })

        activity.onBackPressed()
        // Back shows the exit confirmation instead of finishing.
        assertEquals("确定退出应用吗？", latestDialog()!!.findViewById<android.widget.TextView>(com.afollestad.materialdialogs.R.id.md_text_message)!!.text.toString())
        latestDialog()!!.dismiss()

        // two offline events close together open the sign-in once
        repeat(2) { EventBus.getDefault().post(EventUserOfflineReLogin()) }
        // Drains every started intent until null. Exactly one of them must open SignInActivity.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
        assertEquals(1, started.count { it.component?.className == SignInActivity::class.java.name })
    }

    @Test
    fun withoutStoredUserSignInOpensAndStoresTheUser() {
        val activity = start()
        val signIn = generateSequence { shadowOf(activity).nextStartedActivity }
                .first { it.component?.className == SignInActivity::class.java.name }
        // Builds the sign-in screen from that intent. Clicking its only content view signs in,
        // finishes it, and stores a CURRENTUSER holding u1001.
        val screen = Robolectric.buildActivity(SignInActivity::class.java, signIn).setup().get()
        screen.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0).performClick()
        TestApp.waitUntil { screen.isFinishing }
        assertTrue(TbcSPUtils.getSP().getString("CURRENTUSER").contains("u1001"))
    }

    @Test
    fun updateDialogOnlyForNewerVersionsAndForcedHasNoCancel() {
        TestApp.signInSeedUser()
        val activity = start()
        TestApp.waitUntil { latestDialog()?.isShowing == true }
        latestDialog()!!.dismiss()
        // After the reset, latestDialog() is null unless a new dialog shows.
        ShadowDialog.reset()
        // An equal version, an older one and a shorter "1.0" each show no dialog.
        for (older in listOf("1.0.0", "0.9.9", "1.0")) {
            activity.showAppUpdateDialog(AppVersionBean(older))
            assertNull(older, latestDialog())
        }
        // 1.0.10 against 1.0.0: numbers, not text, are compared
        activity.showAppUpdateDialog(AppVersionBean("1.0.10", "说明", "https://example.com/a.apk", forceUpgrade = true))
        val dialog = latestDialog()!!
        assertTrue(dialog.isShowing)
        // A forced upgrade has an empty negative button, so it cannot be cancelled.
        assertTrue(dialog.getActionButton(WhichButton.NEGATIVE).text.isEmpty())
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        assertTrue("forced upgrade stays open", dialog.isShowing)
        // The positive click starts an intent carrying the package URL as its data, and the dialog
        // stays open.
        assertEquals("https://example.com/a.apk", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun homeUgcButtonPopupOpensReleasedEntries() {
        TestApp.signInSeedUser()
        val host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, com.galmetra.biz.home.ui.HomeIndexFragment()).commitNow()
        // Popup entry 0 opens the community screen and entry 1 the live type chooser.
        for ((index, screen) in listOf("biz.community.ui.CommunityActivity", "android.defaults.live.ui.LiveChooseTypeActivity").withIndex()) {
            host.findViewById<android.view.View>(com.galmetra.biz.home.R.id.ivHomeUgc)!!.performClick()
            val list = latestDialog()!!.getRecyclerView()
            // The dialog's list is measured and laid out by hand, so it binds the holders that
            // findViewHolderForAdapterPosition returns.
            list.measure(0, 0)
            list.layout(0, 0, 1000, 1000)
            list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
            TestApp.waitUntil { true }
            assertEquals("com.galmetra.$screen", shadowOf(host).nextStartedActivity.component?.className)
        }
    }
}

