/*
 * Stand-in for Fragmentation's SupportFragment (not served by any registry here), written from
 * this app's callers: onSupportVisible() each time the fragment is resumed and shown, and a back
 * hook that the SupportActivity asks first.
 */
package me.yokeyword.fragmentation

import androidx.fragment.app.Fragment

open class SupportFragment : Fragment() {

    private var supportVisible = false

    override fun onResume() {
        super.onResume()
        if (!isHidden && parentFragment?.isHidden != true) changeVisible(true)
    }

    override fun onPause() {
        super.onPause()
        changeVisible(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isResumed) changeVisible(!hidden)
    }

    private fun changeVisible(visible: Boolean) {
        if (visible == supportVisible) return
        supportVisible = visible
        if (visible) onSupportVisible()
    }

    open fun onSupportVisible() {}

    /** @return true when the fragment consumed the back press */
    open fun onBackPressedSupport(): Boolean = false
}
