/*
 * Stand-in for Fragmentation's SupportActivity (not served by any registry here), written from
 * this app's callers: back presses go to the visible fragments first, then to
 * onBackPressedSupport().
 */
package me.yokeyword.fragmentation

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

open class SupportActivity : AppCompatActivity() {

    override fun onBackPressed() {
        if (!dispatchBack(supportFragmentManager)) onBackPressedSupport()
    }

    private fun dispatchBack(manager: FragmentManager): Boolean {
        for (fragment in manager.fragments.reversed()) {
            if (fragment !is SupportFragment || !fragment.isResumed || fragment.isHidden) continue
            if (dispatchBack(fragment.childFragmentManager) || fragment.onBackPressedSupport()) return true
        }
        return false
    }

    /** Pops this activity's fragment back stack, or finishes when it is empty. */
    open fun onBackPressedSupport() {
        if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack() else finish()
    }
}
